package com.quaredex.webview

import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView
import com.quaredex.webview.fragment.WebViewFragment
import com.quaredex.webview.fragment.WebViewListener
import com.quaredex.webview.title.CommonTitleFragment

/**
 * A web page of the app: CommonTitleFragment as the title bar (the page's title, back closes the
 * page) over WebViewFragment, which loads the url with JavaScript and the "YYClient" finish call on.
 */
class WebViewActivity : AppCompatActivity() {

    companion object {
        const val KEY_URL = "url"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        if (savedInstanceState != null) {
            return
        }
        val title = CommonTitleFragment.newInstance()
        title.setBackClickListener { finish() }
        val web = WebViewFragment.newInstance(intent.getStringExtra(KEY_URL), 1)
        web.setPageListener(object : WebViewListener {
            override fun shouldOverrideUrl(view: WebView, url: String) = false
            override fun onReceivedTitle(view: WebView, title2: String?) = title.setTitle(title2)
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {}
            override fun onPageFinished(view: WebView, url: String) {}
        })
        supportFragmentManager.beginTransaction()
            .add(R.id.web_title, title)
            .add(R.id.web_content, web)
            .commit()
    }
}
