/*
 * Receives captured screen bitmaps and loads resources used for comparison.
 */
package app.core

import android.graphics.Bitmap
import android.os.RemoteException

interface RecognitionTask {
    @Throws(RemoteException::class)
    fun onScreenCaptured(screenBitmap: Bitmap)

    fun addComparingResource()
}
