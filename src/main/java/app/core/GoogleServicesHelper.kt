package app.core

import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import com.lody.virtual.client.core.VirtualCore
import com.lody.virtual.client.ipc.VActivityManager

/**
 * Google sign-in for games run in the container: whether Google Play services are there, the
 * sign-in screen, and the count of failed sign-ins that the container's callback reads.
 */
object GoogleServicesHelper {
    private const val GMS_PACKAGE = "com.google.android.gms"
    private const val RETRY_KEY = "gms_signin_retry"

    @JvmStatic
    fun isGmsAvailable(): Boolean = VirtualCore.get().isOutsideInstalled(GMS_PACKAGE)

    /** Opens the container's add-account screen for a Google account. */
    @JvmStatic
    fun startSignIn(context: Context) {
        val intent = Intent(android.provider.Settings.ACTION_ADD_ACCOUNT)
            .putExtra(android.provider.Settings.EXTRA_ACCOUNT_TYPES, arrayOf("com.google"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            VActivityManager.get().startActivity(intent, 0)
        } catch (e: Exception) {
            Logger.logException("GoogleServicesHelper", "startSignIn", e)
        }
    }

    @JvmStatic
    fun onSignInFailed(context: Context) {
        val pref = MultiProcessPref.getInstance()
        pref.putInt(RETRY_KEY, pref.getInt(RETRY_KEY, 0) + 1)
        Logger.info("GoogleServicesHelper", "sign-in failed, accounts: ${AccountManager.get(context).getAccountsByType("com.google").size}")
    }
}
