package tv.athena.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * The market (channel) the build was made for: the manifest meta-data Channel_ID, as the update
 * check reads it; "" when the manifest names none.
 */
object MarketUtil {
    @JvmStatic
    fun getMarket(context: Context): String {
        return try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.get("Channel_ID")?.toString() ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}
