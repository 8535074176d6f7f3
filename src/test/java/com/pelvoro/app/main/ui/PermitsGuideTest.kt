package com.pelvoro.app.main.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.widget.TextView
import app.core.AppController
import app.core.AppLaunchViewModelFactory
import app.core.LegacyPermissionRequest
import com.airbnb.lottie.LottieAnimationView
import com.autotap.app.R
import com.pelvoro.app.home.ui.HomeScreen
import com.pelvoro.app.utils.DimenUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.game.GameActivity
import standin.server.StandInServer
import tv.athena.util.permissions.helper.PermissionAction
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class PermitsGuideTest {
    private lateinit var server: StandInServer
    private val app get() = RuntimeEnvironment.getApplication()
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @Before
    fun setUp() {
        server = StandInServer.start()
        HomeScreen.installGame("com.supercell.clashofclans", "Clash of Clans")
        DimenUtils.displayMetrics = null
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", "") // no notification access
        // the launch's view-model factory and controller keep the first context they get: this test's
        for (type in listOf(AppLaunchViewModelFactory::class.java, AppController::class.java)) {
            type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Shows the guide the intent names; a tap on it closes it. */
    private fun showGuide(intent: Intent, animation: Int): List<String> {
        val guide = Robolectric.buildActivity(PermitsOverlayActivity::class.java, intent).setup().get()
        val anim = guide.findViewById<LottieAnimationView>(animation)
        assertTrue(HomeScreen.waitFor { anim.composition != null })
        val texts = HomeScreen.texts(guide.window.decorView)
        anim.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        assertTrue(guide.isFinishing)
        return texts
    }

    /** The activities started since the last call, oldest first. */
    private fun started(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList().reversed()

    @Test
    fun playShowsTheAccessibilityGuideAsksForStorageAndShowsTheNotificationGuideAtLaunch() {
        val detail = HomeScreen.openDetail()
        detail.findViewById<TextView>(R.id.fragment_game_detail_tv_launch).performClick()

        val (settings, accessibility) = started()
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.action)
        assertEquals("accessibility_guide.json", accessibility.getStringExtra(PermitsOverlayActivity.EXTRA_NAME))
        assertTrue(showGuide(accessibility, R.id.permits_anim).contains("Find AutoTap under Installed services and turn it on"))

        // the storage request through the permission framework: the system asks, the user allows
        val request = shadowOf(detail).lastRequestedPermission
        assertEquals(storage.toList(), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(*storage)
        detail.onRequestPermissionsResult(request.requestCode, storage, IntArray(2) { PackageManager.PERMISSION_GRANTED })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

        val launched = started().toMutableList()
        val (notificationSettings, notification) = launched
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, notificationSettings.action)
        assertEquals(PermitsOverlayActivity::class.java.name, notification.component!!.className)
        assertTrue(showGuide(notification, R.id.notificationAnim).contains("Find AutoTap in the list and allow notification access"))
        // the launch goes on: the game starts
        assertTrue(HomeScreen.waitFor { launched.addAll(started()); launched.any { it.component?.className == GameActivity::class.java.name } })
    }

    @Test
    fun theLegacyRequestAnswersOnceGrantedWithAllOrDeniedWithTheMissingOnes() {
        val answers = mutableListOf<String>()
        val request = { LegacyPermissionRequest(app, storage)
                .onGranted(PermissionAction { answers.add("granted $it") })
                .onDenied(PermissionAction { answers.add("denied $it") }) }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        request().start()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        request().start()
        assertEquals(listOf("denied [${storage[1]}]", "granted ${storage.toList()}"), answers)
    }
}
