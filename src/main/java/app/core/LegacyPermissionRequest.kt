/*
 * Permission path for versions before 6.0: it never shows a system dialog, and only checks which
 * permissions are already held, then reports all of them as granted or only the missing ones as
 * denied.
 */
package app.core

import android.content.Context
import tv.athena.util.permissions.helper.PermissionHelper

/**
 * [LegacyPermissionRequest] 对应于6.0以前的版本用户找来处理权限
 */
class LegacyPermissionRequest(private val context: Context, val mPermissions: Array<String>)
    : BasePermissionRequest<List<String>>() {
    /**
     * 执行权限申请
     */
    override fun start() {
        // 快速判断是否有权限，不需要再去申请
        val denyPermissions: List<String> = PermissionHelper.getDeniedPermissions(context, *mPermissions)
        // If the granted action throws, the denied action receives the full requested list
        // instead.
        if (denyPermissions.isEmpty()) {
            // 已经全部命中的话执行 granted 的逻辑
            try {
                // 用户的操作，如果用户抛出非预期的异常，由 denied 来接管权限申请的结果
                getGrantedAction()?.accept(mPermissions.asList())
            } catch (error: Exception) {
                // 权限申请的逻辑将被统一的接管
                getDeniedAction()?.accept(mPermissions.asList())
            }
        } else {
            // 执行 denied 的方法
            getDeniedAction()?.accept(denyPermissions)
        }
    }
}
