package tv.athena.util

import android.content.Context

/**
 * Density-independent sizes turned into pixels.
 */
object DimensUtils {
    @JvmStatic
    fun dip2pixel(context: Context, dip: Float): Int =
        (dip * context.resources.displayMetrics.density + 0.5f).toInt()
}
