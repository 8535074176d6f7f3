/*
 * Loads a thumbnail of the Uri at the given size into the caller's Ref holder.
 */
package tv.athena.share.impl

import android.graphics.Bitmap
import android.net.Uri
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.experimental.async

/**
 *获取图片，某些情况图片需要另行获取再执行分享
 */
internal suspend fun fetchBitmapInto(bitmap: Ref.ObjectRef<Bitmap?>, uri: Uri, size: Int) {
    //需确保以同步方式在此协成作用域内执行
    val asyncDeff = async {
        CommonUtil.getThumbnail(uri, size)
    }
    // Waits for the load; the stored result may be null.
    bitmap.element = asyncDeff.await()
}
