package com.quaredex.plugin

import app.core.Logger
import app.core.MultiProcessPref
import com.quaredex.hiido.PelvoRoHiidoReporter
import com.quaredex.http.GameDetailDataRepository
import io.reactivex.schedulers.Schedulers

/**
 * What the in-game side calls on the host app: logging, statistics, the store shared with the host
 * (MultiProcessPref, the same one the detail screen saves the selected script in) and the script
 * usage report.
 */
class PluginBridge private constructor() {

    companion object {
        private const val TAG = "PluginBridge"
        private val instance = PluginBridge()

        @JvmStatic
        fun get(): PluginBridge = instance
    }

    private val store get() = MultiProcessPref.getInstance()

    fun log(tag: String, msg: String) = Logger.info(tag, msg)

    /** Sends the statistics event named by type with its values. */
    fun hiidoReport(type: String, key1: String, key2: String, key3: String, key4: String, key5: String) {
        when (type) {
            "REPORT_START_SCRIPT" -> PelvoRoHiidoReporter.reportScriptStartEvent(key1, key2, key3, key4, key5)
            "REPORT_STOP_SCRIPT" -> PelvoRoHiidoReporter.reportScriptStopEvent(key1, key2, key3, key4, key5)
            "REPORT_CLICK_SCRIPT" -> PelvoRoHiidoReporter.reportScriptClickEvent(key1)
            "REPORT_DIALOG_EXPOSURE" -> PelvoRoHiidoReporter.reportDialogExposureEvent(key1)
            "REPORT_GAME_DURATION" -> PelvoRoHiidoReporter.reportGameDuration(key1, key2, key3)
            else -> Logger.warn(TAG, "unknown report $type")
        }
    }

    fun containsKey(key: String): Boolean = store.contains(key)

    fun getSPString(key: String, defValue: String?): String? = store.getString(key, defValue)

    fun putSPString(key: String, value: String?) {
        store.putString(key, value)
    }

    fun getSPInt(key: String, defValue: Int): Int = store.getInt(key, defValue)

    fun getSPBoolean(key: String): Boolean = store.getBoolean(key, false)

    fun getSPBooleanDefaultTrue(key: String): Boolean = store.getBoolean(key, true)

    fun putSPBoolean(key: String, value: Boolean) {
        store.putBoolean(key, value)
    }

    /** Reports to the server that the script is used, in the background. */
    fun postScriptUsingData(scriptId: String) {
        GameDetailDataRepository.postScriptUsingData(scriptId)
            .subscribeOn(Schedulers.io())
            .subscribe({ Logger.debug(TAG, "script use $scriptId: ${it.code}") }, { Logger.error(TAG, "script use failed: ${it.message}") })
    }
}
