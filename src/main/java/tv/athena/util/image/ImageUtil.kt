package tv.athena.util.image

import android.graphics.Bitmap

/**
 * Bitmap helpers.
 */
object ImageUtil {
    /**
     * The bitmap scaled by ratio in both sides (0.5 keeps a quarter of the pixels).
     */
    @JvmStatic
    fun scale(bitmap: Bitmap, ratio: Float): Bitmap =
        Bitmap.createScaledBitmap(bitmap, (bitmap.width * ratio).toInt().coerceAtLeast(1),
            (bitmap.height * ratio).toInt().coerceAtLeast(1), true)
}
