package com.quaredex.utils

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager

/**
 * Screen sizes in pixels (the real display, status and navigation bars included) and the notch height.
 */
object ScreenUtils {

    @JvmStatic
    fun getScreenWidth(context: Context?): Int = realMetrics(context).widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context?): Int = realMetrics(context).heightPixels

    @JvmStatic
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    /** The display cutout's top inset where the device reports one (API 28+), else 0. */
    @JvmStatic
    fun getNotchHeight(context: Context): Int {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return 0
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager ?: return 0
        return windowManager.defaultDisplay.cutout?.safeInsetTop ?: 0
    }

    private fun realMetrics(context: Context?): DisplayMetrics {
        val metrics = DisplayMetrics()
        val windowManager = context?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        if (windowManager == null) return Resources.getSystem().displayMetrics
        windowManager.defaultDisplay.getRealMetrics(metrics)
        return metrics
    }
}
