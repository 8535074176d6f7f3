/*
 * Shared permission utilities: a headless fragment found or added by tag, a main-thread handler,
 * three checkers, and filters over permission names. The filters take names as varargs and return
 * new lists in input order. The rationale-based filters need API 23 and give useful answers only
 * after a request was made.
 */
package tv.athena.util.permissions.helper

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.app.FragmentManager
import tv.athena.util.permissions.checker.DoubleChecker
import tv.athena.util.permissions.checker.StandardChecker
import tv.athena.util.permissions.checker.StrictChecker

object PermissionHelper {

    /** fragment TAG */
    const val PERMISSION_FRAGMENT_TAG = "permission_fragment_tag"

    /** handler */
    val MAIN_HANDLER by lazy { Handler(Looper.getMainLooper()) }

    /** checker util */
    val STANDARD_CHECKER = StandardChecker()

    /**
     * Built only on first use, unlike STANDARD_CHECKER, which is created with the object.
     */
    val STRICT_CHECKER by lazy { StrictChecker() }

    val DOUBLE_CHECKER by lazy { DoubleChecker() }

    /**
     * 兼容fragment版添加
     */
    fun getPermissionsFragment(fragmentManager: FragmentManager): PermissionsFragment {
        // A fragment already registered under the tag is reused. commitNow attaches a new one
        // synchronously, so the caller can use it at once.
        var permissionsFragment =
            fragmentManager.findFragmentByTag(PERMISSION_FRAGMENT_TAG) as? PermissionsFragment
        if (permissionsFragment == null) {
            permissionsFragment = PermissionsFragment()
            fragmentManager.beginTransaction().add(permissionsFragment, PERMISSION_FRAGMENT_TAG).commitNow()
        }
        return permissionsFragment
    }

    @Suppress("unused")
    fun getDeniedPermissions(context: Context, vararg permissions: String)
            : MutableList<String> {
        // STANDARD_CHECKER is used on API 23 and up, STRICT_CHECKER below. Names that fail check
        // are collected, so empty input yields an empty list.
        val checker = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) STANDARD_CHECKER else STRICT_CHECKER
        val permissionsList = mutableListOf<String>()
        permissions.forEach { if (!checker.check(context, it)) permissionsList.add(it) }
        return permissionsList
    }

    /** ---------activity function ---------*/

    /**
     * 返回需要向用户说明原因的权限
     */
    @TargetApi(23)
    @Suppress("unused")
    fun getRationalePermissions(activity: Activity, vararg permissions: String)
            : MutableList<String> {
        // Keeps the names for which the system advises explaining the request.
        val permissionsList = ArrayList<String>(1)
        permissions.forEach { permission ->
            //官方说法：@return Returns true if the app has requested this permission previously and the user denied the request
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                permissionsList.add(permission)
            }
        }
        return permissionsList
    }

    /**
     * 如果存在一个权限被永久拒绝，返回true，
     */
    @TargetApi(23)
    @Suppress("unused")
    fun hasAlwaysDeniedPermission(activity: Activity,
                                  vararg deniedPermissions: String)
            : Boolean {
        // Returns true at the first name whose rationale flag is false. That flag is also false
        // for a permission never requested, so only pass names the user just denied. Example:
        // CAMERA denied with "don't ask again" gives false, so the result is true.
        deniedPermissions.forEach { permission ->
            //官方说法：@return Returns true if the app has requested this permission previously and the user denied the request
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                return true
            }
        }
        return false
    }

    /**
     * 返回被永久拒绝的权限
     */
    @TargetApi(23)
    fun getAlwaysDeniedPermissions(activity: Activity,
                                   vararg deniedPermissions: String)
            : MutableList<String> {
        // Same test as above, but it collects every matching name instead of stopping at the
        // first.
        val permissionsList = ArrayList<String>(1)
        deniedPermissions.forEach { permission ->
            //官方说法：@return Returns true if the app has requested this permission previously and the user denied the request
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                permissionsList.add(permission)
            }
        }
        return permissionsList
    }
}
