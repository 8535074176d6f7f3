/*
 * Sends app analytics to AnalyticsReporter through one public function per event and label pair
 * from HiidoEventIds, attaching string properties under keys key1 to key5. Most functions go
 * through the private reportEvent, which drops a null or empty event id. The policy, setting,
 * share, upload and script-download functions call AnalyticsReporter directly with no properties.
 * Every event carries uid 0, and sign-in success is reported only on the first call in a process.
 */
package com.quaredex.hiido

import app.core.AnalyticsReporter
import app.core.Logger

object PelvoRoHiidoReporter {
    private const val uid = 0L

    /**
     * The label and properties default to null. Every caller here passes a non-empty constant id,
     * so the early return only matters for other callers.
     */
    private fun reportEvent(eventId: String?, label: String? = null, properties:Map<String, String>? = null) {
        if(eventId.isNullOrEmpty()) {
            return
        }
        AnalyticsReporter.reportEvent(uid, eventId, label, properties)
    }

    fun reportAgreementClickEvent(){
        val eventId = MAIN_PAGE_EVENT_ID
        // Calls AnalyticsReporter directly, so no empty-id check runs and no property map is sent.
        AnalyticsReporter.reportEvent(uid, eventId, SERVICE_POLICY_CLICK_LABEL_ID)
    }

    fun reportPrivacyPolicyClickEvent(){
        val eventId = MAIN_PAGE_EVENT_ID
        AnalyticsReporter.reportEvent(uid, eventId, PRIVACY_POLICY_CLICK_LABEL_ID)
    }

    fun reportSettingEvent() {
        val eventId = SETTING_PAGE_EVENT_ID
        AnalyticsReporter.reportEvent(uid, eventId, SETTING_CLICK_LABEL_ID)
    }

    fun reportShareEvent() {
        val eventId = SETTING_PAGE_EVENT_ID
        AnalyticsReporter.reportEvent(uid, eventId, SHARE_CLICK_LABEL_ID)
    }

    fun reportUploadScriptClickEvent() {
        val eventId = SETTING_PAGE_EVENT_ID
        AnalyticsReporter.reportEvent(uid, eventId, UPLOAD_SCRIPT_CLICK_LABEL_ID)
    }

    fun reportScriptDownloadEvent() {
        val eventId = SCRIPT_EVENT_ID
        AnalyticsReporter.reportEvent(uid, eventId, SCRIPT_DOWNLOAD_EVENT_ID)
    }

    /**
     * 点击入口启动游戏
     */
    fun reportEntranceGameLaunchEvent(
        appName: String,
        script: String,
        level: String,
        sessionId: String
    ) {
        // Values are identified only by key: appName, script, level and sessionId go to key1
        // through key4, so reordering the arguments changes what is reported under each key.
        reportEvent(ENTRANCE_PAGE_EVENT_ID, GAME_LAUNCH_CLICK_LABEL_ID, mapOf("key1" to appName,
                "key2" to script,
                "key3" to level,
                "key4" to sessionId))
    }


    fun reportMainPageGameLaunchEvent(appName: String) {
        reportEvent(MAIN_PAGE_EVENT_ID, LAUNCH_CLICK_LABEL_ID, mapOf("key1" to appName))
    }

    fun reportInstalledAppEvent(appName:String) {
        reportEvent(MAIN_PAGE_EVENT_ID, INSTALLED_APP_LABEL_ID, mapOf("key1" to appName))
    }

    fun reportPushClickClickEvent(pushId: String) {
        reportEvent(PUSH_MESSAGE_EVENT_ID, PUSH_CLICK_LABEL_ID, mapOf("key1" to pushId))
    }

    fun reportGameInstallEvent(appName: String) {
        reportEvent(SYSTEM_INFO_EVENT_ID,
            INSTALL_CLICK_LABEL_ID, mapOf("key1" to appName))
    }

    /**
     * The resolution string is sent as given under key1; no format is applied here.
     */
    fun reportResolutionEvent(resolution: String) {
        reportEvent(SYSTEM_INFO_EVENT_ID,
            COLLECT_RESOLUTION_LABEL_ID, mapOf("key1" to resolution))
    }

    /**
     * Each keyN argument is sent unchanged under the property of the same name; the caller decides
     * what each value means.
     */
    fun reportScriptStartEvent(key1: String,
                               key2: String,
                               key3: String,
                               key4: String,
                               key5: String
    ) {
        Logger.debug("PelvoRoHiidoReporter","script start")
        reportEvent(SCRIPT_EVENT_ID, SCRIPT_START_EVENT_ID, mapOf("key1" to key1,
        "key2" to key2,
        "key3" to key3,
        "key4" to key4,
        "key5" to key5))
    }

    fun reportScriptStopEvent(key1: String,
                              key2: String,
                              key3: String,
                              key4: String,
                              key5: String
    ) {
        Logger.debug("PelvoRoHiidoReporter","script start")
        reportEvent(SCRIPT_EVENT_ID, SCRIPT_STOP_EVENT_ID, mapOf("key1" to key1,
            "key2" to key2,
            "key3" to key3,
            "key4" to key4,
            "key5" to key5))
    }

    fun reportScriptClickEvent(key1: String) {
        Logger.debug("PelvoRoHiidoReporter","script click")
        reportEvent(SCRIPT_EVENT_ID, SCRIPT_CLICK_EVENT_ID, mapOf("key1" to key1))
    }

    fun reportDialogExposureEvent(key1: String) {
        Logger.debug("PelvoRoHiidoReporter","script dialog exposure")
        reportEvent(SCRIPT_EVENT_ID, SCRIPT_DIALOG_EXPOSURE_EVENT_ID, mapOf("key1" to key1))
    }

    /**
     * Kept only in memory, so it starts false again in every new process.
     */
    private var isReportSignIn = false

    fun reportSignInSuccess(key1: String) {
        //只会上报一次
        if(isReportSignIn) {
            return
        }
        isReportSignIn = true
        Logger.verbose("PelvoRoHiidoReporter","reportSignInSucess")
        reportEvent(GP_EVENT_ID, GP_LABEL_ID_SUCCESS, mapOf("key1" to key1))
    }

    fun reportShowSignInDialog(key1: String) {
        Logger.verbose("PelvoRoHiidoReporter","reportShowSignInDialog")
        reportEvent(GP_EVENT_ID, GP_LABEL_ID_VIEW, mapOf("key1" to key1))
    }

    fun reportSignIn(key1: String) {
        Logger.verbose("PelvoRoHiidoReporter","reportSignIn")
        reportEvent(GP_EVENT_ID, GP_LABEL_ID_LOGIN, mapOf("key1" to key1))
    }

    /**
     * Sends three properties, key1 to key3, under the game duration label.
     */
    fun reportGameDuration(key1: String, key2: String, key3: String) {
        Logger.verbose("PelvoRoHiidoReporter","reportGameDuration")
        reportEvent(GAME_EVENT_ID,GAME_LABEL_ID_DURATION, mapOf("key1" to key1,
        "key2" to key2,
        "key3" to key3))
    }


    /**
     * Shares GAME_EVENT_ID with the duration report and differs only by label, sending two
     * properties.
     */
    fun reportGameLevel(key1: String, key2: String) {
        Logger.verbose("PelvoRoHiidoReporter","reportGameLevel")
        reportEvent(GAME_EVENT_ID, GAME_LABEL_ID_LEVEL, mapOf("key1" to key1,
            "key2" to key2))
    }
}
