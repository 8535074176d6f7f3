package com.quaredex.webview.fragment;

import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import app.core.IJsApiModule;
import app.core.IJsSupportWebApi;

public interface WebViewHost {
    WebView getWebView();
    void setDownloadListener(DownloadListener listener);
    void setPageListener(WebViewListener pageListener);
    void addJavascriptInterface(Object object, String name);
    void loadUrl(String url);
    void evaluateJavascript(String script, ValueCallback<String> callback);
    void addJsHandler(IJsApiModule iJsApiModule);
    void setBridgeCallback(IJsSupportWebApi callback);
    void setPullEnabled(boolean pullEnabled);
    void ensureActivityAlive();
    void setRefreshEnabled(boolean enabled);
    void releaseResources();

}
