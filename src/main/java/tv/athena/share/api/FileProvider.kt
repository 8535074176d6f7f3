package tv.athena.share.api

import android.content.Context
import android.net.Uri
import android.os.Build
import java.io.File

object FileProvider {

    /**
     * 获取[file]的Uri， N 做兼容
     */
    fun getUriForFile(context: Context, authority: String, file: File): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            android.support.v4.content.FileProvider.getUriForFile(context, authority, file)
        } else {
            Uri.parse("file://${file.absolutePath}")
        }
    }
}
