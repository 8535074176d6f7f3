package com.pelvoro.app.appsflyer

import android.app.Activity
import android.content.Context
import com.appsflyer.j

/**
 * Attribution through AppsFlyer: the app's sessions and game launches.
 */
class AppsFlyerTracker private constructor() {

    companion object {
        private const val EVENT_LAUNCH = "game_launch"
        private val instance = AppsFlyerTracker()

        @JvmStatic
        fun getInstance(): AppsFlyerTracker = instance
    }

    /** Starts an attribution session for the app's start from this activity. */
    fun triggerSession(activity: Activity) {
        j.c().startTracking(activity.application)
    }

    fun trackLaunch(context: Context, pkgName: String, scriptId: String) {
        j.c().trackEvent(context, EVENT_LAUNCH, mapOf<String, Any>("pkg" to pkgName, "script" to scriptId))
    }
}
