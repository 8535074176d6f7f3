/*
 * Loads one business code's key-value configuration, first from a local cache and then from the
 * cloud, and keeps the merged result in a single ConfigResponse. refreshConfig is the entry point
 * and runs at construction and on each RefreshConfigEvent. It uses curStatus to decide whether to
 * start with the cache, go straight to the cloud, or ignore the call while a request is running.
 * Each successful load passes through combineConfig, which replaces the held response and posts a
 * ConfigChangedEvent with the added, changed and removed keys; cloud results are also written back
 * to the cache. Status changes are reported to the optional PullConfigStatusListener.
 */
package tv.athena.config.manager.data

import android.os.SystemClock
import app.core.ConfigChangedEvent
import app.core.MessageBinding
import app.core.RefreshConfigEvent
import app.core.Sly
import tv.athena.klog.api.KLog
import tv.athena.util.TimeUtils
import java.util.Arrays
import java.util.LinkedList
import kotlin.annotation.AnnotationRetention

class ConfigDataProvider(var bssCode: String, var mListener: PullConfigStatusListener? = null) {

    /**
     * Status values are ordered, and refreshConfig compares them numerically, so any value above
     * STATUS_REQ_CLOUD means a finished cloud attempt.
     */
    companion object {
        const val STATUS_INIT = 0 // 初始状态

        const val STATUS_REQ_CACHE = 1 // 开始从本地拉配置

        const val STATUS_CACHE_SUCCESS = 2 // 本地拉取成功

        const val STATUS_CACHE_FAILED = 3 // 本地拉取失败

        /**
         * 云端开始
         */
        const val STATUS_REQ_CLOUD = 4 // 开始从云端拉配置

        /**
         * 云端成功
         */
        const val STATUS_CLOUD_SUCCESS = 5 // 云端拉取成功

        const val STATUS_CLOUD_FAILED = 6 // 云端拉取失败
    }

    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    annotation class Status

    /**
     * The single holder of the latest configs, which getConfigs and getExtendInfoWithResp read
     * from.
     */
    private val configResponse = ConfigResponse()
    @Status
    private var curStatus = STATUS_INIT
    /**
     * Params and extendInfo are read when each request is built, so the setters only affect later
     * requests.
     */
    private var requestParams: Map<String, String>? = null //请求的参数
    private var extendInfo = ""
    private val cacheSource: IDataSource = ConfigCacheSource()
    private val cloudSource: IDataSource = CloudDataSource()

    //记录上一次刷新配置的时间
    private var lastRefreshConfigTime: Long = 0

    /**
     * bssCode is stored in the response before the first load starts, and the load begins before
     * the subscription to refresh events.
     */
    init {
        configResponse.bssCode = bssCode
        refreshConfig()
        Sly.subscribe(this)
    }

    fun setRequestParams(map: Map<String, String>) {
        requestParams = map
    }

    fun setExtendInfo(json: String) {
        extendInfo = json
    }

    fun getExtendInfoWithResp(): MutableMap<String, String> {
        return configResponse.extendInfo
    }

    @MessageBinding
    fun onRefreshConfigEvent(refreshConfigEvent: RefreshConfigEvent) {
        KLog.info("AppConfig", "receive RefreshConfigEvent! ")
        refreshConfig()
    }

    fun refreshConfig() {
        // Uses a monotonic clock, so wall-clock changes can't bypass the throttle. Calls closer
        // than TimeUtils toMillis(1) ms to the last accepted one are dropped; 0 (none yet) is not.
        if (lastRefreshConfigTime > 0 && SystemClock.elapsedRealtime() - lastRefreshConfigTime < TimeUtils.Converter.instance.toMillis(1)) {
            KLog.info("AppConfig", "refresh too frequently! ")
            return
        }
        lastRefreshConfigTime = SystemClock.elapsedRealtime()
        // Only INIT reads the cache, and CLOUD_SUCCESS (5) or CLOUD_FAILED (6) start a full cloud
        // pull. States 1 to 4 mean a chain is still running, so the call is dropped, although the
        // throttle timestamp has already been updated.
        if (curStatus == STATUS_INIT) {
            requestCacheConfig()
        } else if (curStatus > STATUS_REQ_CLOUD) {
            requestCloudConfig("all")
        } else {
            KLog.info("AppConfig", "state invalid! is requesting, Status: $curStatus")
        }

    }

    fun getConfigs(): Map<String, String> {
        return configResponse.configs
    }

