/*
 * Serves a game's script data in two ways: remote usage calls through the IScriptDataApi service,
 * and a script list built locally from the game's package name. Because this is a singleton, the
 * base constructor builds the service on first access of the object, taking the host from the two
 * overrides at the end. Usage posts are sent as an RSA-encrypted JSON string.
 */
package com.quaredex.http

import app.core.AnalyticsReporter
import app.core.BasicConfig
import app.core.IScriptDataApi
import app.core.PelvoRoUtils
import app.core.RsaCipher
import com.quaredex.R
import com.quaredex.model.GameBean
import com.quaredex.model.ScriptBean
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

object GameDetailDataRepository : BaseHttpRepository<IScriptDataApi>() {

    const val CLASHROYALE_PKG_NAME = "com.supercell.clashroyale"
    const val CLASHOFCLANS_PKG_NAME = "com.supercell.clashofclans"


    /**
     * 获取脚本使用数据
     */
    fun getScriptUsingData(scriptId: String): Observable<CommonModel<Long>> {
        return getService().getUsingCount(scriptId)
    }

    /**
     * 请求参数经 RSA 加密后提交
     */
    fun postScriptUsingData(scriptId: String): Observable<CommonModel<String>> {
        // The JSON holds the script id and the analytics hdid, for example
        // {"id":"42","hdid":<hdid>}. The whole string is encrypted with the default key, and the
        // ciphertext is passed to postUsing.
        val json = getPostUsingJson(scriptId)
        val result = RsaCipher.encryptWithDefaultKey(json)
        return getService().postUsing(result)
    }

    /**
     * 构造加密的请求体
     */
    private fun getPostBody(json: String): RequestBody {
        val jsonObject = JSONObject()
        jsonObject.put(DATA_KEY, RsaCipher.encryptWithDefaultKey(json))
        // The body wraps the ciphertext under the data key, giving {"data":"<ciphertext>"}, and is
        // sent as application/json.
        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())
    }

    const val ID_KEY = "id"
    const val HDID_KEY = "hdid"

    private fun getPostUsingJson(scriptId: String): String {
        // If building the JSON throws, the stack trace is printed and the initial empty string is
        // returned; the caller encrypts and posts whatever comes back.
        var ret = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put(ID_KEY, scriptId)
            jsonObject.put(HDID_KEY, AnalyticsReporter.getHdid())
            ret = jsonObject.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ret
    }

    /**
     * 获取游戏对应的脚本列表
     */
    fun getGameScripts(gameBean: GameBean): Observable<List<ScriptBean>> {
        // loadScripts runs again on each subscription, on the subscribing thread, and its list is
        // emitted as a single item. An exception thrown inside the lambda is delivered to onError.
        return Observable.create { it.onNext(loadScripts(gameBean)) }
    }


    /**
     * 根据包名构造脚本列表
     */
    private fun loadScripts(bean: GameBean): List<ScriptBean> {
        // Clash Royale yields one entry. Clash of Clans yields two: the main plugin plus the
        // fish-search plugin, which share the developer, title and resolutions. Any other package
        // gives an empty list.
        val scriptBeans = ArrayList<ScriptBean>()
        if (bean.pkgName == CLASHROYALE_PKG_NAME) {
            val scriptBean = ScriptBean(
                    PelvoRoUtils.getRoyalePluginId(),
                    CLASHROYALE_PKG_NAME,
                    getResNameById(R.string.cr_script_title),
                    PelvoRoUtils.getRoyalePluginDeveloper(),
                    getResNameById(R.string.ROYALE_PLUGIN_DES),
                    PelvoRoUtils.getRoyaleTitle(),
                    getDefaultResolution())

            scriptBeans.add(scriptBean)
        } else if (bean.pkgName == CLASHOFCLANS_PKG_NAME) {
            val scriptBean = ScriptBean(
                    PelvoRoUtils.getClansPluginId(),
                    CLASHOFCLANS_PKG_NAME,
                    getResNameById(R.string.coc_script_title),
                    PelvoRoUtils.getClansPluginDeveloper(),
                    getResNameById(R.string.CLANS_PLUGIN_DES),
                    PelvoRoUtils.getClansTitle(),
                    getDefaultResolution())
            scriptBeans.add(scriptBean)

            // 添加 钓鱼插件
            val searchFishScriptBean = ScriptBean(
                    PelvoRoUtils.getClansPluginIdSearchFish(),
                    CLASHOFCLANS_PKG_NAME,
                    getResNameById(R.string.coc_fish_script_title),
                    PelvoRoUtils.getClansPluginDeveloper(),
                    getResNameById(R.string.coc_fish_script_des),
                    PelvoRoUtils.getClansTitle(),
                    getDefaultResolution())
            scriptBeans.add(searchFishScriptBean)
        }
        return scriptBeans
    }

    private fun getResNameById(id: Int): String {
        // The application context is used, so the lookup does not depend on any Activity and
        // follows the app's current locale.
        return BasicConfig.getInstance().appContext.getString(id)
    }

    private fun getDefaultResolution(): Array<String> {
        // A new array is built on each call, so no two beans share one. Sizes are listed largest
        // first.
        return arrayOf("1920*1080", "1280*720", "960*540")
    }

    const val DATA_KEY = "data"


    override fun getProductHost(): String {
        return "https://dynamic.appservice.example/"
    }

    override fun getTestHost(): String {
        return  "http://dynamic-test.appservice.example/"
    }
}
