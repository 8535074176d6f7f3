/*
 * Opens the system settings page through the permissions fragment and registers itself as the
 * return callback. When the user comes back, the stored return action runs 100 ms later on the
 * main handler.
 */
package app.core

import android.support.v4.app.FragmentActivity
import tv.athena.util.permissions.helper.PermissionAction
import tv.athena.util.permissions.helper.PermissionHelper

/**
 *
 * 从手机系统的设置界面返回
 *
 */
class SettingRequest(private val fragmentActivity: FragmentActivity)
    : IRequestSettingCallback, ISettingRequest {

    /**
     * 当从手机系统权限申请界面返回
     */
    var returnAction: PermissionAction<Unit>? = null

    override fun onReturn(returnAction: PermissionAction<Unit>): ISettingRequest {
        this.returnAction = returnAction
        return this
    }

    override fun onFromSettingReturn() {
        // 延迟 100ms 执行 returnAction
        PermissionHelper.MAIN_HANDLER.postDelayed({
            // If onReturn was never called, the return from settings is silently ignored.
            returnAction?.accept(Unit)
        }, 100)
    }

    /**
     * 开始权限设置页面
     */
    override fun start() {
        val fragment = PermissionHelper.getPermissionsFragment(fragmentActivity.supportFragmentManager)
        fragment.startSetting(fragmentActivity, this)
    }
}
