package com.pelvoro

import android.app.Activity
import android.app.DialogFragment
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.core.CocAutoCollectFragment
import app.core.CocFuncFragment
import app.core.CocSearchFishFragment
import app.core.FloatingManager
import app.core.GameScriptsCache
import app.core.HudOverlay
import app.core.CRFuncFragment
import app.core.TaskSettingDialog
import app.core.TaskSettingDialog2
import com.autotap.app.R
import com.pelvoro.accessibility.AshmemBitmapService
import com.pelvoro.accessibility.IAshmemBitmapService
import com.pelvoro.screenshot.MediaProjectionRequestActivity
import com.pelvoro.utils.GameScriptsDataCache
import com.pelvoro.utils.ScriptArgsBuilder
import com.lody.virtual.client.core.VirtualCore
import com.pelvoro.app.home.ui.HomeScreen
import com.pelvoro.shell.ShellBridge
import com.quaredex.model.ScriptBean
import com.quaredex.plugin.event.HudMsgEvent
import com.quaredex.rxbus.RxBus
import io.reactivex.plugins.RxJavaPlugins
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import standin.game.GameActivity
import standin.server.StandInServer
import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** The game launched in the container: the ball, the task dialog, a script's start, its HUD and its stop. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class InGameTest {
    private lateinit var server: StandInServer
    private val coc = "com.supercell.clashofclans"

    @Before
    fun setUp() {
        server = StandInServer.start()
        HomeScreen.installGame(coc, "Clash of Clans")
        // each launch is a new game process: no overlays of an earlier one
        FloatingManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun tearDown() {
        PluginCore.stopScript()
        server.stop()
    }

    private fun waitFor(condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return true
            Thread.sleep(20)
        }
        return false
    }

    private fun launchGame(pkg: String = coc): Activity {
        VirtualCore.get().installPackage(pkg)
        return Robolectric.buildActivity(GameActivity::class.java, VirtualCore.get().getLaunchIntent(pkg, 0)).setup().get()
    }

    private fun overlay(name: String): Any {
        val manager = FloatingManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null)
        return FloatingManager::class.java.getDeclaredField(name).apply { isAccessible = true }.get(manager)
    }

    private fun <T> field(owner: Any, name: String): T =
        @Suppress("UNCHECKED_CAST") (owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner) as T)

    private fun dialog(game: Activity): DialogFragment? =
        game.fragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull { it.dialog?.isShowing == true }

    private fun tap(view: View) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
    }

    @Test
    fun theBallShowsOnTheGameAndOpensTheDialogWithTheScriptSelectedOnTheDetailScreen() {
        GameScriptsCache.getInstance().saveSelectedScriptsLocal(coc,
            ScriptBean("CLANS_PLUGIN_2", coc, "Clash of Clans search", "coc assit", "", "Clash of Clans"))
        val game = launchGame()
        val ball = overlay("ballFloating")
        assertTrue(waitFor { field<android.widget.PopupWindow?>(ball, "popupWindow")?.isShowing == true })
        assertEquals(game, PluginCore.INSTANCE.activity)
        assertTrue(waitFor { dialog(game) != null })
        val dialog = dialog(game) as TaskSettingDialog
        assertEquals("Script:Clash of Clans search", dialog.view.findViewById<TextView>(R.id.tv_script_title).text.toString())
        assertTrue(waitFor { game.fragmentManager.fragments.isNotEmpty() && dialog.childFragmentManager.fragments.any { it is CocSearchFishFragment } })
        val tasks = dialog.view.findViewById<ListView>(R.id.lv_task_name)
        assertEquals(listOf("Search"), (0 until tasks.adapter.count).map { tasks.adapter.getView(it, null, tasks).let { v -> (v as TextView).text.toString() } })
    }

    @Test
    fun startRunsTheScriptWithTheChosenSettingsTheHudShowsItAndATapOnTheBallStopsIt() {
        val game = launchGame()
        assertTrue(waitFor { dialog(game) != null })
        val dialog = dialog(game) as TaskSettingDialog
        assertTrue(waitFor { dialog.childFragmentManager.fragments.any { it is CocFuncFragment && it.view != null } })
        // switch off "Auto attack" on the function page
        val page = dialog.childFragmentManager.fragments.first { it is CocFuncFragment }.view as ListView
        page.performItemClick(null, 0, 0)
        // the game's screen: one colour the engine must see, and a view its taps must reach
        val screen = game.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0)
        screen.setBackgroundColor(0xff3366cc.toInt())
        val touched = CopyOnWriteArrayList<String>()
        screen.setOnTouchListener { _, e -> touched.add("${e.rawX.toInt()},${e.rawY.toInt()}"); true }
        val sent = CopyOnWriteArrayList<String>()
        val watch = RxBus.get().toObservable(HudMsgEvent::class.java).subscribe { sent.add(it.msg) }
        dialog.view.findViewById<TextView>(R.id.btn_start).performClick()
        assertTrue(PluginCore.scriptRunning())
        val hud = overlay("hudFloating")
        val hudText = { field<TextView?>(hud, "textView")?.text?.toString() ?: "" }
        assertTrue("$sent / ${hudText()}", waitFor { hudText().contains("/10: tap (") && hudText() in sent })
        watch.dispose()
        // what the engine read at its tap is the game's colour, and the tap reached the game's view
        val step = sent.first { it.contains("/10: tap (") }
        assertTrue(step, step.endsWith(" colour 3366cc"))
        assertTrue(touched.toString(), touched.contains(step.substringAfter("tap (").substringBefore(")")))
        // the engine's first line names the script and the tasks the argument JSON enables
        assertTrue(sent[0], sent[0].startsWith("coc_data.cfg #10000001: ") && sent[0].contains("autobuild") && sent[0].contains("troopsOut"))
        assertFalse(sent[0], sent[0].contains("autoattack"))
        assertTrue(waitFor { server.bodies.any { it.startsWith("/pelvoRo/script/use data=") } })

        val ball = overlay("ballFloating")
        assertTrue(waitFor { field<View>(ball, "animView").visibility == View.VISIBLE })
        tap(field(ball, "animView"))
        assertFalse(PluginCore.scriptRunning())
        assertTrue(waitFor { field<View>(hud, "floatingView").visibility == View.INVISIBLE && hudText().isEmpty() })
    }

    @Test
    fun aSecondPlayGetsItsOwnBallAndHudAndRunsAScript() {
        VirtualCore.get().installPackage(coc)
        val first = Robolectric.buildActivity(GameActivity::class.java, VirtualCore.get().getLaunchIntent(coc, 0)).setup()
        assertTrue(waitFor { dialog(first.get()) != null })
        // leave the game, then Play again
        first.pause().stop().destroy()
        val game = launchGame()
        assertTrue(waitFor { field<android.widget.PopupWindow?>(overlay("ballFloating"), "popupWindow")?.isShowing == true && dialog(game) != null })
        dialog(game)!!.view.findViewById<TextView>(R.id.btn_start).performClick()
        assertTrue(PluginCore.scriptRunning())
        assertTrue(waitFor { field<TextView?>(overlay("hudFloating"), "textView")?.text?.isNotEmpty() == true })
    }

    @Test
    fun theTaskDialogsAndTheirPagesComeBackWhenTheGameIsRecreated() {
        HomeScreen.installGame(ScriptArgsBuilder.CR_PACKAGE, "Clash Royale")
        for (pkg in listOf(ScriptArgsBuilder.CR_PACKAGE, coc)) {
            VirtualCore.get().installPackage(pkg)
            val game = Robolectric.buildActivity(GameActivity::class.java, VirtualCore.get().getLaunchIntent(pkg, 0)).setup()
            assertTrue(waitFor { dialog(game.get()) != null })
            // a rotation: the system rebuilds the dialog and its pages through their empty constructors
            game.recreate()
            assertTrue(pkg, waitFor { dialog(game.get())?.view?.findViewById<ListView>(R.id.lv_task_name)?.adapter?.count == 4 })
            if (pkg == coc) {
                // the rebuilt auto-collect page keeps its switch under the function it was given
                val page = dialog(game.get())!!.childFragmentManager.fragments.filterIsInstance<CocAutoCollectFragment>().first()
                page.userVisibleHint = true
                page.view.findViewById<View>(R.id.enable_rl).performClick()
                val task = page.view.findViewById<TextView>(R.id.enable_tv).text.toString()
                val function = PluginCore.INSTANCE.resources.getString(R.string.coc_assistant_function)
                assertFalse(GameScriptsDataCache.create().isEnabledDefaultTrue(coc, function, task))
                // on again; Start runs the script without the ball's listener, which is not restored
                page.view.findViewById<View>(R.id.enable_rl).performClick()
                dialog(game.get())!!.view.findViewById<TextView>(R.id.btn_start).performClick()
                assertTrue(PluginCore.scriptRunning())
            }
            game.pause().stop().destroy()
        }
    }

    @Test
    fun theAutoCollectPageWorksAgainWhenItsViewIsRebuilt() {
        val game = launchGame()
        assertTrue(waitFor { dialog(game) != null })
        val dialog = dialog(game)!!
        val pages = dialog.childFragmentManager
        assertTrue(waitFor { pages.fragments.any { it is CocAutoCollectFragment && it.view != null } })
        val page = pages.fragments.first { it is CocAutoCollectFragment }
        dialog.view.findViewById<ListView>(R.id.lv_task_name).performItemClick(null, 1, 1)
        // its view goes, the page is made visible again before the new view exists, then the view comes back
        pages.beginTransaction().detach(page).commitNow()
        page.userVisibleHint = true
        pages.beginTransaction().attach(page).commitNow()
        val switch = page.view.findViewById<View>(R.id.enable_checkbox)
        val on = switch.isSelected
        page.view.findViewById<View>(R.id.enable_rl).performClick()
        assertEquals(!on, switch.isSelected)
    }

    @Test
    fun aHudWhoseGameEndsBeforeItsPanelIsMadeIgnoresItsMessages() {
        VirtualCore.get().installPackage(coc)
        val game = Robolectric.buildActivity(GameActivity::class.java, VirtualCore.get().getLaunchIntent(coc, 0)).setup()
        val errors = CopyOnWriteArrayList<Throwable>()
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        try {
            HudOverlay(game.get())
            game.pause().stop().destroy()
            RxBus.get().post(HudMsgEvent("Round 1"))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(emptyList<Throwable>(), errors)
        } finally {
            RxJavaPlugins.setErrorHandler(null)
        }
    }

    @Test
    fun royaleStartAsksWhenNoTaskIsOn() {
        HomeScreen.installGame(ScriptArgsBuilder.CR_PACKAGE, "Clash Royale")
        val game = launchGame(ScriptArgsBuilder.CR_PACKAGE)
        assertTrue(waitFor { (dialog(game) as? TaskSettingDialog2)?.childFragmentManager?.fragments?.any { it is CRFuncFragment && it.view != null } == true })
        val dialog = dialog(game)!!
        // switch off all four tasks on the function page
        val page = dialog.childFragmentManager.fragments.first { it is CRFuncFragment }.view as ListView
        (0 until page.adapter.count).forEach { page.performItemClick(null, it, 0) }
        dialog.view.findViewById<TextView>(R.id.btn_start).performClick()
        assertFalse(PluginCore.scriptRunning())
        assertEquals(game.getString(R.string.start_anyway), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun aScriptsStartRequiresFramesAndItsStopReleasesThem() {
        // the frame store, bound as the host binds it
        val app = RuntimeEnvironment.getApplication()
        val store = Robolectric.buildService(AshmemBitmapService::class.java).create().get().onBind(null)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, AshmemBitmapService::class.java), ComponentName(app, AshmemBitmapService::class.java), store)
        val game = launchGame()
        assertTrue(waitFor { dialog(game) != null })
        val frame = Bitmap.createBitmap(game.window.decorView.width, game.window.decorView.height, Bitmap.Config.ARGB_8888)
        IAshmemBitmapService.Stub.asInterface(store).writeBitmap(frame)
        assertNull(AshmemBitmapService.readBitmap())
        dialog(game)!!.view.findViewById<TextView>(R.id.btn_start).performClick()
        assertTrue(waitFor { AshmemBitmapService.readBitmap() === frame })
        // no projection yet: the capture asks the user for one
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.any { it.component?.className == MediaProjectionRequestActivity::class.java.name })
        val ball = overlay("ballFloating")
        assertTrue(waitFor { field<View>(ball, "animView").visibility == View.VISIBLE })
        tap(field(ball, "animView"))
        assertNull(AshmemBitmapService.readBitmap())
    }

    @Test
    fun ocrReadsAWordPaintedOnTheGameAndNothingInABlankArea() {
        val game = launchGame()
        // the game's screen shows one word, large, black on white
        val screen = game.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as TextView
        screen.apply { text = "ATTACK"; textSize = 40f; setTextColor(android.graphics.Color.BLACK); setBackgroundColor(android.graphics.Color.WHITE); setPadding(30, 30, 30, 30) }
        assertTrue(waitFor { screen.layout?.text == "ATTACK" })
        val line = screen.layout.height + 60
        // the script's data path holds Debian's English data in tessdata/
        val data = File(game.filesDir, "ocr").apply { File(this, "tessdata").mkdirs() }
        Files.copy(File("/usr/share/tesseract-ocr/5/tessdata/eng.traineddata").toPath(), File(data, "tessdata/eng.traineddata").toPath(), StandardCopyOption.REPLACE_EXISTING)
        assertTrue(ShellBridge.createOCR(0, data.path, "eng"))
        ShellBridge.lock()
        try {
            assertEquals("ATTACK", ShellBridge.getText(0, 0, screen.width, line, 6, 128, 255, "", ""))
            assertEquals("", ShellBridge.getText(0, line + 200, screen.width, line, 6, 128, 255, "", ""))
        } finally {
            ShellBridge.unlock()
            ShellBridge.releaseOCR()
        }
    }
}
