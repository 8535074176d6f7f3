package app.core

import android.os.Build
import android.support.v4.app.FragmentActivity

/**
 * [PermissionRequestFactory] 实现 PermissionRequest 的工厂，生产 Request 对象
 * 权限申请接口
 */
object PermissionRequestFactory {
    /**
     * 生成权限请求的 Factory
     */
    fun createRequestFactory(activity: FragmentActivity,
                             mPermissions: Array<String>): PermissionRequest<List<String>> {
        // Below API 23 permissions are granted at install, so the legacy request only checks them
        // and never prompts.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // >= Android 6.0 need request  in workflow
            MarshmallowPermissionRequest(activity, mPermissions)
        } else {
            LegacyPermissionRequest(activity, mPermissions)
        }
    }
}
