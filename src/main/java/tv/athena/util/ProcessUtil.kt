package tv.athena.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * The app's version as its package gives it.
 */
class ProcessUtil private constructor(private val context: Context) {

    fun getVersionName(): String = getVersion(context)

    fun getVersion(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = ProcessUtil(context.applicationContext ?: context)

        @JvmStatic
        fun getProcessInfo(context: Context) = getInstance(context)

        /** This process's name (ProcessorUtils.getMyProcessName); "" when it cannot be read. */
        @JvmStatic
        fun getCurrentProcessName(context: Context): String = ProcessorUtils.getMyProcessName() ?: ""
    }
}
