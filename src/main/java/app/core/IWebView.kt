/*
 * Declares a way to open a URL with a given Context.
 */
package app.core

import android.content.Context

/**
 * 代表WebView系统
 */
interface IWebView {

    fun loadUrl(context: Context, url: String)
}
