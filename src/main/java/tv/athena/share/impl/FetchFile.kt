/*
 * Makes a thumbnail of the Uri, saves it under fileName and puts the saved File into the caller's
 * Ref holder.
 */
package tv.athena.share.impl

import android.net.Uri
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.experimental.async

/**
 *获取图片，某些情况图片需要另行获取再执行分享
 */
internal suspend fun fetchFileInto(file: Ref.ObjectRef<File?>, uri: Uri, size: Int, fileName: String) {
    val asyncDeff = async {
        val bitmap = CommonUtil.getThumbnail(uri, size)
        // If there is no thumbnail, saving is skipped and the holder gets null.
        bitmap?.let {
            CommonUtil.saveToLocal(it, fileName)
        }
    }
    file.element = asyncDeff.await()
}