    /*** 请求本地缓存*/
    private fun requestCacheConfig() {
        KLog.info("AppConfig", "request Cache config Start: $bssCode")
        curStatus = STATUS_REQ_CACHE
        val configRequest = ConfigRequest()
        configRequest.bssCode = bssCode
        // The cache request always sends version 0, while the cloud request sends the version of
        // the last merged response.
        configRequest.bssVersion = 0
        configRequest.extendInfo = extendInfo
        configRequest.params = requestParams
        cacheSource.getConfigs(configRequest,
        {
            // On cache success the cached configs become current and the cloud pull starts at
            // once, so the status moves from CACHE_SUCCESS straight to REQ_CLOUD.
            combineConfig(it)
            updateStatus(STATUS_CACHE_SUCCESS)
            KLog.debug("AppConfig", "request cache config Success: $bssCode ")
            //本地拉取成功后再从云端拉取
            requestCloudConfig("all")
        },
                {
                    KLog.debug("AppConfig", "request cache config Failed: $bssCode  ${it ?: ""}")
                    requestCacheFaile()
                })
    }

    private fun requestCacheFaile() {
        updateStatus(STATUS_CACHE_FAILED)
        //本地失败时直接从云端拉取
        requestCloudConfig("all")
    }

    /*** 请求云端配置*/
    private fun requestCloudConfig(bssMode: String) {
        KLog.info("AppConfig", "request cloud config Start: $bssCode Mode: $bssMode")
        val bssVersion = configResponse.bssVersion
        val configRequest = ConfigRequest()
        configRequest.extendInfo = extendInfo
        configRequest.params = requestParams
        configRequest.bssCode = bssCode
        configRequest.bssVersion = bssVersion
        configRequest.bssMode = bssMode

        // Set before the request is issued, so refreshConfig rejects new calls until a callback
        // stores SUCCESS or FAILED.
        curStatus = STATUS_REQ_CLOUD
        cloudSource.getConfigs(configRequest,
        {
            combineConfig(it)
            //            保存到本地
            cacheSource.updateConfigs(configResponse)
            updateStatus(STATUS_CLOUD_SUCCESS)
            KLog.debug("AppConfig", "request cloud config Success: $bssCode ")
        },
                {
                    KLog.debug("AppConfig", "request cloud config Failed: ${it ?: ""}")
                    requestCloundFaile()
                })
    }

    private fun requestCloundFaile() {
        // Clearing the timestamp lets the next refreshConfig retry the cloud at once instead of
        // waiting out the throttle.
        lastRefreshConfigTime = 0
        updateStatus(STATUS_CLOUD_FAILED)
    }

    /**
     * 替换配置
     *
     * @param newConfig 拉取的配置
     */
    @Synchronized
    private fun combineConfig(newConfig: ConfigResponse) {
        // The snapshot is taken before the fields are overwritten, so the diff compares against
        // the previous values.
        val oldConfig = ConfigResponse(configResponse)

        configResponse.result = newConfig.result
        configResponse.configs = newConfig.configs
        configResponse.deletes = newConfig.deletes
        configResponse.extendInfo = newConfig.extendInfo
        configResponse.bssCode = newConfig.bssCode
        configResponse.bssMode = newConfig.bssMode
        configResponse.bssVersion = newConfig.bssVersion
        notifyChangedConfig(oldConfig, configResponse)
    }

    @Synchronized
    private fun notifyChangedConfig(oldConfigResp: ConfigResponse, newConfigResp: ConfigResponse) {
        //通知配置变动
        val newConfigs = newConfigResp.configs
        val oldConfigs = oldConfigResp.configs
        val changedKeys = LinkedList<String>()
        //新增，替换配置
        for ((key, value) in newConfigs) {
            val path = key
            // Keys that are new or have a different value are reported. For example, old {a=1,b=2}
            // and new {b=3,c=4} give b and c here.
            if (value != oldConfigs[path]) {
                changedKeys.add(path)//key字段发生变动
            }
        }
        // 遍历oldconfigs ，如果不属于newconfigs，通知配置项删除
        val oldkeys = oldConfigs.keys
        val oldkeyiterator = oldkeys
        // Leaves only the keys absent from the new configs, which is a in the example, so
        // changedKeys ends as [b, c, a].
        oldkeys.removeAll(newConfigs.keys)//新、旧配置的集合中，取差集
        for (key in oldkeyiterator) {
            KLog.info("AppConfig", " Config Removed! Key %s ", key)
        }
        changedKeys.addAll(oldkeyiterator)
        //通知
        if (changedKeys.isEmpty()) {
            KLog.info("AppConfig", " Config update! But no configs changed!")
        } else {
            KLog.info("AppConfig", "Config update! changedKeys  ${Arrays.toString(changedKeys.toTypedArray())}")
            Sly.postMessage(ConfigChangedEvent(bssCode, changedKeys))
        }
    }

    /**
     * 更新配置状态
     */
    private fun updateStatus(@Status newStatus: Int) {
        // The status is stored before the listener is called, so the listener sees the new value.
        curStatus = newStatus
        if (mListener != null) {
            mListener?.onConfigUpdate(curStatus)
        }
    }

    interface PullConfigStatusListener {
        fun onConfigUpdate(@Status newStatus: Int)
    }

    fun setListener(listener: PullConfigStatusListener) {
        mListener = listener
    }
}
