/*
 * Reads the app's own version name and returns an empty string when the package lookup fails.
 */
package com.quaredex.utils

import android.content.Context
import android.content.pm.PackageManager

object CommonUtils {

    fun getVersionName(context : Context) : String{
        try {
            val info = context.packageManager.getPackageInfo(context.packageName,0)
            return info.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return ""
    }

}
