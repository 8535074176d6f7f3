/*
 * Turns game, banner, chat and skin actions into property maps keyed "key1", "key5" and so on, and
 * forwards them to AnalyticsReporter.reportEvent, always with uid 0. Most methods go through the
 * private reportEvent, which drops events whose ID is null or empty. reportMosChatItem and
 * reportSkinUseInfo call AnalyticsReporter directly with maps that mix String and Int values.
 */
package com.pelvoro.app.main.event

import app.core.AnalyticsReporter
import com.pelvoro.app.main.models.AppSourceType

object HiidoReporter {

    private const val uid = 0L

    /**
     * Skips reporting when eventId is null or empty, so a caller can pass either one in place of a
     * defaulted ID to suppress the event.
     */
    private fun reportEvent(
        eventId: String?, label: String? = null,
        properties: Map<String, String>? = null
    ) {
        if (eventId.isNullOrEmpty()) {
            return
        }
        AnalyticsReporter.reportEvent(uid, eventId, label, properties)
    }

    @JvmOverloads
    fun reportGameTimeEvent(
        label: String? = null,
        packageName: String,
        gamePlayingTime: Int,
        eventId: String? = ADD_APP_EVENT_ID
    ) {
        val properties = hashMapOf<String, String>()
        properties["key5"] = packageName
        properties["key2"] = gamePlayingTime.toString()
        reportEvent(eventId, label, properties)
    }

    fun reportGameCrashEvent(
        packageName: String,
        label: String? = GAME_CRASH_LABEL_ID,
        eventId: String? = ADD_APP_EVENT_ID
    ) {
        val properties = hashMapOf<String, String>()
        // Sends only a game code, not the package name, so crashes from every unlisted package are
        // all reported as "0".
        properties["key1"] = getKeyFromPackageName(packageName)
        reportEvent(eventId, label, properties)
    }

    fun reportBannerClickEvent(url: String) {
        val properties = hashMapOf<String, String>()
        properties["key1"] = url
        properties["key2"] = "1"
        reportEvent(BANNER_EVENT_ID, CLICK_BANNER_LABEL_ID, properties)
    }

    fun reportMosChatItem(name: String, packageName: String, isInstall: Boolean) {
        val properties = hashMapOf<String, Any>()
        properties["key1"] = name
        properties["key3"] = 1
        properties["key5"] = packageName
        properties["key8"] = if (isInstall) 1 else 2
        AnalyticsReporter.reportEvent(
            uid, ADD_APP_EVENT_ID,
            CLICK_MOS_CHAT_ITEM_LABEL_ID, properties
        )
    }

    /**
     * Maps six known package names to the codes "1" to "6". For example, "com.dts.freefireth"
     * gives "5", and any other name gives "0".
     */
    private fun getKeyFromPackageName(packageName: String): String {
        return when (packageName) {
            "com.mobile.legends" -> "1"
            "io.voodoo.holeio" -> "2"
            "com.riseup.game" -> "3"
            "com.kiloo.subwaysurf" -> "4"
            "com.dts.freefireth" -> "5"
            "com.tencent.ig" -> "6"
            else -> "0"
        }
    }

    fun reportGameInnerEvent(packageName: String, appName: String, msg: String) {
        val properties = hashMapOf<String, String>()
        properties["key1"] = appName
        properties["key3"] =
            if (AppSourceType.FROM_SERVER == AppSourceType.FROM_SERVER) "1" else "2"
        properties["key5"] = packageName
        properties["key10"] = msg
        reportEvent(ADD_APP_EVENT_ID, GAME_INNER_EVENT_LABEL_ID, properties)
    }

    fun reportSkinUseInfo(gameName: String, packageName: String, reportTime: Int, skinId: String) {
        val properties = hashMapOf<String, Any>()

        properties["key1"] = gameName
        properties["key3"] =
            if (AppSourceType.FROM_SERVER == AppSourceType.FROM_SERVER) 1 else 2
        properties["key5"] = packageName
        properties["key6"] = reportTime

        properties["key7"] = skinId

        AnalyticsReporter.reportEvent(uid, SKIN_EVENT_ID, "0001", properties)
    }

}
