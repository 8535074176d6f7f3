package com.pelvoro.utils

import app.core.MultiProcessPref
import com.autotap.app.R
import com.pelvoro.PluginCore
import com.pelvoro.bean.ScriptData
import com.pelvoro.bean.ScriptStatus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The start checks and the argument JSON per script kind, over the stored choices and their keys. */
@RunWith(RobolectricTestRunner::class)
class ScriptArgsBuilderTest {
    private val coc = ScriptArgsBuilder.COC_PACKAGE
    private val cr = ScriptArgsBuilder.CR_PACKAGE
    private val app = RuntimeEnvironment.getApplication()
    private val cache = GameScriptsDataCache.create()

    @Before
    fun setUp() {
        PluginCore.INSTANCE.hostContext = app
        PluginCore.INSTANCE.resources = app.resources
    }

    private fun s(id: Int) = app.getString(id)

    @Test
    fun cocAssistantStartsWhileAnyFunctionIsOnAndTipsWhenAnOnFunctionHasNothingToDo() {
        ScriptArgsBuilder.currentPackage = coc
        assertTrue(ScriptArgsBuilder.isCocAutoEnabled())
        assertEquals("", ScriptArgsBuilder.getCocMissingTip())
        cache.setEnabled(coc, s(R.string.coc_assistant_auto_collect), s(R.string.coc_assistant_auto_collect_main_tower), false)
        cache.setEnabled(coc, s(R.string.coc_assistant_auto_collect), s(R.string.coc_assistant_auto_collect_night_world), false)
        assertEquals(s(R.string.toast_tips_no_collect), ScriptArgsBuilder.getCocMissingTip())
        for (task in app.resources.getStringArray(R.array.clans_task)) {
            cache.setEnabled(coc, s(R.string.coc_assistant_function), task, false)
        }
        assertFalse(ScriptArgsBuilder.isCocAutoEnabled())
        val args = JSONObject(ScriptArgsBuilder.buildArgsJson(coc, s(R.string.coc_assistant_function), app.resources))
        assertEquals(ScriptArgsBuilder.COC_SCRIPT_ID, args.getInt("scriptId"))
        assertFalse(args.getBoolean("autocollect"))
        assertFalse(args.getJSONObject("autoCollectNode").getBoolean("mainTower"))
    }

    @Test
    fun searchArgumentsCarryTheTargetsAndTheAlertsAsThePageShowsThem() {
        ScriptArgsBuilder.currentPackage = coc
        cache.saveSelectedScript(coc, ScriptData("CLANS_PLUGIN_2", coc, "search", "", "", "", 0L, ScriptStatus.Selected))
        val fish = s(R.string.coc_task_search_fish_function)
        assertFalse(ScriptArgsBuilder.hasCocSearchFishTargets())
        cache.setCustomValue(coc, fish, s(R.string.coc_task_search_fish_oil), "800")
        cache.setEnabled(coc, fish, s(R.string.coc_task_search_fish_vibrator), false)
        assertTrue(ScriptArgsBuilder.hasCocSearchFishTargets())
        // stored under $package$function$scriptId$task
        assertEquals("800", MultiProcessPref.getInstance().getString("\$$coc\$$fish\$CLANS_PLUGIN_2\$${s(R.string.coc_task_search_fish_oil)}", ""))
        val args = JSONObject(ScriptArgsBuilder.buildArgsJson(coc, fish, app.resources))
        assertEquals(ScriptArgsBuilder.COC_FISH_SCRIPT_ID, args.getInt("scriptId"))
        assertEquals(800, args.getInt("oil"))
        assertEquals(0, args.getInt("gold"))
        assertTrue(args.getBoolean("voice")) // never set: on, as the page shows it
        assertFalse(args.getBoolean("vibrator"))
    }

    @Test
    fun royaleArgumentsReadTheSwitchesTheRoyalePageStores() {
        ScriptArgsBuilder.currentPackage = cr
        MultiProcessPref.getInstance().putString("gamesizex", "1920")
        cache.setEnabled(cr, s(R.string.cr_assistant_function), s(R.string.cr_assistant_troops_out), false)
        val args = JSONObject(ScriptArgsBuilder.buildArgsJson(cr, s(R.string.cr_assistant_function), app.resources))
        assertEquals(ScriptArgsBuilder.CR_SCRIPT_ID, args.getInt("scriptId"))
        assertFalse(args.getBoolean("troopsOut"))
        assertTrue(args.getBoolean("troopsIn"))
        assertEquals(1920, args.getInt("gamesizex"))
        assertEquals(listOf("1"), (0 until args.getJSONArray("troopsOutNode").length()).map { args.getJSONArray("troopsOutNode").getString(it) })
        assertTrue(ScriptArgsBuilder.isCrAutoEnabled())
        // requesting is on but no card is chosen for it (none is, at first)
        assertEquals(s(R.string.toast_tips_no_request), ScriptArgsBuilder.getCrMissingTip())
        for (task in app.resources.getStringArray(R.array.royale_task)) {
            cache.setEnabled(cr, s(R.string.cr_assistant_function), task, false)
        }
        assertFalse(ScriptArgsBuilder.isCrAutoEnabled())
    }
}
