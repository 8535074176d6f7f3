package tv.athena.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager

/**
 * The device's network as the config request and feedback report it.
 */
object NetworkUtil {

    @Suppress("DEPRECATION")
    private fun activeNetwork(context: Context): NetworkInfo? =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        @Suppress("DEPRECATION")
        return context != null && activeNetwork(context)?.isConnected == true
    }

    /**
     * "wifi", "2g", "3g", "4g", "mobile" for another mobile network, "none" without one.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context): String {
        val info = activeNetwork(context)
        if (info == null || !info.isConnected) return "none"
        if (info.type == ConnectivityManager.TYPE_WIFI) return "wifi"
        return when (info.subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_IDEN -> "2g"
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B,
            TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_1xRTT -> "3g"
            TelephonyManager.NETWORK_TYPE_LTE -> "4g"
            else -> "mobile"
        }
    }

    /**
     * The SIM operator code (MCC+MNC), "" without a SIM.
     */
    @JvmStatic
    fun getIsp(context: Context): String =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.simOperator ?: ""

    /**
     * The SIM operator's name, "" without a SIM.
     */
    @JvmStatic
    fun getServiceProvider(context: Context): String =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.simOperatorName ?: ""

    /**
     * The network type, or "none" when offline (the same words as getNetworkType).
     */
    @JvmStatic
    fun getNetworkState(context: Context): String = getNetworkType(context)
}
