package com.pelvoro

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import app.core.Logger
import com.quaredex.plugin.event.EngineStopEvent
import com.quaredex.plugin.event.HudDisplayEvent
import com.quaredex.plugin.event.HudMsgEvent
import com.quaredex.rxbus.RxBus
import com.pelvoro.shell.ShellInterceptor
import standin.engine.ScriptEngine

/**
 * The in-game side's core: the resources and context the overlays and dialogs inflate with, the game's
 * current activity, and the script engine, which runs a script on its own thread. While it runs, its
 * progress goes to the HUD (HudMsgEvent); when it ends by itself, EngineStopEvent is posted, and
 * stopScript() hides the HUD.
 */
object PluginCore {
    private const val TAG = "PluginCore"

    /** Kotlin callers name the object as Java does. */
    @Suppress("PropertyName")
    val INSTANCE: PluginCore
        get() = this

    lateinit var resources: Resources
    lateinit var hostContext: Context
    @Volatile
    var activity: Activity? = null

    @Volatile
    private var engine: Thread? = null

    @JvmStatic
    fun scriptRunning(): Boolean = engine?.isAlive == true

    /**
     * Runs the script scriptPath with its arguments argsJson (and the engine's base library
     * basePath) on a new thread; false when a script runs already.
     */
    @JvmStatic
    @Synchronized
    fun startScript(scriptPath: String, appKey: String, argsJson: String, basePath: String): Boolean {
        if (scriptRunning()) {
            return false
        }
        val thread = Thread({
            val me = Thread.currentThread()
            val why = try {
                ScriptEngine.run(scriptPath, appKey, argsJson, basePath, object : ScriptEngine.Host {
                    // a stopped script's last line does not reach the hidden HUD
                    override fun hud(msg: String) {
                        if (engine === me) RxBus.get().post(HudMsgEvent(msg))
                    }
                    override fun stopped(): Boolean = engine !== me
                })
            } catch (e: Exception) {
                Logger.error(TAG, "script failed: $e")
                "error: ${e.message}"
            }
            Logger.info(TAG, "script ended: $why")
            if (engine === me) {
                engine = null
                RxBus.get().post(EngineStopEvent(why))
            }
        }, "script-engine")
        engine = thread
        thread.start()
        ShellInterceptor.obtain(hostContext).require(true)
        return true
    }

    /** Stops the running script, if any, releases the screen frames and hides the HUD. */
    @JvmStatic
    @Synchronized
    fun stopScript() {
        engine?.interrupt()
        engine = null
        ShellInterceptor.release()
        RxBus.get().post(HudDisplayEvent(false))
    }
}
