/*
 * Holds plugin ids, developer names and titles, plus startup work. init stores the notch height
 * and real screen size in MultiProcessPref and copies the bundled "buildin" assets into app file
 * storage. Debug detection reads the application flags.
 */
package app.core

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.DisplayMetrics
import android.view.WindowManager
import com.quaredex.utils.ScreenUtils
import java.io.File

/**
 * 工具类
 */
object PelvoRoUtils {
    val CLANS_PLUGIN_ID = "CLANS_PLUGIN_1"
    val CLANS_PLUGIN_ID_SEARCH_FISH = "CLANS_PLUGIN_2"
    val CLANS_PLUGIN_DEVELOPER = "coc assit"
    val ROYALE_PLUGIN_ID = "ROYALE_PLUGIN_2"
    val ROYALE_PLUGIN_DEVELOPER = "Clash Royale Plugin"
    val CLANS_PLUGIN_PATH = "Clash of Clans"
    val ROYALE_PLUGIN_PATH = "Clash Royale"

    fun getClansPluginId() = CLANS_PLUGIN_ID
    fun getClansPluginIdSearchFish() = CLANS_PLUGIN_ID_SEARCH_FISH
    fun getClansPluginDeveloper() = CLANS_PLUGIN_DEVELOPER
    fun getClansTitle() = CLANS_PLUGIN_PATH
    fun getRoyalePluginId() = ROYALE_PLUGIN_ID
    fun getRoyalePluginDeveloper() = ROYALE_PLUGIN_DEVELOPER
    /**
     * Returns the same value as getRoyalePluginDeveloper.
     */
    fun getRoyalePluginTitle() = ROYALE_PLUGIN_DEVELOPER
    fun getRoyaleTitle() = ROYALE_PLUGIN_PATH

    /**
     * 初始化相关参数
     */
    fun init(context: Context) {
        MultiProcessPref.getInstance().putInt("notch_size", ScreenUtils.getNotchHeight(context))
        storeSreenSize()
        //复制内置plugin

        val interiorPluginDir = context.filesDir.absolutePath + File.separator + "buildin" + File.separator
        // The destination is <filesDir>/buildin/, with a trailing separator.
        AssetCopier.copy(context, "buildin", interiorPluginDir)

    }

    fun storeSreenSize() {
        // Takes its context from BasicConfig instead of a parameter, so BasicConfig's app context
        // must already be set.
        val context = BasicConfig.getInstance().appContext
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        // If the service is not a WindowManager, nothing is written and any earlier screen_w and
        // screen_h values stay.
        if (windowManager != null) {
            val screenRealSize = DisplayMetrics()
            windowManager.defaultDisplay.getRealMetrics(screenRealSize)
            val screenWidth = screenRealSize.widthPixels
            val screenHeight = screenRealSize.heightPixels

            MultiProcessPref.getInstance().putInt("screen_w", screenWidth)
            MultiProcessPref.getInstance().putInt("screen_h", screenHeight)

        }
    }

    /**
     * 判断是否处于debug模式
     */
    fun isDebuggable(context: Context): Boolean {
        var debuggable = false

        try {
            val appInfo = context.applicationInfo
            // A nonzero bitwise AND with FLAG_DEBUGGABLE means the app is marked debuggable. Any
            // exception leaves the result false.
            debuggable = 0 != appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE
        } catch (localException: Exception) {
            // Ignore
        }

        return debuggable
    }


}
