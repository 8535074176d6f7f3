package app.core

import android.webkit.WebView
import com.autotap.app.R
import com.quaredex.webview.WebNavigationUtils
import com.quaredex.webview.WebViewActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The page's JS calls, made as the page makes them: on the "AndroidJSInterfaceV2" object of a web page of the app. */
@RunWith(RobolectricTestRunner::class)
class WebJsBridgeTest {
    private val calls = mutableListOf<String>()

    private val device = object : IJsApiModule {
        override val moduleName = "device"
        override fun invoke(method: String, param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi?): String {
            calls.add("$method $param host=$webApi")
            if (method == "broken") throw IllegalStateException("no such method")
            callback?.invokeCallback("{\"model\":\"robo\"}")
            return "{\"code\":0}"
        }
        override fun release() {}
    }

    @After
    fun tearDown() {
        JsHandlerRegistry.handlers.clear()
    }

    private fun openPage(): Pair<WebView, WebJsBridge> {
        JsHandlerRegistry.handlers["device"] = device
        val app = RuntimeEnvironment.getApplication()
        WebNavigationUtils.open(app, "http://www.sampleapp.example/privacy?app=sampleapp")
        val intent = shadowOf(app).nextStartedActivity
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val web = page.findViewById<WebView>(R.id.webview)
        return web to shadowOf(web).getJavascriptInterface("AndroidJSInterfaceV2") as WebJsBridge
    }

    @Test
    fun aCallReachesItsModuleAndTheReplyGoesBackToThePage() {
        val (web, bridge) = openPage()
        assertEquals("{\"code\":0}", bridge.invoke("device", "info", "{}", "cb'1"))
        assertEquals(listOf("info {} host=null"), calls)
        ShadowLooper.idleMainLooper()
        assertEquals("javascript:try{window.YYApiCore.invokeWebMethod('cb\\u00271',JSON.parse({\"model\":\"robo\"}))}catch(e){if(console)console.log(e)}",
            shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun anUnknownModuleOrAFailingCallAnswersMinusOne() {
        val (web, bridge) = openPage()
        val unknown = JSONObject(bridge.invoke("camera", "open", "{}", "cb2"))
        assertEquals(-1, unknown.getInt("code"))
        assertEquals(-1, JSONObject(bridge.invoke("device", "broken", "{}", "cb3")).getInt("code"))
        ShadowLooper.idleMainLooper()
        assertEquals("http://www.sampleapp.example/privacy?app=sampleapp", shadowOf(web).lastLoadedUrl)
    }
}
