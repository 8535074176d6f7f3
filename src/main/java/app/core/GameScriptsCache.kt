/*
 * Persists the script chosen for each game in a multi-process preference store, keyed by a fixed
 * prefix plus the package name. saveSelectedScriptsLocal writes the script as JSON, or an empty
 * string for null. loadSelectedScriptsFromCache reads it back and falls back to the no-selection
 * bean for empty or unparsable values, and to built-in scripts for two packages that were never
 * saved. A lazily created singleton serves both methods.
 */
package app.core

import android.text.TextUtils
import com.autotap.app.R
import com.google.gson.Gson
import com.quaredex.model.ScriptBean
import com.quaredex.model.getNoSelectedScriptBean

class GameScriptsCache {

    /**
     * 加载缓存里面存储的选中的脚本
     */
     fun loadSelectedScriptsFromCache(pkgName: String): ScriptBean {
        var cacheValue = MultiProcessPref.getInstance().getString(SELECTED_SCRIPTS_IDS_KEY + pkgName, SELECTED_SCRIPTS_IDS_DEFAULT)
        // The default marker means nothing was ever stored: two hard-coded package names get a
        // preset script built from ScriptPluginConfig and string resources, and any other package
        // gets the no-selection bean.
        return if (SELECTED_SCRIPTS_IDS_DEFAULT == cacheValue) {
            when (pkgName) {
                "com.supercell.clashofclans" -> {
                    return ScriptBean(ScriptPluginConfig.getClansPluginId(), "com.supercell.clashofclans",
                            getResNameById(R.string.coc_script_title),
                            ScriptPluginConfig.getClansPluginDeveloper(),
                            getResNameById(R.string.CLANS_PLUGIN_DES),
                            ScriptPluginConfig.getClansTitle())
                }
                "com.supercell.clashroyale" -> {
                    return ScriptBean(ScriptPluginConfig.getRoyalePluginId(), "com.supercell.clashroyale", getResNameById(R.string.cr_script_title), ScriptPluginConfig.getRoyalePluginTitle(), getResNameById(R.string.ROYALE_PLUGIN_DES), ScriptPluginConfig.getRoyaleTitle())
                }
                else -> getNoSelectedScriptBean(pkgName)
            }
        } else if (TextUtils.isEmpty(cacheValue)) {
            // 保存时脚本为 null 会存为空字符串
            getNoSelectedScriptBean(pkgName)
        } else {
            try {
                // A parse failure is only logged and then falls through to the no-selection bean.
                return Gson().fromJson(cacheValue, ScriptBean::class.java)
            } catch (je: Exception) {
                Logger.debug(TAG, "loadSelectedScriptsFromCache Gson fromJson exception e = " + je.message)
            }
            getNoSelectedScriptBean(pkgName)
        }
    }

    /**
     * 根据资源id获取资源定义的内容
     */
    private fun getResNameById(id: Int): String = AppConfig2.getInstance().appContext.getString(id)

    /**
     * 每次点击选择脚本对话框里面的脚本之后，存本地
     *
     * @param pkgName 游戏的包名
     * @param script  选中的脚本
     */
     fun saveSelectedScriptsLocal(pkgName: String, script: ScriptBean?) {
        if (null == script) {
            MultiProcessPref.getInstance().putString(SELECTED_SCRIPTS_IDS_KEY + pkgName, "")
            return
        }
        // If serialization throws, the empty string is stored, which the loader treats the same as
        // a null script.
        var resultJson = ""
        try {
            val gson = Gson()
            resultJson = gson.toJson(script)
        } catch (e: Exception) {
            Logger.error(TAG, "saveSelectedScriptsLocal resultJson to json error, data = $script")
            e.printStackTrace()
        }
        MultiProcessPref.getInstance().putString(SELECTED_SCRIPTS_IDS_KEY + pkgName, resultJson)
    }

    companion object {
        private val TAG = GameScriptsCache::class.java.simpleName


        /*
    * 存储选中脚本的键前缀
    */
        private const val SELECTED_SCRIPTS_IDS_KEY = "SELECTED_SCRIPTS_IDS_KEY_"
        /**
         * Sentinel returned when the key is missing; it differs from the empty string that marks
         * an explicit null save.
         */
        private const val SELECTED_SCRIPTS_IDS_DEFAULT = "_."

        private var INSTANCE: GameScriptsCache? = null

        fun getInstance(): GameScriptsCache {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each building an instance.
            if (INSTANCE == null) {
                synchronized(this) {
                    if (INSTANCE == null) {
                        INSTANCE = GameScriptsCache()
                    }
                }
            }
            return INSTANCE!!
        }
    }

}
