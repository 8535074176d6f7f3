package com.yy.gslbsdk

import app.core.BaseDns
import app.core.GslbConfig
import app.core.MultiProcessPref
import com.pelvoro.app.home.ui.HomeScreen
import com.yy.gslbsdk.cache.ServerIpCache
import com.yy.gslbsdk.db.ServerDao
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class GslbTest {
    private lateinit var server: StandInServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StandInServer.start()
    }

    @After
    fun tearDown() {
        ServerIpCache.getInstance().ispList = null // no HTTPDNS for the next tests' lookups
        server.stop()
    }

    @Test
    fun theServerListFromHttpDnsIsKeptAndAnsweredFromTheDatabaseAndResolvesTheAppsNames() {
        // the start (MainApplication) keeps the HTTPDNS server the setting names (TestMainApplication)
        // and asks it for the list: asked again here, with the stand-in up
        val dao = ServerDao.getInstance(app)
        ServerIpCache.getInstance().updateServerIp(app)
        assertTrue(HomeScreen.waitFor { dao.all.isNotEmpty() && dao.all.all { it.ver == 7 } })
        assertEquals(listOf(1, 2, 3, 5, 6), dao.all.map { it.isp }) // the old list is gone
        assertTrue(server.requests.any { it.startsWith("GET /dns_resolve?host=httpdns.gslb.example&key=") })

        // the next start, without the setting, answers from the database, not the built-in addresses
        MultiProcessPref.getInstance().remove(GslbConfig.TEST_ENV_IP_KEY)
        val restarted = ServerIpCache()
        restarted.initServerIp(app, "US")
        assertEquals(setOf("127.0.0.1"), restarted.getServerIps(app).toSet())
        assertFalse(restarted.hasNewerVersion(app, 7))

        // the app's names resolve through it
        assertEquals("127.0.0.1", BaseDns().lookup("api.example").single().hostAddress)
        assertTrue(server.requests.contains("GET /dns_resolve?host=api.example&key=${ServerIpCache.clientKey}"))
    }
}
