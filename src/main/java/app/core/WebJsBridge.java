/*
 * Connects page JavaScript to registered native modules. The page calls invoke with a module name,
 * method name, parameters and an optional callback name. The bridge looks the module up, passes it
 * a wrapped callback and the host, and returns the module's string result. When a module later
 * answers through the callback, the response is posted to the main thread and run in the WebView
 * as a script calling invokeWebMethod with the callback name. The WebView and host are held
 * weakly, so either may be gone when a call arrives.
 */
package app.core;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import tv.athena.klog.api.KLog;

/**
 * JavaScript和Java建立联系的桥梁。
 * <p>
 * 管理Native模块提供的所有的API，并把调用结果回调给JavaScript。
 */
public class WebJsBridge {
    /**
     * 回调JavaScript时执行的脚本模板
     */
    public static final String INVOKE_SCRIPT =
            "javascript:try{window.YYApiCore.invokeWebMethod('%s',JSON.parse(%s))}catch(e){if(console)console.log(e)}";
    private static final String TAG = "JavaScriptInterface";
    /**
     * WebView的弱引用。
     */
    private WeakReference<WebView> webViewRef = null;

    /**
     * May be null or cleared; invoke then passes a null host to the module.
     */
    private WeakReference<IJsSupportWebApi> hostRef = null;

    /**
     * 管理JS API模块的管理器
     */
    private ApiModuleManager moduleManager;

    /**
     * Bound to the main looper so callback scripts reach the WebView on the UI thread even when a
     * module answers from another thread.
     */
    private Handler mainHandler;

    /**
     * 构造函数。
     *
     * @param webView  指定的WebView。
     * @param hostImpl 注册api所依赖的界面实现
     */
    public WebJsBridge(WebView webView, IJsSupportWebApi hostImpl) {
        moduleManager = new ApiModuleManager();
        mainHandler = new Handler(Looper.getMainLooper());

        if (webView != null) {
            webViewRef = new WeakReference<>(webView);
        }

        if (hostImpl != null) {
            hostRef = new WeakReference<>(hostImpl);
        }
    }

    /**
     * 注册一个Native模块。
     * <p>
     * 相同模块名，后者会覆盖前者。
     *
     * @param module Native模块。
     */
    public void addModule(IJsApiModule module) {
        moduleManager.registerModule(module);
    }

    /**
     * 移除一个模块。用于界面销毁时释放资源，避免内存泄露。
     *
     * @param moduleName 模块名称
     */
    public void removeModule(String moduleName) {
        moduleManager.unregisterByName(moduleName);
    }

    /**
     * 清理，移除设置在webview的javascript interface。
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void destroy() {
        if (null != webViewRef) {
            WebView webView = webViewRef.get();
            if (webView != null) {
                // Removes only the interface registered under this exact name; modules are
                // released afterwards whether or not the WebView is still alive.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    webView.removeJavascriptInterface("AndroidJSInterfaceV2");
                }
            }
        }

        //移除JS API模块
        if (moduleManager != null) {
            moduleManager.releaseAll();
        }
    }

    /**
     * 供加载的html中的AndroidJSInterface对象在调用时使用
     */
    @JavascriptInterface
    public String invoke(String module, String name, String parameters, String callback) {
        try {
            IJsApiModule jsAPIModule = moduleManager.getModule(module);

            if (jsAPIModule != null) {
                IJsSupportWebApi host = hostRef != null ? hostRef.get() : null;
                return jsAPIModule.invoke(name, parameters, wrapCallback(callback), host);
            }
        } catch (Throwable e) {
            KLog.error(TAG, "invoke module = " + module + ", name = " + name + ", parameters = " + parameters + ", error happen e = " + e, e);
        }
        // Reached for an unknown module or any throwable, giving a JSON response with code -1 and
        // empty strings.
        return JsonUtils.toJson(new ApiResponse(-1, "", ""));
    }

    private void loadScript(final String callback, final String response) {
        if (webViewRef != null) {
            WebView webView = webViewRef.get();
            if (webView != null) {
                mainHandler.post(() -> executeScript(callback, response, webView));
            }
        }
    }

    private static void executeScript(String callback, String response, WebView webView) {
        try {
            // Only the callback name is escaped; response is inserted as is inside
            // JSON.parse(...), so it must already be a valid JavaScript expression.
            webView.loadUrl(String.format(INVOKE_SCRIPT, escapeJsString(callback), response));
        } catch (Exception e) {
            KLog.error(TAG, "", e);
        }
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '%'
                    || c == '<' || c == '>' || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private IJsApiModule.IJSCallback wrapCallback(String callback) {

        IJsApiModule.IJSCallback jsCallback = null;

        // A null or empty callback name gives the module a null callback.
        if (callback != null && callback.length() > 0) {
            jsCallback = response -> dispatchCallback(callback, response);
        }
        return jsCallback;
    }

    private void dispatchCallback(String callback, String response) {
        loadScript(callback, response);
    }
}
