package tv.athena.util

import android.content.Context

/**
 * Converts dp to pixels with the context's display density.
 */
object DimensUtils {
    @JvmStatic
    fun dip2pixel(context: Context, dip: Float): Int =
        (dip * context.resources.displayMetrics.density + 0.5f).toInt()
}
