/*
 * Serves display metrics, system bar heights and screen size from one process-wide instance that
 * getInstance creates once under a lock. Each value is computed lazily on first read and then
 * cached, so later changes such as rotation are not reflected.
 */
package com.quaredex.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.Display
import android.view.WindowManager

@SuppressLint("PrivateApi")
class ScreenUtil private constructor(private val context: Context) {

    private val MODEL_MIX_2 = "MIX 2"

    /**
     * PUBLICATION lets several threads compute the value at once; the first result stored is the
     * one every later reader sees.
     */
    val widthPixels: Int by lazy(LazyThreadSafetyMode.PUBLICATION) { context.resources.displayMetrics.widthPixels }

    val heightPixels: Int by lazy(LazyThreadSafetyMode.PUBLICATION) { context.resources.displayMetrics.heightPixels }

    val density: Float by lazy(LazyThreadSafetyMode.PUBLICATION) { context.resources.displayMetrics.density }

    val densityDpi: Int by lazy(LazyThreadSafetyMode.PUBLICATION) { context.resources.displayMetrics.densityDpi }

    val statusBarHeight: Int by lazy(LazyThreadSafetyMode.PUBLICATION) {

		var result = 0
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        //根据资源ID获取响应的尺寸值
        if (resourceId > 0) {
			try {
				result = context.resources.getDimensionPixelSize(resourceId)
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
        // Runs when the public lookup found nothing or threw; the id is read reflectively from the
        // internal dimen class, and result stays 0 if that fails.
        if (result <= 0) {
            try {
                val c = Class.forName("com.android.internal.R\$dimen")
                result = context.resources.getDimensionPixelSize(Integer.parseInt(c.getField("status_bar_height").get(c.newInstance()).toString()))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        result
    }

    val navigationBarHeight: Int by lazy(LazyThreadSafetyMode.PUBLICATION) {
        val resources = context.resources
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        // Returns 0 when the platform defines no such dimension.
        if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else 0
        //根据资源ID获取响应的尺寸值
    }

    val point: Point by lazy(LazyThreadSafetyMode.PUBLICATION) {
        val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay

        val point = Point()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getSize(point)
            // On this model the size read from the display is replaced by a fixed 2160 by 1080.
            if (MODEL_MIX_2.equals(Build.MODEL, ignoreCase = true)) {
                point.x = 2160
                point.y = 1080
            }
        } else {
            // Below API 17 the raw size comes from reflection; if it throws, the point stays 0 by
            // 0.
            try {
                point.x = Display::class.java.getMethod("getRawWidth").invoke(display) as Int
                point.y = Display::class.java.getMethod("getRawHeight").invoke(display) as Int
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        point
    }

    companion object {

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var INSTANCE: ScreenUtil? = null

		/**
		 * The volatile field lets the unlocked first check see a fully built instance, and only
		 * the application context is stored, whatever context the caller passes.
		 */
		fun getInstance(context: Context) : ScreenUtil{
			if (INSTANCE != null) {
				return INSTANCE!!
			}
			synchronized(ScreenUtil::class.java){
				if (INSTANCE == null){
					val instance = ScreenUtil(context.applicationContext)
					INSTANCE = instance
				}
			}
			return INSTANCE!!
		}

	}

}
