package com.quaredex.webview.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.quaredex.webview.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.athena.klog.api.KLog;
import tv.athena.util.CollectionUtils;
import tv.athena.util.NetworkUtil;

import app.core.IJsApiModule;
import app.core.IJsSupportWebApi;
import app.core.JsHandlerRegistry;
import app.core.UserAgentProvider;
import app.core.WebJsBridge;
import app.core.BitFlags;
import app.core.HttpsParser;
import app.core.TaskScheduler;
import app.core.ImageBase64Util;
import app.core.RefreshLayout;
import app.core.OnRefreshListener;

public class WebViewFragment extends Fragment implements WebViewHost{
    public static final String KEY_LOAD_URL = "load_url";
    public static final String KEY_WEB_VIEW_FEATURE = "web_view_feature";

    private static final String TAG = "WebViewFragment";
    private static final String KEY_WEB_VIEW_PULL = "WEB_VIEW_PULL";
    private static final String KEY_CURRENT_URL = "current_url";

    private static final String YY_CLIENT_INTERFACE_NAME = "YYClient";
    private static final String JS_INTERFACE_V2_NAME = "AndroidJSInterfaceV2";

    private static final String JS_PARSED_RESULT_FORMAT = "javascript:try{window.unifiedResultToWeb('%s',JSON.parse('%s'));}catch(e){if(console)console.log(e)}";
    private static final String JS_RESULT_FORMAT = "javascript:try{window.unifiedResultToWeb('%s','{\"code\":%s,\"message\":\"%s\",\"data\":%s}');}catch(e){if(console)console.log(e)}";


    private View rootView;

    private WebView webView;
    private WebViewClient webViewClient;
    private WebChromeClient chromeClient;
    private DownloadListener downloadListener;
    private SmartRefreshLayout refreshLayout;
    private WebViewListener pageListener;

    private WebJsBridge jsBridge;
    private IJsSupportWebApi bridgeCallback;
    private ValueCallback<Uri> fileChooserCallback;

    private Bundle arguments;
    private String currentUrl;
    private boolean pullEnabled = true;


