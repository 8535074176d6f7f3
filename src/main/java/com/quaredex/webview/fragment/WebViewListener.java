package com.quaredex.webview.fragment;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebViewListener {
    boolean shouldOverrideUrl(WebView view, String url );
    void onReceivedTitle(WebView view, String title);
    void onPageStarted(WebView view, String url, Bitmap favicon);
    void onPageFinished(WebView view, String url);
}
