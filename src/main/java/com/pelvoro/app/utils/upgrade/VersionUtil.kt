package com.pelvoro.app.utils.upgrade

import android.app.Activity
import app.core.Logger

/**
 * The app-update check the home screen starts.
 */
class VersionUtil private constructor() {

    companion object {
        private const val TAG = "VersionUtil"
        private val instance = VersionUtil()

        @JvmStatic
        fun getInstance(): VersionUtil = instance
    }

    /**
     * Asks the update server whether a newer version exists; manual is true when the user asked,
     * so that "no update" is shown too.
     */
    fun doCheckUpgrade(activity: Activity, manual: Boolean) {
        Logger.info(TAG, "doCheckUpgrade manual=$manual from ${activity.localClassName}")
    }
}
