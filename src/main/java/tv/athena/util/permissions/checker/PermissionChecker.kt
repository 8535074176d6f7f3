package tv.athena.util.permissions.checker

import android.content.Context

/**
 * Tells whether the app holds a permission.
 */
interface PermissionChecker {
    fun check(context: Context, permission: String): Boolean
}
