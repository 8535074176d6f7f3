/*
 * Looks up Android resources by name and queries installed packages. Resource names are resolved
 * in the package that owns the app icon, or in the context's package name when there is no icon.
 * Each value getter returns its default when nothing matches, and the two package queries scan
 * every installed package for an exact name match.
 */
package app.core

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import tv.athena.util.AppContext

/**
 * Utility classes
 */
object CommonUtil {
    /**
     * Retrieves the resource identifier
     */
    @JvmStatic
    fun getResourcesIdentifier(context: Context, key: String, resourceType: String): Int {
        val packageName = getResourcePackageName(context)
        // getIdentifier returns 0 when no resource of that name and type exists, which is why the
        // getters below accept only ids above 0.
        return context.resources.getIdentifier(key, resourceType, packageName)
    }

    /**
     * Retrieves the boolean resource value
     */
    @JvmStatic
    fun getBooleanResourceValue(context: Context, key: String, defaultValue: Boolean): Boolean {
        // The default survives when resources is null or when the key has neither a bool nor a
        // string resource.
        var result = defaultValue
        val resources = context.resources
        if (resources != null) {
            var id = getResourcesIdentifier(context, key, "bool")
            if (id > 0) {
                result = resources.getBoolean(id)
            } else {
                // When there is no bool resource, a string resource is parsed instead;
                // parseBoolean gives true only for "true" in any case, so a string "yes" yields
                // false even when the default is true.
                id = getResourcesIdentifier(context, key, "string")
                if (id > 0) {
                    val temp = context.getString(id)
                    result = java.lang.Boolean.parseBoolean(temp)
                }
            }
        }
        return result
    }

    /**
     * Retrieves the string resource value
     */
    @JvmStatic
    fun getStringResourceValue(context: Context, key: String, defaultValue: String): String {
        var result: String = defaultValue
        val resources = context.resources
        if (resources != null) {
            val id = getResourcesIdentifier(context, key, "string")
            if (id > 0) {
                result = resources.getString(id)
            }
        }
        return result
    }

    /**
     * 获得资源所处的包名
     */
    @JvmStatic
    fun getResourcePackageName(context: Context): String {
        val applicationContext: Context = context.applicationContext
        val appInfo: ApplicationInfo = applicationContext.applicationInfo
        // An icon id of 0 means no icon is set; otherwise the icon's own package is taken as the
        // package that names the app's resources.
        val ico: Int = appInfo.icon
        val resourcePackageName: String
        if (ico > 0) {
            resourcePackageName = context.resources.getResourcePackageName(ico)
        } else {
            resourcePackageName = context.packageName
        }
        return resourcePackageName
    }

    @JvmStatic
    fun isInstalled(packageName: String): Boolean {
        val packageManager: PackageManager = AppContext.getContext().packageManager
        // Flag 0 asks for no extra package details; a null list or no matching name returns false.
        val installedPackages = packageManager.getInstalledPackages(0)
        if (installedPackages != null) {
            for (i in installedPackages.indices) {
                if (installedPackages.get(i).packageName == packageName) {
                    return true
                }
            }
        }
        return false
    }

    @JvmStatic
    fun getAppVersion(packageName: String): String {
        val packageManager: PackageManager = AppContext.getContext().packageManager
        try {
            val installedPackages = packageManager.getInstalledPackages(0)
            if (installedPackages != null) {
                for (i in installedPackages.indices) {
                    if (installedPackages.get(i).packageName == packageName) {
                        // A missing package, a null versionName and any exception all give an
                        // empty string.
                        return installedPackages.get(i).versionName ?: ""
                    }
                }
            }
        } catch (e: Exception) {
            return ""
        }
        return ""
    }
}
