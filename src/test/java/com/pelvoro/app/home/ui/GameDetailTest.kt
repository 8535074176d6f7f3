package com.pelvoro.app.home.ui

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.provider.Settings
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import app.core.MultiProcessPref
import com.autotap.app.R
import com.lody.virtual.client.core.VirtualCore
import com.lody.virtual.client.ipc.VAccountManager
import com.pelvoro.app.main.ui.LoadingFragment
import com.pelvoro.app.utils.DimenUtils
import com.pelvoro.app.utils.NotificationHelper
import com.pelvoro.app.utils.NotificationInterceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.game.GameActivity
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class GameDetailTest {
    private lateinit var server: StandInServer
    private val coc = "com.supercell.clashofclans"
    private val selectedKey = "SELECTED_SCRIPTS_IDS_KEY_$coc"
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StandInServer.start()
        HomeScreen.installGame(coc, "Clash of Clans")
        DimenUtils.displayMetrics = null // the app measures the screen once: again for each test's device
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun scripts(detail: Activity): RecyclerView = detail.findViewById(R.id.fragment_game_detail_rv)

    @Test
    fun detailListsTheScriptsWithTheServedUserCountsAndTheScreenFit() {
        val list = scripts(HomeScreen.openDetail())
        assertTrue(HomeScreen.waitFor { HomeScreen.rowTexts(list).any { it.contains("1520") } })
        val rows = HomeScreen.rowTexts(list)
        assertTrue(rows[0], rows[0].startsWith("Clash of Clans"))
        assertTrue(rows[1], rows[1].contains("Script 1: Clash of Clans assistant") && rows[1].contains("1520") && rows[1].contains("Available"))
        assertTrue(rows[2], rows[2].contains("Clash of Clans search") && rows[2].contains("311"))
        assertTrue(server.requests.contains("GET /pelvoRo/script/stat?id=CLANS_PLUGIN_2"))
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp-mdpi")
    fun aScreenOfAnotherSizeIsShownAsNotSupported() {
        val list = scripts(HomeScreen.openDetail())
        assertTrue(HomeScreen.waitFor { HomeScreen.rowTexts(list).size > 1 })
        assertTrue(HomeScreen.rowTexts(list)[1].contains("Your screen resolution is not supported"))
    }

    @Test
    fun selectingAScriptSavesItWhereTheGameReadsItAndTappingAgainClearsIt() {
        val list = scripts(HomeScreen.openDetail())
        assertTrue(HomeScreen.waitFor { HomeScreen.rowTexts(list).size > 2 })
        list.getChildAt(2).findViewById<TextView>(R.id.item_detail_script_tv_add).performClick()
        assertTrue(MultiProcessPref.getInstance().getString(selectedKey, "")!!.contains("\"id\":\"CLANS_PLUGIN_2\""))
        HomeScreen.rowTexts(list)
        list.getChildAt(2).findViewById<TextView>(R.id.item_detail_script_tv_add).performClick()
        assertTrue(MultiProcessPref.getInstance().getString(selectedKey, "")!!.contains("\"id\":\"\""))
    }

    @Test
    // text measured as drawn; a sandbox of its own (another instrumented package)
    @Config(qualifiers = "w240dp-h640dp-xxhdpi", fontScale = 2f, instrumentedPackages = ["com.pelvoro.app.home.adapter"])
    fun aLongDescriptionUnfoldsOnATapAndFoldsOnTheNextAShortOneHasNoFold() {
        val list = scripts(HomeScreen.openDetail())
        assertTrue(HomeScreen.waitFor { HomeScreen.rowTexts(list).size > 2 })
        val desc = { row: Int -> list.getChildAt(row).findViewById<TextView>(R.id.item_detail_script_tv_desc) }
        assertTrue(desc(1).text.toString(), desc(1).text.endsWith("…"))
        desc(1).performClick()
        assertEquals("Collects resources, trains troops and attacks automatically.", desc(1).text.toString())
        desc(1).performClick()
        assertTrue(desc(1).text.endsWith("…"))
        desc(2).performClick()
        assertEquals(View.GONE, list.getChildAt(2).findViewById<View>(R.id.item_detail_script_iv_fold).visibility)
        // this sandbox's push start retries its login until a server answers: here, not in a later test's server
        assertTrue(HomeScreen.waitFor { server.requests.contains("POST /push/PushLogin") })
    }

    private fun readyToPlay() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", ComponentName(app, NotificationInterceptor::class.java).flattenToString())
    }

    /** The game's launch that the container starts (after a tap on Play or a sign-in). */
    private fun gameStarted(): Intent {
        var gameIntent: Intent? = null
        assertTrue(HomeScreen.waitFor {
            gameIntent = gameIntent ?: shadowOf(app).nextStartedActivity
            gameIntent?.component?.className == GameActivity::class.java.name
        })
        return gameIntent!!
    }

    private fun loading(detail: FragmentActivity) = detail.supportFragmentManager.fragments[0].childFragmentManager.findFragmentByTag(LoadingFragment.TAG)

    @Test
    fun playLaunchesTheGameInTheContainerAndTheLoadingScreenClosesWhenItIsCreated() {
        readyToPlay()
        val detail = HomeScreen.openDetail()
        detail.findViewById<TextView>(R.id.fragment_game_detail_tv_launch).performClick()
        val gameIntent = gameStarted()
        assertTrue(VirtualCore.get().isAppInstalled(coc))
        assertTrue(HomeScreen.waitFor { server.bodies.any { it.startsWith("/pelvoRo/script/use data=") } })

        Robolectric.buildActivity(GameActivity::class.java, gameIntent).setup()
        assertTrue(HomeScreen.waitFor { loading(detail) == null })
        assertTrue(shadowOf(app).boundServiceConnections.any { it is NotificationHelper })
    }

    @Test
    fun aSecondPlayAfterTheGameEndedShowsTheLoadingScreenAndSwitchesBrightnessAgain() {
        readyToPlay()
        Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
        val detail = HomeScreen.openDetail()
        val play = detail.findViewById<TextView>(R.id.fragment_game_detail_tv_launch)
        play.performClick()
        val first = Robolectric.buildActivity(GameActivity::class.java, gameStarted()).setup()
        assertTrue(HomeScreen.waitFor { loading(detail) == null })
        first.pause().stop().destroy()
        assertTrue(HomeScreen.waitFor { Settings.System.getInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC })

        play.performClick()
        val second = gameStarted()
        assertNotNull(loading(detail))
        Robolectric.buildActivity(GameActivity::class.java, second).setup()
        assertTrue(HomeScreen.waitFor { loading(detail) == null })
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE))
    }

    @Test
    fun theGoogleSignInPromptSignsInInTheContainerAndTheGameThenStarts() {
        readyToPlay()
        HomeScreen.installGame("com.google.android.gms", "Google Play services")
        HomeScreen.openDetail().findViewById<TextView>(R.id.fragment_game_detail_tv_launch).performClick()
        val prompt = ShadowDialog.getLatestDialog()
        assertEquals("Sign in to Google Play Games before playing?", prompt.window!!.findViewById<TextView>(R.id.tvDesc).text.toString())
        prompt.window!!.findViewById<TextView>(R.id.tvConfirm).performClick()
        gameStarted()
        assertEquals(1, VAccountManager.get().getAccounts(0, "com.google").size)
        assertEquals(prompt, ShadowDialog.getLatestDialog())
    }

    @Test
    fun withNoScriptSelectedPlayAsksFirst() {
        MultiProcessPref.getInstance().putString(selectedKey, "")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val detail = HomeScreen.openDetail()
        detail.findViewById<TextView>(R.id.fragment_game_detail_tv_launch).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        assertEquals("No script selected. Play without a script?", dialog.window!!.findViewById<TextView>(R.id.tvDesc).text.toString())
        assertFalse(VirtualCore.get().isAppInstalled(coc))
    }

    @Test
    fun aGameRemovedFromTheDeviceTurnsPlayIntoInstallWhichOpensTheStore() {
        val detail = HomeScreen.openDetail()
        shadowOf(RuntimeEnvironment.getApplication().packageManager).deletePackage(coc)
        val button = detail.findViewById<TextView>(R.id.fragment_game_detail_tv_launch)
        button.performClick()
        assertEquals("Install", button.text.toString())
        button.performClick()
        val market = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("market://details?id=$coc", market.data.toString())
    }
}
