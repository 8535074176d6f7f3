package com.pelvoro.app.home.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.widget.TextView
import app.core.BasicConfig
import com.yy.yyappupdate.AppUpdateService
import com.yy.yyappupdate.UpdateConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import standin.server.StandInServer
import java.io.File
import java.security.MessageDigest

/** The update check of the home screen's start against the stand-in update server (data/update.properties: 1.2.0). */
@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    private lateinit var server: StandInServer
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StandInServer.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** What MainApplication.onCreate does for the update (the test's own version or key where given). */
    private fun initUpdate(configure: UpdateConfig.Builder.() -> Unit = {}) {
        val updateConfig = UpdateConfig.Builder(app).setProductId(app.packageName)
        if (BasicConfig.getInstance().isDebuggable) updateConfig.enableDebug()
        updateConfig.configure()
        AppUpdateService.INSTANCE.init(updateConfig.build())
    }

    private fun startHomeForDialog(): AlertDialog? {
        Robolectric.buildActivity(GameListActivity::class.java).setup()
        HomeScreen.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    private fun reported(code: Int) = HomeScreen.waitFor { server.requests.any { it.startsWith("GET /report?") && it.contains("scode=$code") } }

    private fun apkFile() = File(Environment.getExternalStorageDirectory(), "YYUpdate/com.autotap.app_1_2_0.apk")

    private fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    @Test
    fun aNewerVersionShowsItsDescriptionAndNotNowIsReported() {
        initUpdate()
        val dialog = startHomeForDialog()!!
        assertTrue(server.requests.any { it.startsWith("GET /check4update?") && it.contains("sv=1.1.6") })
        // the home's own version info (https) names the same newer version
        assertTrue(HomeScreen.waitFor { server.requests.contains("GET /version/getNew?appId=com.autotap.app") })
        assertEquals("Version 1.2.0: faster script start and a clearer task list.",
            dialog.findViewById<TextView>(android.R.id.message).text.toString())
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertTrue(reported(801))
    }

    @Test
    fun theSameVersionShowsNothing() {
        initUpdate { setSourceVersion("1.2.0") }
        Robolectric.buildActivity(GameListActivity::class.java).setup()
        assertTrue(HomeScreen.waitFor { server.requests.any { it.startsWith("GET /check4update?") } })
        repeat(10) { HomeScreen.waitFor { true }; Thread.sleep(50) }
        // (the home's own version info, 1.2.0 against the installed 1.1.6, still offers its dialog)
        assertFalse(server.requests.any { it.startsWith("GET /report?") })
    }

    @Test
    fun theHomesVersionInfoComparesVersionNumbersNotText() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.10.0"
        initUpdate()
        Robolectric.buildActivity(GameListActivity::class.java).setup()
        assertTrue(HomeScreen.waitFor { server.requests.contains("GET /version/getNew?appId=com.autotap.app") })
        repeat(10) { HomeScreen.waitFor { true }; Thread.sleep(50) }
        // 1.2.0 is older than the installed 1.10.0, though it sorts after it as text
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun aQueryTheServerRejectsIsReported() {
        initUpdate { setSecretKey("another-key") }
        Robolectric.buildActivity(GameListActivity::class.java).setup()
        assertTrue(reported(100))
    }

    @Test
    fun updateDownloadsTheApkChecksItsMd5AndStartsTheInstall() {
        initUpdate()
        startHomeForDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(reported(800))
        var install: Intent? = null
        assertTrue(HomeScreen.waitFor { install = shadowOf(app).nextStartedActivity; install != null })
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertEquals("content://com.autotap.app.provider/yyupdate/com.autotap.app_1_2_0.apk", install!!.data.toString())
        assertEquals(md5(File("stubs/standin/data/autotap-1.2.0.apk").readBytes()), md5(apkFile().readBytes()))
    }

    @Test
    fun updateWhileTheHomesQueryIsNotAnsweredYetQueriesAndDownloads() {
        initUpdate()
        val dialog = startHomeForDialog()!!
        // the home opened again (a push): its update query replaces the answered one and is not answered yet
        Robolectric.buildActivity(GameListActivity::class.java).create()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(HomeScreen.waitFor { apkFile().length() == File("stubs/standin/data/autotap-1.2.0.apk").length() })
    }

    @Test
    fun aResumedDownloadWithWrongBytesIsNotInstalledAndIsReported() {
        initUpdate()
        apkFile().parentFile!!.mkdirs()
        File(apkFile().path + ".tmp").writeText("stale bytes")
        startHomeForDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(reported(308))
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(File("stubs/standin/data/autotap-1.2.0.apk").length(), apkFile().length())
    }
}
