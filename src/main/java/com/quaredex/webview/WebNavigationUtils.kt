package com.quaredex.webview

import android.content.Context
import android.content.Intent

/**
 * Opens web pages inside the app (WebViewActivity).
 */
object WebNavigationUtils {

    @JvmStatic
    fun open(context: Context, url: String) {
        val intent = Intent(context, WebViewActivity::class.java).putExtra(WebViewActivity.KEY_URL, url)
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
