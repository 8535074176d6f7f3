package com.pelvoro.app.utils.upgrade

import android.app.Activity
import app.core.Logger
import app.core.QueryCallback
import app.core.VersionUpdateDialog
import com.yy.yyappupdate.AppUpdateService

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
     * Asks the update server whether a newer version exists and offers it in VersionUpdateDialog
     * when the server asks for a popup, or always when manual (the user asked).
     */
    fun doCheckUpgrade(activity: Activity, manual: Boolean) {
        @Suppress("DEPRECATION")
        val versionCode = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode.toLong()
        try {
            AppUpdateService.INSTANCE.appUpdateQuery(versionCode, 0, QueryCallback { code, result ->
                Logger.info(TAG, "update query code=$code manual=$manual")
                if (code == 200 && (result.popup || manual) && !activity.isFinishing) {
                    VersionUpdateDialog.show(activity, result.description ?: "")
                }
            })
        } catch (e: IllegalStateException) {
            Logger.warn(TAG, "update service not started: ${e.message}")
        }
    }
}
