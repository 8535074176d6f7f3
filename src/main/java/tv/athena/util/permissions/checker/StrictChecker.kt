package tv.athena.util.permissions.checker

import android.content.Context
import android.support.v4.content.PermissionChecker as SystemPermissionChecker

/**
 * The permission together with the app-op the system keeps for it, which can be switched off while
 * the permission itself stays granted.
 */
class StrictChecker : PermissionChecker {
    override fun check(context: Context, permission: String): Boolean =
            SystemPermissionChecker.checkSelfPermission(context, permission) == SystemPermissionChecker.PERMISSION_GRANTED
}
