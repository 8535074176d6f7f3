package tv.athena.util.permissions.checker

import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat

/**
 * The runtime-permission state the system keeps for the app.
 */
class StandardChecker : PermissionChecker {
    override fun check(context: Context, permission: String): Boolean =
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
