/*
 * Holds the app-wide configuration facade. initConfigs registers the base URL with the HTTP
 * service, creates the ConfigMgr that owns fetched values, and subscribes this object to bus
 * events. The typed getters all read ConfigMgr's string map and convert the value, returning the
 * caller's default when the key is absent or conversion fails. Per-key callbacks live in
 * mConfigMap and are fired from onRefreshConfigEvent. Registration, removal and dispatch all share
 * the AppConfig class lock.
 */
package tv.athena.config.manager

import app.core.Axis
import app.core.ConfigChangedEvent
import app.core.ConfigKeyChangedCallBack
import app.core.MessageBinding
import app.core.Sly
import tv.athena.http.api.IHttpService
import tv.athena.klog.api.KLog
import app.core.JsonUtils
import java.util.concurrent.ConcurrentHashMap

object AppConfig {

    const val TAG = "AppConfig"

    const val DEV_HOST =
        "http://api-test.example"
    const val TEST_HOST =
        "http://api-test.example"
    const val PRODUCT_HOST =
        "http://api.example"
    internal const val BASE_URL_KEY = "AppConfig_EnvHost_Key"

    var mBssCode: String = ""
    /**
     * Set only by initConfigs, so any getter called before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mConfigMgr: ConfigMgr
    /**
     * Maps a config key to its listeners. The inner lists are plain mutable lists, so they are
     * touched only under the AppConfig class lock.
     */
    private var mConfigMap: MutableMap<String, MutableList<ConfigKeyChangedCallBack>> =
        ConcurrentHashMap()

    //region: 初始化

    fun initConfigs(bssCode: String, baseUrl: String = PRODUCT_HOST) {
        mBssCode = bssCode
        Axis.getService(IHttpService::class.java)!!.config().putBaseUrlMapping(BASE_URL_KEY, baseUrl)
        mConfigMgr = ConfigMgr(bssCode)
        Sly.subscribe(this)
    }

    fun setConfigEnvHost(baseUrl: String) {
        Axis.getService(IHttpService::class.java)!!.config().putBaseUrlMapping(BASE_URL_KEY, baseUrl)
    }

    fun setRequestParams(map: Map<String,String>) {
        mConfigMgr?.setRequestParams(map)
    }

    fun setExtendInfo(json: String) {
        mConfigMgr?.setExtendInfo(json)
    }

    fun getExtendInfoWithResp() = mConfigMgr.getExtendInfoWithResp()

    //region: get配置descrpid: string
    fun getString(key: String, defVal: String): String {
        return mConfigMgr.getConfigs()[key] ?: defVal
    }

    //region: get配置
    fun <T> get(key: String, clazz: Class<T>): T? {
        return get(key, clazz, null)
    }

    //region: get配置descrpid: 扩展get的json_id
    fun <T> get(key: String, clazz: Class<T>, defVal: T?): T? {
        val value = mConfigMgr.getConfigs()[key]

        return if (value != null) {
            try {
                // Conversion failures are logged with the key and turned into defVal rather than
                // thrown to the caller.
                JsonUtils.fromJson(value, clazz)
            } catch (e: Exception) {
                KLog.error(TAG, "Json Syntax Eception: $key", e)
                defVal
            }
        } else {
            defVal
        }
    }

    fun getLong(key: String, defVal: Long): Long {
        return try {
            // A missing key yields an empty string, whose toLong throws, so defVal is returned; a
            // value like "12a" ends the same way.
            getString(key, "").toLong()
        }catch (t: Throwable){
            defVal
        }
    }

    fun getInt(key: String, defVal: Int): Int {
        return try {
            getString(key, "").toInt()
        }catch (t: Throwable){
            defVal
        }
    }

    fun getBoolean(key: String, defVal: Boolean): Boolean {
        return try {
            // The value is parsed as an integer, so "1" gives true and "0" or "-3" give false,
            // while a non-numeric value such as "true" falls back to defVal.
            getString(key, "").toInt() > 0
        }catch (t: Throwable){
            defVal
        }
    }

    //region: 订阅配置更新事件
    @MessageBinding(0)
    fun onRefreshConfigEvent(changedEvent: ConfigChangedEvent) {
        KLog.debug(TAG, "onRefreshConfigEvent")
        synchronized(AppConfig::class.java) {
            // Every registered key is tested against the event. Each matching key's callbacks
            // receive its current value, or an empty string if the map lacks it, and they run
            // while the lock is still held.
            for (key in mConfigMap.keys) {
                if (changedEvent.matches(mBssCode, key)) {
                    mConfigMap[key]?.forEach { callback ->
                        callback.keyChanged(getString(key, ""))
                    }
                }
            }
        }
    }

    fun refreshConfig() {
        mConfigMgr?.refreshConfig()
    }

    fun refreshConfigByNetworkChanged() {
        mConfigMgr?.refreshConfigByNetworkChanged()
    }

    fun registerKeyChanged(key: String, callBack: ConfigKeyChangedCallBack) {
        synchronized(AppConfig::class.java) {
            // Registering the same callback twice adds it twice, so it is notified twice per
            // change.
            if (mConfigMap[key] == null) {
                val callBackMutableList =
                    mutableListOf(callBack)
                mConfigMap[key] =
                    callBackMutableList
            } else {
                mConfigMap[key]?.add(callBack)
            }
        }
    }

    fun unRegisterKeyChanged(key: String, callBack: ConfigKeyChangedCallBack) {
        synchronized(AppConfig::class.java) {
            if (mConfigMap[key] != null) {
                // Removes one occurrence only; a list emptied this way stays in the map.
                mConfigMap[key]?.remove(callBack)
            }
        }
    }
}
