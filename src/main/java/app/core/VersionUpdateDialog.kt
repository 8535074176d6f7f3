package app.core

import android.app.Activity
import android.app.AlertDialog
import com.autotap.app.R

/**
 * Tells the user that a newer version is out, with its description.
 */
object VersionUpdateDialog {
    @JvmStatic
    fun show(activity: Activity, desc: String): AlertDialog =
        AlertDialog.Builder(activity)
            .setTitle(R.string.update_title)
            .setMessage(desc)
            .setPositiveButton(R.string.update_confirm, null)
            .setNegativeButton(R.string.update_cancel, null)
            .show()
}
