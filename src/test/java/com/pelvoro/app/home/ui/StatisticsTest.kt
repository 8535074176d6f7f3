package com.pelvoro.app.home.ui

import app.core.AnalyticsReporter
import app.core.Axis
import app.core.DefaultSharedPref
import app.core.HiidoConfig
import app.core.MultiProcessPref
import com.pelvoro.app.main.event.VAppReporter
import com.quaredex.hiido.HiidoInitialization
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.server.StandInServer
import tv.athena.http.api.IHttpService
import tv.athena.httpadapter.httpExecute

/** Statistics and attribution as the app's start sets them up (HiidoInitialization.init). */
@RunWith(RobolectricTestRunner::class)
class StatisticsTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer.start()
        HiidoInitialization.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop()

    private fun form(body: String): Map<String, String> = body.substringAfter(' ').split('&')
        .associate { java.net.URLDecoder.decode(it.substringBefore('='), "UTF-8") to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    @Test
    fun theHomeScreensResolutionEventReachesTheDebugStatisticsAddressWithTheKeptHdid() {
        Robolectric.buildActivity(GameListActivity::class.java).setup()

        // debuggable: the test address (datatest.stats.example/c.gif), the app's key, business type 110
        val resolution = { body: String -> body.startsWith("/c.gif ") && "eid=10501" in body && "label=0002" in body }
        assertTrue(HomeScreen.waitFor { server.bodies.any(resolution) })
        val event = form(server.bodies.first(resolution))
        assertTrue(JSONObject(event["prop"]!!).getString("key1").matches(Regex("\\d+\\*\\d+")))
        assertEquals(HiidoConfig.getHIIDO_APP_KEY_PRODUCT(), event["appkey"])
        assertEquals("110", event["bt"])
        // the hdid the SDK handed to the app, kept as the app keeps it
        assertEquals(DefaultSharedPref.getInstance().getString("HIIDO_HDID_PREF_KEY", ""), event["hdid"])
        assertTrue(server.bodies.any { it.startsWith("/c.gif ") && form(it)["act"] == "launch" })
    }

    @Test
    fun theHomeStartsAnAttributionSessionAndTheDeviceIdIsReportedToTheAppServer() {
        Robolectric.buildActivity(GameListActivity::class.java).setup()
        assertTrue(HomeScreen.waitFor { server.requests.contains("POST /af/session") })

        MultiProcessPref.getInstance().putBoolean("BadGuy-check", true)
        VAppReporter.setBadGuy()
        assertTrue(HomeScreen.waitFor { server.bodies.any { it.startsWith("/clientInfo/report ") } })
        val sent = JSONObject(server.bodies.first { it.startsWith("/clientInfo/report ") }.substringAfter(' '))
        assertEquals(AnalyticsReporter.getDevId(), sent.getString("devId"))
        assertEquals(0, MultiProcessPref.getInstance().getInt("quaredex-user", -1))
    }

    @Test
    fun eachRequestsReturnCodeIsCountedUnderItsUrlWithoutTheQuery() {
        // the HTTP client's metrics, as its config hands the statistics code to the interceptor
        Axis.getService(IHttpService::class.java)!!.config().reportMatrixReturnCode(50001).apply()
        httpExecute { url = "http://files.example/files/script-pack.txt?from=test" }

        val counted = { body: String -> body.startsWith("/c.gif ") && form(body)["eid"] == "http://files.example/files/script-pack.txt" }
        assertTrue(HomeScreen.waitFor { server.bodies.any(counted) })
        val event = form(server.bodies.first(counted))
        assertEquals("200", event["label"])
        assertEquals("50001", JSONObject(event["prop"]!!).getString("scode"))
    }
}
