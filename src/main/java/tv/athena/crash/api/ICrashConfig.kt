package tv.athena.crash.api

/**
 * Settings of the crash service; every setter returns the config so calls can chain.
 */
interface ICrashConfig {
    fun setAnrCheckInterval(interval: Long): ICrashConfig

    fun setDynamicExtInfo(dynamicExtInfo: Map<String, String>): ICrashConfig

    fun setGuid(guid: String): ICrashConfig

    fun setAppId(appId: String): ICrashConfig

    fun setVersion(version: String): ICrashConfig

    fun setUserLogList(list: List<String>): ICrashConfig

    fun addExtInfo(extInfo: Map<String, String>): ICrashConfig

    fun setExtInfo(extInfo: Map<String, String>): ICrashConfig

    fun setCrashCallback(callback: ICrashCallback): ICrashConfig
}
