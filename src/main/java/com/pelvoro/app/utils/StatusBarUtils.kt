/*
 * Makes a window's status bar see-through, and the running API level decides which flags and
 * colour are applied.
 */
package com.pelvoro.app.utils

import android.graphics.Color
import android.os.Build
import android.view.Window
import android.view.WindowManager

object StatusBarUtils {
    
    fun enableTranslucentStatusBar(window:Window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
            window.addFlags(
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            )
            window.statusBarColor = Color.TRANSPARENT
        }
        // On API 21 and later both blocks run, so FLAG_TRANSLUCENT_STATUS ends up set again after
        // the transparent colour is applied. On API 19 and 20 only this block runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }
    }
}
