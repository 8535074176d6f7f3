package tv.athena.util.permissions.checker

import android.content.Context

/**
 * Held only when both the standard and the strict check say so.
 */
class DoubleChecker : PermissionChecker {
    override fun check(context: Context, permission: String): Boolean =
            StandardChecker().check(context, permission) && StrictChecker().check(context, permission)
}
