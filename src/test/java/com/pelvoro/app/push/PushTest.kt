package com.pelvoro.app.push

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Base64
import app.core.MultiProcessPref
import com.pelvoro.app.home.ui.GameListActivity
import com.pelvoro.app.home.ui.HomeScreen
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.h
import com.yy.hiidostatis.inner.util.hdid.d
import com.yy.pushsvc.YYPush
import com.yy.pushsvc.report.YYTokenLoginHttp
import com.yy.pushsvc.simplify.PushDBHelper
import com.yy.pushsvc.simplify.TokenStore
import com.yy.pushsvc.thirdparty.PushHuaweiActivity
import com.yy.pushsvc.util.PushLog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import standin.server.StandInServer
import java.io.File
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private lateinit var server: StandInServer
    private val app: Context get() = RuntimeEnvironment.getApplication()
    private val payload = """{"title":"New scripts","desc":"Clash Royale","pushId":"9001"}"""

    @Before
    fun setUp() {
        server = StandInServer.start()
        // each test has a new application: the push SDK's database helper (a process-wide
        // singleton keeping the first context it is given) is made anew for it
        PushDBHelper::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        TokenStore::class.java.getDeclaredField("mDbHelper").apply { isAccessible = true }.set(TokenStore.getInstance(), null)
        // the push test-env setting points the SDK at the stand-in push server on this machine
        MultiProcessPref.getInstance().edit().putString(PushServiceImpl.PUSH_TEST_ENV_IP_KEY, "127.0.0.1").commit()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** The push SDK's login, as YYPush does at start, with the test-env address the app sets. */
    private fun login() {
        YYPush.getInstace().setPushTestEnvIp("127.0.0.1")
        TokenStore.getInstance().init(app)
        YYTokenLoginHttp.getinstance().registerYYPush(app)
    }

    @Test
    fun fcmDataMessageShowsANotificationWhoseTapOpensTheHomeAndReportsTheClick() {
        HiidoSDK.instance().a(app, h().apply { a("push-test") }) { 0L }
        login()
        val message = Intent("com.google.firebase.MESSAGING_EVENT")
            .putExtra("from", "sender").putExtra("payload", payload).putExtra("msgid", "41").putExtra("pushid", "42")
        Robolectric.buildService(PushFCMMessageReceived::class.java, message).create().startCommand(0, 1)

        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(42)
        assertEquals("New scripts", shadowOf(notification).contentTitle)
        // its arrival statistic is recorded, reported, and its row removed once the server has it
        assertTrue(HomeScreen.waitFor { PushDBHelper.getInstance(app).unReportedStatistics.length() == 0 })
        assertTrue(server.push.statistics.any { it.endsWith(" 128 41 42 2") })

        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(GameListActivity::class.java.name, tap.component!!.className)
        Robolectric.buildActivity(GameListActivity::class.java, tap).setup()
        assertTrue(HomeScreen.waitFor { server.bodies.any { it.contains("eid=10101") && it.contains("42") } })
    }

    @Test
    fun huaweiNotificationClickReachesTheSamePathAndOpensTheHome() {
        login()
        val query = "msgid=7&pushid=8&payload=" + Base64.encodeToString(payload.toByteArray(), Base64.NO_WRAP)
        val activity = Robolectric.buildActivity(PushHuaweiActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("yypush://com.autotap.app/notification?$query"))).create().get()
        assertTrue(activity.isFinishing)

        var opened: Intent? = null
        assertTrue(HomeScreen.waitFor { opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; opened != null })
        assertEquals(GameListActivity::class.java.name, opened!!.component!!.className)
        assertEquals(payload, opened!!.getStringExtra("payload"))
        assertEquals("9001", opened!!.getStringExtra("pushid"))
        assertTrue(HomeScreen.waitFor { server.push.statistics.any { it.endsWith(" 2 7 8 4") } })
    }

    @Test
    fun huaweiActivityFinishesEvenWhenItsLinkCannotBeRead() {
        val activity = Robolectric.buildActivity(PushHuaweiActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("yypush://com.autotap.app/notification"))).create().get()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPushLogOverItsSizeBecomesTheBackupWhenTheLogIsOpened() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val dir = File(app.filesDir, "pushlog").apply { mkdirs() }
        val current = File(dir, "pushsvc_log.txt").apply { writeBytes(ByteArray(2 shl 20)) }
        // a log of its own, not the one the start opened
        val log = PushLog::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        log.setupLogDir(dir.path)
        log.init(app)
        assertEquals(2L shl 20, File(dir, "pushsvc_log_bak.txt").length())
        assertTrue(current.length() < 1024)
    }

    @Test
    fun aTokenIdTheServerRejectsIsForgottenAndTheNextStartGetsANewOne() {
        YYPush.getInstace().setPushTestEnvIp("127.0.0.1")
        val hdid = d.a(app).toByteArray()
        PushDBHelper.getInstance(app).savePushDeviceInfo(PushDBHelper.PushDeviceInfo("stale-token", hdid, ByteArray(0)))
        TokenStore.getInstance().init(app)
        val loginThread = Thread { YYTokenLoginHttp.getinstance().registerYYPush(app) }
        loginThread.start()
        assertTrue(HomeScreen.waitFor { server.requests.contains("POST /push/PushLogin") })
        assertTrue(HomeScreen.waitFor { PushDBHelper.getInstance(app).pushDeviceInfo == null })
        loginThread.interrupt() // ends the retries after the first 401
        loginThread.join()
        assertTrue(server.push.devices.isEmpty())

        login()
        val token = server.push.devices.keys.single()
        assertEquals(token, PushDBHelper.getInstance(app).pushDeviceInfo.mToken)
    }

    @Test
    fun loginIsRetriedUntilTheServerAnswers() {
        server.stop()
        YYPush.getInstace().setPushTestEnvIp("127.0.0.1")
        TokenStore.getInstance().init(app)
        val loginThread = Thread { YYTokenLoginHttp.getinstance().registerYYPush(app) }
        loginThread.start()
        Thread.sleep(1000) // the first try finds no server
        server = StandInServer.start()
        loginThread.join(20_000)
        // (a start in another sandbox may still report its third-party token to this port)
        assertEquals(listOf("POST /push/PushLogin"), server.requests.filter { it.contains("/push/PushLogin") })
        assertEquals(server.push.devices.keys.single(), TokenStore.getInstance().tokenID)
    }
}