    public static WebViewFragment newInstance(String loadUrl) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(KEY_LOAD_URL, HttpsParser.INSTANCE.convertToHttps(loadUrl));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * WebView功能特征
     */
    public static WebViewFragment newInstance(String loadUrl, BitFlags webViewFeature) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(KEY_LOAD_URL, HttpsParser.INSTANCE.convertToHttps(loadUrl));
        args.putInt(KEY_WEB_VIEW_FEATURE, webViewFeature.getFlags());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * WebView功能特征
     */
    public static WebViewFragment newInstance(String loadUrl, int webViewFeature) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(KEY_LOAD_URL, HttpsParser.INSTANCE.convertToHttps(loadUrl));
        args.putInt(KEY_WEB_VIEW_FEATURE, webViewFeature);
        fragment.setArguments(args);
        return fragment;
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BitFlags features = new BitFlags();
    private boolean activityCheckEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_fragment_web, container, false);
        if (webView != null) {
            webView.destroy();
        }
        webView = (WebView) root.findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);// 启用JavaScript
        // 开启DOM storage功能，启用local storage
        settings.setDomStorageEnabled(true);

        int features = arguments.getInt(KEY_WEB_VIEW_FEATURE);
        if (features != 0) {
            this.features.setFlags(features);
        }
        refreshLayout = (SmartRefreshLayout) root.findViewById(R.id.smart_refresh_layout);
        if (!pullEnabled) {
            refreshLayout.b(false);
        }
        refreshLayout.a(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    //网络断开自动结束刷新
                    new Handler().postDelayed(() -> finishRefreshing(), 500);
                } else {
                    if (WebViewFragment.this.webView != null) {
                        WebViewFragment.this.webView.setDownloadListener(null);
                    }
                    loadUrl(getCurrentUrl());
                }
            }

            private void finishRefreshing() {
                WebViewFragment.this.refreshLayout.g(0);
            }
        });
        this.rootView = root;
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            String currentUrl = savedInstanceState.getString(KEY_CURRENT_URL);
            this.currentUrl = HttpsParser.INSTANCE.convertToHttps(currentUrl);
            pullEnabled = savedInstanceState.getBoolean(KEY_WEB_VIEW_PULL, true);
            if (!pullEnabled) {
                refreshLayout.b(false);
            }
        }
        applyFeatures();
        initJsBridge();
        //设置客户端
        setupWebViewClient();
        setupChromeClient();

        //检查activity状态
        if (activityCheckEnabled) {
            ensureActivityAlive();
        }
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
        String loadUrl;
        if (getCurrentUrl() != null) {
            loadUrl = getCurrentUrl();
        } else {
            loadUrl = arguments.getString(KEY_LOAD_URL);
        }
        //已经加载该url
        if (loadUrl.equals(webView.getUrl())) {
            return;
        }
        loadUrl(loadUrl);
    }

    @Override
    public void onPause() {
        if (webView == null) {
            return;
        }
        super.onPause();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CURRENT_URL, webView.getUrl());
        outState.putBoolean(KEY_WEB_VIEW_PULL, pullEnabled);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 7100:
                loadUrl(currentUrl);
                return;
            case 7200:
                //通知h5页面刷新
                if (webView != null) {
                    if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        webView.loadUrl("javascript:reshPart()");
                    } else {
                        try {
                            webView.evaluateJavascript("javascript:reshPart()", null);
                        } catch (Exception e) {
                            KLog.error(TAG, "", e);
                            webView.loadUrl("javascript:reshPart()");
                        }
                    }
                }
                return;
            case 2001:
                //回调js选择文件结果到h5
                Uri fileUri = null;
                if (data != null && resultCode == Activity.RESULT_OK) {
                    fileUri = data.getData();
                }
                if (fileChooserCallback != null) {
                    fileChooserCallback.onReceiveValue(fileUri);
                }
                break;
            default:
                break;
        }
        if (requestCode > 6100 && requestCode < 6900) {
            handlePictureResult(requestCode, resultCode, data);

        } else {
            handleActivityResultAsync(requestCode, resultCode, data);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        //尝试释放资源
        releaseResources();
        if (refreshLayout != null) {
            refreshLayout.a((OnRefreshListener)null);
        }
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.removeJavascriptInterface(YY_CLIENT_INTERFACE_NAME);
            }
            webView.setDownloadListener(null);
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent !=null )
                parent.removeView(webView);
            try {
                jsBridge.destroy();
                webView.destroy();
            } catch (Throwable t) {
                KLog.warn(TAG, "webview destroy error!!!", t);
            }
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void setPullEnabled(boolean pullEnabled) {
        this.pullEnabled = pullEnabled;
    }

    @Override
    public void setPageListener(WebViewListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        this.downloadListener = listener;
    }

    @Override
    public void loadUrl(String url) {
        if (webView == null) {
            return;
        }
        if (CollectionUtils.isEmptyText(url)) {
            Toast.makeText(getActivity(), "网址不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        loadPage(HttpsParser.INSTANCE.convertToHttps(url));
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        if (webView != null) {
            try {
                webView.evaluateJavascript(script, callback);
            } catch (Exception e) {
                KLog.error(TAG, "", e);
                KLog.info(TAG, "switch to call loadUrl");
                webView.loadUrl(script);
            }
        }
    }

    @Override
    public void addJsHandler(IJsApiModule iJsApiModule){
        if (jsBridge != null)
            jsBridge.addModule(iJsApiModule);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface(Object object, String name) {
        if (webView == null) {
            return;
        }
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        refreshLayout.b(enabled);
    }

    @Override
    public void setBridgeCallback(IJsSupportWebApi callback) {
        bridgeCallback = callback;
    }

    //region js调用

    private void initJsBridge() {
        if (webView == null) {
            return;
        }
        jsBridge = new WebJsBridge(webView, this.bridgeCallback);
        Map<String, IJsApiModule> jsModules = JsHandlerRegistry.INSTANCE.getHandlers();
        if (jsModules != null && jsModules.size() > 0) {
            for (Map.Entry<String, IJsApiModule> entry : jsModules.entrySet()) {
                jsBridge.addModule(entry.getValue());
            }
        }
        webView.addJavascriptInterface(jsBridge, JS_INTERFACE_V2_NAME);
    }

    //endregion

    //region web客户关联
    protected void setupChromeClient() {
        if (webView == null) {
            return;
        }
        if (chromeClient == null) {
            chromeClient = new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    if (pageListener != null) {
                        pageListener.onReceivedTitle(view, title);
                    }
                    super.onReceivedTitle(view, title);
                }

            };
        }
        webView.setWebChromeClient(chromeClient);
    }

    protected void setupWebViewClient() {
        if (webView == null) {
            return;
        }

        if (webViewClient == null) {
            webViewClient = new WebViewClient() {

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    KLog.warn(TAG, "onReceivedSslError error=" + error);
                    // 证书校验失败时不继续加载
                    handler.cancel();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (pageListener != null) {
                        pageListener.onPageFinished(view, url);
                    }
                    super.onPageFinished(view, url);
                    WebSettings set = webView.getSettings();
                    set.setBlockNetworkImage(false);

                    if (refreshLayout != null) {
                        refreshLayout.q(true);
                    }

                    setupDownloadListener();

                    //尝试释放资源
                    releaseResources();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean overrided = pageListener != null && pageListener.shouldOverrideUrl(view, url);
                    if (overrided) {
                        return true;
                    }

                    if (!CollectionUtils.isEmptyText(url) && url.startsWith("http")) {
                        currentUrl = url;

                    }
                    if (view != null && !CollectionUtils.isEmptyText(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                        view.loadUrl(url);
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    if (pageListener != null) {
                        pageListener.onPageStarted(view, url, favicon);
                    }
                    super.onPageStarted(view, url, favicon);
                    if (url != null && !url.contains("file://")) {
                        currentUrl = url;
                    }
                }

                @Override
                public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                    //重写WebView的shouldOverrideKeyEvent(WebView view, KeyEvent event)方法，忽略掉KEYCODE_BACK事件，禁止按下手机返回键时webview里面自己跳到webview的上一个页面。
                    int keyCode = event.getKeyCode();
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        return true;
                    }
                    return super.shouldOverrideKeyEvent(view, event);
                }

            };
        }
        webView.setWebViewClient(webViewClient);
    }

    protected void setupDownloadListener(){
        if (webView == null) return;
        if (downloadListener == null) {
            downloadListener = new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    KLog.info(TAG, "url=" + url);
                    KLog.info(TAG, "userAgent=" + userAgent);
                    KLog.info(TAG, "contentDisposition=" + contentDisposition);
                    KLog.info(TAG, "mimetype=" + mimetype);
                    KLog.info(TAG, "contentLength=" + contentLength);
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (getActivity() == null) {
                        return;
                    }
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        KLog.info(TAG, "can not found activity by this intent:" + intent);
                        Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
                    }
                }
            };
        }
        webView.setDownloadListener(downloadListener);
    }

    //endregion

    //region 配置

    @SuppressLint("SetJavaScriptEnabled")
    private void applyFeatures() {
        if (webView == null) {
            KLog.warn(TAG, "warnning: fail apply webview feature, target webview is null.");
            return;
        }

        if (features.hasFlag(32)) {
            activityCheckEnabled = true;
        } else {
            activityCheckEnabled = false;
        }
        // webview背景透明
        if (features.hasFlag(16)) {
            webView.setBackgroundColor(0x00000000);
            if (webView.getBackground() != null) {
                webView.getBackground().setAlpha(0);
            }
        }

        // Activity Finish Function
        try {
            if (features.hasFlag(1)) {
                webView.addJavascriptInterface(new ActivityJsInterface(getActivity()), YY_CLIENT_INTERFACE_NAME);
                webView.getSettings().setJavaScriptEnabled(true);
            } else {
                webView.getSettings().setJavaScriptEnabled(true);
            }
        } catch (Throwable t) {
            KLog.info(TAG, "", t);
        }

        // 缓存模式
        if (features.hasFlag(2)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                //兼容API级别10及以下
                webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
            }
        } else {
            // 禁用WebView对象使用缓存
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }


        // 清除表单数据
        if (features.hasFlag(4)) {
            webView.clearFormData();
        }

        // 清除历史记录
        if (features.hasFlag(8)) {
            webView.clearHistory();
        }

        webView.getSettings().setBuiltInZoomControls(false);
        // 设置是否使用广域窗口视窗
        webView.getSettings().setUseWideViewPort(true);
        //使用局部缓存
        webView.getSettings().setDomStorageEnabled(true);

        // HTTPS  (兼容5.0以上HTTP 无法加载的问题)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //MIXED_CONTENT_ALWAYS_ALLOW: 允许从任何来源加载内容，即使起源是不安全的；
            //MIXED_CONTENT_NEVER_ALLOW: 不允许Https加载Http的内容，即不允许从安全的起源去加载一个不安全的资源；
            //MIXED_CONTENT_COMPATIBILITY_MODE: 当涉及到混合式内容时，WebView 会尝试去兼容最新Web浏览器的风格。
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // 设置Useragent
        if (!CollectionUtils.isEmptyText(UserAgentProvider.INSTANCE.getUserAgent())) {
            String webSettingsUserAgent = webView.getSettings().getUserAgentString();
            String ua = webSettingsUserAgent + " " + UserAgentProvider.INSTANCE.getUserAgent();
            webView.getSettings().setUserAgentString(ua);
        }
    }


    @Override
    public void ensureActivityAlive() {
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            return;
        }
    }


    @Override
    public void releaseResources() {
    }

    private void loadPage(final String url) {
        if (webView == null) {
            return;
        }
        currentUrl = url;
        webView.getSettings().setBlockNetworkImage(true);
        boolean currentUrlEqual = webView.getUrl() != null && (currentUrl.equals(webView.getUrl()) || webView.getUrl().equals(currentUrl + "#/"));
        if (currentUrlEqual) {
            webView.reload();
        } else {
            webView.loadUrl(url);
        }
    }

    private String getCurrentUrl() {
        return currentUrl;
    }

    private void handlePictureResult(final int type, int resultCode, Intent data) {
        if (webView == null) {
            return;
        }
        int code = 3;
        if (resultCode == 0 || data == null) {//用户取消操作
            String jsReturnStr = String.format(JS_RESULT_FORMAT, 0, 2, "", "[]");
            KLog.info(TAG, "[handlePictureTaker].[cancel]");
            webView.loadUrl(jsReturnStr);
            return;
        }
        final String[] imgPaths;
        switch (type) {
            case 6101:
                imgPaths = data.getStringArrayExtra("portrait_clip_key");
                code = 1;
                break;
            case 6102:
                imgPaths = new String[]{data.getStringExtra("portrait_clip_key")};
                code = 2;
                break;
            case 6103:
                imgPaths = data.getStringArrayExtra("portrait_clip_key");
                break;
            default:
                imgPaths = new String[0];
                code = 0;
                break;

        }

        final int finalCode = code;
        TaskScheduler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                returnImagesToWeb(imgPaths, finalCode);
            }
        }, 0);
    }


    private void returnImagesToWeb(String[] photos, final int type) {
        final String imgSizes;
        final int code;
        if (CollectionUtils.isEmptyArray(photos)) {
            imgSizes = "[]";
            code = 2;
        } else {
            imgSizes = ImageBase64Util.encodeImagesToJson(photos);
            code = 1;
        }

        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyImagesToWeb(type, code, imgSizes);
                }
            });
        }
    }

    private void notifyImagesToWeb(int type, int code, String imgSizes) {
        if (webView != null) {
            String jsReturnStr = String.format(JS_RESULT_FORMAT, type, code, "", imgSizes);
            KLog.info(TAG, "[handlePictureTaker].type=" + type + ",len=" + jsReturnStr.length());
            webView.loadUrl(jsReturnStr);
        }
    }

    private void handleActivityResultAsync(final int requestCode, int resultCode, Intent data) {
        if (data != null && resultCode == Activity.RESULT_OK) {
            TaskScheduler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleCropResult(requestCode, data);
                }
            }, 0);
        }
    }


    private void handleCropResult(final int requestCode, Intent data) {
        String result = null;
        int resultCode = 0;
        switch (requestCode) {
            case 3010:
                String imgPath = data.getStringExtra("portrait_clip_key");
                result = encodeImagesToJson(new String[]{imgPath});
                resultCode = 4;
                break;
            case 3011:
                imgPath = data.getStringExtra("portrait_clip_key");
                result = encodeImagesToJson(new String[]{imgPath});
                resultCode = 5;
                break;
            case 2010:
                String[] imgs = data.getStringArrayExtra("portrait_clip_key");
                result = encodeImagesToJson(imgs);
                resultCode = 3;
                break;
            case 2011:
                imgs = data.getStringArrayExtra("portrait_clip_key");
                result = encodeImagesToJson(imgs);
                resultCode = 2;
                break;
            default:
                break;
        }

        final String finalResult = result;
        final int finalResultCode = resultCode;
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    sendBase64ImageToWeb(finalResult, finalResultCode);
                }
            });
        }
    }

    private void sendBase64ImageToWeb(String imageBase64, int type) {
        if (CollectionUtils.isEmptyText(imageBase64)) {
            return;
        }
        if (webView != null && type != 0) {
            String jsReturnStr = String.format(JS_PARSED_RESULT_FORMAT, type, imageBase64);
            KLog.info(TAG, "[base64ImageToWeb].type=" + type + ",len=" + jsReturnStr.length());
            webView.loadUrl(jsReturnStr);
        }
    }

    private String encodeImagesToJson(String[] imgPaths) {
        String imgSizes = null;
        if (imgPaths != null && imgPaths.length > 0) {
            JSONArray photosRet = new JSONArray();
            for (int i = 0; i < imgPaths.length; i++) {
                JSONObject encodeRet = ImageBase64Util.encodeThumbnailToBase64(imgPaths[i]);
                if (encodeRet != null) {
                    photosRet.put(encodeRet);
                }
            }
            if (photosRet.length() > 0) {
                KLog.info("handleThumbnailRetToWeb", "[ReturnBase64ImgToWeb].imgSizes=" + photosRet.length());
                imgSizes = photosRet.toString();
            }
        }
        return imgSizes;
    }

    //endregion

    class ActivityJsInterface {
        Activity activity;

        ActivityJsInterface(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void finishActivity() {
            activity.finish();
        }

    }

}
