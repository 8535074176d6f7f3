package com.pelvoro.app.home.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.autotap.app.R
import com.pelvoro.app.main.ui.feedback.FeedbackActivity
import com.quaredex.webview.WebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.server.FeedbackRoute
import standin.server.StandInServer
import tv.athena.filetransfer.impl.service.FileTransferProcess
import tv.athena.klog.hide.writer.LogWriter
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer.start()
        // the host binds no service by itself: hand it the transfer service's binder
        val app = RuntimeEnvironment.getApplication()
        val process = Robolectric.buildService(FileTransferProcess::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, FileTransferProcess::class.java), process.onBind(Intent()))
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Home -> its settings control -> SettingActivity, as started. */
    private fun openSettings(): SettingActivity {
        HomeScreen.installGame("com.supercell.clashofclans", "Clash of Clans")
        val home = Robolectric.buildActivity(GameListActivity::class.java).setup().get()
        assertTrue(HomeScreen.waitFor { home.findViewById<View>(R.id.fragment_game_lis_setting) != null })
        home.findViewById<View>(R.id.fragment_game_lis_setting).performClick()
        return started(home, SettingActivity::class.java)
    }

    private fun <T : Activity> started(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun openFeedback(issue: Int): FeedbackActivity {
        val settings = openSettings()
        settings.findViewById<View>(R.id.tv_feedback).performClick()
        val feedback = started(settings, FeedbackActivity::class.java)
        val issues = feedback.findViewById<RecyclerView>(R.id.feedback_issues_recyclerView)
        assertEquals(6, HomeScreen.rowTexts(issues).size)
        issues.getChildAt(issue).performClick()
        return feedback
    }

    @Test
    fun settingsShowTheVersionAndTheUploadScriptPage() {
        val settings = openSettings()
        assertEquals("1.1.6 ", settings.findViewById<TextView>(R.id.tv_version).text.toString())
        settings.findViewById<View>(R.id.tv_upload_script).performClick()
        HomeScreen.waitFor { settings.findViewById<View>(R.id.tv_content) != null }
        assertTrue(settings.findViewById<TextView>(R.id.tv_content).text.startsWith("Wrote a script for a game?"))
        assertTrue(HomeScreen.waitFor { server.bodies.any(event("10003", "0003")) })
    }

    private fun event(id: String, label: String) = { body: String -> body.startsWith("/c.gif ") && body.substringAfter(' ').split('&').containsAll(listOf("eid=$id", "label=$label")) }

    @Test
    fun feedbackArrivesWithTheZippedLogs() {
        // the app's log folder (the writer's folder is fixed by the first test of this JVM)
        File(RuntimeEnvironment.getApplication().filesDir, "logs").mkdirs()
        File(LogWriter.logDir()).apply { mkdirs() }.resolve("logs_feedback.txt").writeText("a log line\n")
        val feedback = openFeedback(5)
        feedback.findViewById<TextView>(R.id.feedback_other_issue_et).text = "x".repeat(250)
        assertEquals(200, feedback.findViewById<TextView>(R.id.feedback_other_issue_et).text.length)
        assertEquals("200/200", feedback.findViewById<TextView>(R.id.wordCountIndicator).text.toString())
        feedback.findViewById<TextView>(R.id.emailEdit).text = "player@mail.example"
        feedback.findViewById<View>(R.id.submitBtn).performClick()
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast())
        assertTrue(feedback.isFinishing)

        assertTrue(HomeScreen.waitFor { FeedbackRoute.received.isNotEmpty() })
        val sent = FeedbackRoute.received.last()
        assertTrue(server.requests.contains("POST /userFeedback"))
        assertEquals("YOUR_FEEDBACK_APP_ID", sent.nyy.getString("appId"))
        val data = sent.nyy.getJSONObject("data")
        assertEquals("Others : " + "x".repeat(200), data.getString("feedback"))
        assertEquals("player@mail.example", data.getString("contactInfo"))
        assertTrue(sent.fileName, sent.fileName.endsWith(".zip"))
        assertTrue(sent.entries.toString(), sent.entries.contains("logs_feedback.txt"))
    }

    @Test
    fun anEmptyEmailShowsItsTipAndSendsNothing() {
        val feedback = openFeedback(0)
        feedback.findViewById<View>(R.id.submitBtn).performClick()
        assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast())
        assertFalse(feedback.isFinishing)
        assertFalse(server.requests.contains("POST /userFeedback"))
    }

    @Test
    fun theAgreementOpensInTheWebPageAndPullingReloadsIt() {
        val settings = openSettings()
        settings.findViewById<View>(R.id.tv_agreement).performClick()
        val page = started(settings, WebViewActivity::class.java)
        val web = page.findViewById<WebView>(R.id.webview)
        assertEquals("http://www.sampleapp.example/agreement?app=sampleapp", shadowOf(web).lastLoadedUrl)
        assertTrue(HomeScreen.waitFor { server.bodies.any(event("10002", "0003")) })
        settings.findViewById<View>(R.id.tv_privacy).performClick()
        assertTrue(HomeScreen.waitFor { server.bodies.any(event("10002", "0004")) })

        val refresh = page.findViewById<View>(R.id.smart_refresh_layout)
        refresh.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY))
        refresh.layout(0, 0, 1080, 1800)
        assertEquals(0, shadowOf(web).reloadInvocations)
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 150f,
                MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f)) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 500f, y, 0))
        }
        assertEquals(1, shadowOf(web).reloadInvocations)
    }
}
