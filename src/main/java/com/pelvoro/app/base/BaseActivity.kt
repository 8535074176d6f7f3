package com.pelvoro.app.base

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import tv.athena.platform.components.AeFragmentActivity

/**
 * The app's activities: they draw under a transparent status bar and show or hide it.
 */
open class BaseActivity : AeFragmentActivity() {

    /** Lays the content out under a transparent status bar. */
    fun setupWindow() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    fun setStatusBarVisible(visible: Boolean) {
        if (visible) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    fun init() = setupWindow()

    fun initStatusBar(visible: Boolean) = setStatusBarVisible(visible)

    fun initWindow() = setupWindow()

    /** Dark status bar icons on a light page when lightStatusBar is true. */
    fun applyWindowStyle(lightStatusBar: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val flags = window.decorView.systemUiVisibility
            window.decorView.systemUiVisibility = if (lightStatusBar) {
                flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }

    fun beforeSetContentView() {
        initWindow()
        applyWindowStyle(false)
    }
}
