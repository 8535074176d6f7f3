package app.core

import android.app.Activity
import android.app.AlertDialog
import com.autotap.app.R
import com.yy.yyappupdate.AppUpdateService
import java.lang.ref.WeakReference

/**
 * Tells the user that a newer version is out, with its description. Update downloads the apk and
 * starts its install; both choices are reported to the update server. One dialog shows at a time on
 * an activity.
 */
object VersionUpdateDialog {
    private const val TAG = "VersionUpdateDialog"
    private var shown = WeakReference<AlertDialog>(null)

    @JvmStatic
    fun show(activity: Activity, desc: String): AlertDialog {
        shown.get()?.takeIf { it.isShowing && it.ownerActivity === activity }?.let { return it }
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.update_title)
            .setMessage(desc)
            .setPositiveButton(R.string.update_confirm) { _, _ -> downloadAndInstall() }
            .setNegativeButton(R.string.update_cancel) { _, _ -> AppUpdateService.INSTANCE.reportUserDoNotUpdate() }
            .show()
        dialog.setOwnerActivity(activity)
        shown = WeakReference(dialog)
        return dialog
    }

    private fun downloadAndInstall() {
        val service = AppUpdateService.INSTANCE
        service.reportUserChooseDownload()
        val callback = DownloadCallback { code, apkPath ->
            Logger.info(TAG, "apk download code=$code path=$apkPath")
            if (code == DownloadTask.RESULT_DONE) {
                service.installApk(InstallCallback { installCode, _ -> Logger.warn(TAG, "apk install failed code=$installCode") })
            }
        }
        // no ready query (shown from the home's version info): query first, as VersionUtil does
        if (!service.downloadApk(callback)) {
            service.appUpdateQuery(BuildConfig.versionCode.toLong(), 0, QueryCallback { code, _ -> if (code == 200) service.downloadApk(callback) })
        }
    }
}
