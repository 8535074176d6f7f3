/*
 * Builds the flat string map of query parameters for a config fetch by combining the bss fields
 * given to the constructor with app and device facts (version, OS, market, network type, carrier,
 * model). Those facts are read once, when the object is constructed. Any matching key in params
 * overrides the computed value, one key at a time.
 */
package tv.athena.config.manager.data

import android.os.Build
import tv.athena.config.manager.AppConfig
import tv.athena.util.AppContext
import tv.athena.util.MarketUtil
import tv.athena.util.NetworkUtil
import tv.athena.util.ProcessUtil

/**
 * @Title: ConfigRequest
 * @Package tv.athena.config.manager.data
 */
internal class ConfigRequest(

    /**
     * Bss Code 标识符
     */
    var bssCode: String = AppConfig.mBssCode,

    /**
     * Bss Code 版本
     */
    var bssVersion: Long = 0,

    /**
     * Bss Code 模式
     */
    var bssMode: String = "all",

    /**
     * 扩展信息
     */
    var extendInfo: String? = "",

    var params:Map<String,String>? = null

) {

    /**
     * Each lookup runs during construction and uses getContext()!!, so building a request throws
     * if AppContext has no context yet.
     */
    private val version = ProcessUtil.getInstance(AppContext.getContext()!!).getVersionName()
    private val client = "android"
    private val osVersion = Build.VERSION.RELEASE
    private val market = MarketUtil.getMarket(AppContext.getContext()!!)
    private val net = NetworkUtil.getNetworkType(AppContext.getContext()!!)
    private val isp = NetworkUtil.getIsp(AppContext.getContext()!!)
    var model = Build.MODEL

    /**
     * Example: with params = mapOf("net" to "wifi"), net becomes "wifi" and the other ten keys
     * come from the fields. A null params or a missing key falls back to the field, and params
     * keys outside these eleven are dropped.
     */
    fun praseRequestMap(): Map<String, String> {
        return mutableMapOf<String, String>().apply {
            this["bssCode"] = params?.get("bssCode") ?: bssCode
            // The default bssVersion of 0 is sent as "0".
            this["bssVersion"] = params?.get("bssVersion") ?: bssVersion.toString()
            this["bssMode"] = params?.get("bssMode") ?: bssMode

            this["version"] = params?.get("version") ?: version
            this["client"] = params?.get("client") ?: client
            this["osVersion"] = params?.get("osVersion") ?: osVersion
            this["market"] = params?.get("market") ?: market
            this["net"] = params?.get("net") ?: net
            this["isp"] = params?.get("isp") ?: isp
            this["model"] = params?.get("model") ?: model
        }
    }
}
