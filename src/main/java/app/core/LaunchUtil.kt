/*
 * Opens app store pages and checks or clears installed packages. launchAppMarketAction tries
 * intents in order: Play Store or a channel-specific store, then the caller's market package, then
 * a Play Store web link. It moves on only when startActivity throws. clear asks ActivityManager to
 * kill background processes whose packages fall outside the com.android pattern.
 */
package app.core

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import tv.athena.klog.api.KLog

object LaunchUtil {

    private const val TAG = "LaunchUtil"

    /**
     * 判断一个app是否安装
     */
    fun isAppInstalled(context: Context, packageName: String): Boolean {
        val packageManager = context.packageManager
        return try {
            // getPackageInfo throws NameNotFoundException for an absent package, which maps to
            // false.
            packageManager.getPackageInfo(packageName, 0) != null
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun launchAppMarketAction(context: Context, packageName: String, marketPkg: String?, searchGameName: String = "") {
        // An empty package name stops here even when a search term is given.
        if (packageName.isEmpty()) {
            return
        }
        // A non-empty search term opens store search results instead of the details page for
        // packageName.
        val uri: Uri = if (searchGameName.isEmpty())
            Uri.parse("market://details?id=$packageName")
        else
            Uri.parse("market://search?q=$searchGameName")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            // 这里针对 afChannel 为特定渠道的玩家，单独处理匹配
            intent.setPackage("com.android.vending")
            // Channels that match none of these keep the Play Store package set above.
            when {
                AppChannel.getXiaoMiInt() == AppChannel.getAfChannel() -> intent.setPackage("com.xiaomi.market")
                AppChannel.getVivoInt() == AppChannel.getAfChannel() -> intent.setPackage("com.vivo.appstore")
                AppChannel.getOppoInt() == AppChannel.getAfChannel() -> intent.setPackage("com.oppo.market")
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            try {
                // 其他渠道在这里用 market 包名兜底
                intent.setPackage(marketPkg)
                context.startActivity(intent)
            } catch (e: Exception) {
                // As a last resort, the same target is opened as an https Play Store link, for a
                // browser.
                val filterUri = if (searchGameName.isEmpty())
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                else
                    Uri.parse("https://play.google.com/store/search?q=$searchGameName&c=apps")
                val filterIntent = Intent(Intent.ACTION_VIEW, filterUri)
                filterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    context.startActivity(filterIntent)
                } catch (e: Exception) {
                    KLog.e(TAG, "Failed to launch app market!")
                }
            }
        }
    }

    fun clear(context: Context) {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // 获得当前运行的进程
        val appProcessList = activityManager.runningAppProcesses
        // 遍历
        if (appProcessList != null) {
            for (appProcess in appProcessList) {
                val pkgList = appProcess.pkgList // 获得运行在该进程的所有应用程序包

                // Importance values grow as priority falls, so this keeps only processes below
                // foreground, such as cached or service ones.
                if (appProcess.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) { // 表示进程不在前台
                    for (i in pkgList.indices) {
                        // matches needs the whole package name to fit the pattern, and its
                        // unescaped dots match any character.
                        if (!pkgList[i].matches(Regex("com.android.*"))) {
                            activityManager.killBackgroundProcesses(pkgList[i])
                        }
                    }
                }
            }
        }
    }

}
