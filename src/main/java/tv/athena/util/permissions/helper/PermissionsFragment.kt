package tv.athena.util.permissions.helper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.v4.app.Fragment
import app.core.IPermissionRequestListener
import app.core.IRequestSettingCallback

/**
 * A fragment without a view that asks the system for permissions, or opens the app's settings page,
 * and hands the answer back.
 */
class PermissionsFragment : Fragment() {
    private var listener: IPermissionRequestListener? = null
    private var settingCallback: IRequestSettingCallback? = null

    fun startRequest(permissions: Array<String>, listener: IPermissionRequestListener) {
        this.listener = listener
        requestPermissions(permissions, REQUEST_PERMISSIONS)
    }

    fun startSetting(activity: Activity, callback: IRequestSettingCallback) {
        settingCallback = callback
        startActivityForResult(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.packageName, null)), REQUEST_SETTING)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_PERMISSIONS) listener?.onRequestPermissionsResult(permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_SETTING) settingCallback?.onFromSettingReturn()
    }

    private companion object {
        const val REQUEST_PERMISSIONS = 1
        const val REQUEST_SETTING = 2
    }
}
