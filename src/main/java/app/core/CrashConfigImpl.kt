/*
 * Passes crash-report settings straight through to the static CrashReport and ReportUtils setters.
 * Each setter returns the same singleton, so calls can be chained. Crash callbacks are the
 * exception: they are not handed to CrashReport but added to the shared CrashCallbacks instance,
 * which CrashService registers with CrashReport during start.
 */
package app.core

import com.yy.sdk.crashreport.CrashReport
import com.yy.sdk.crashreport.ReportUtils
import tv.athena.crash.api.ICrashCallback
import tv.athena.crash.api.ICrashConfig

/**
 * 实现ICrashConfig接口
 *
 */
object CrashConfigImpl : ICrashConfig {
    override fun setAnrCheckInterval(interval: Long): ICrashConfig {
        CrashReport.setANRCheckInterval(interval)
        return this
    }

    override fun setDynamicExtInfo(dynamicExtInfo: Map<String, String>): ICrashConfig {
        // The provider keeps the given map reference and returns it on every getExtInfo call,
        // rather than a snapshot taken here.
        CrashReport.setDynamicExtInfoProvider(DynamicExtInfoProvider(dynamicExtInfo))
        return this
    }

    override fun setGuid(guid: String): ICrashConfig {
        ReportUtils.setGUid(guid)
        return this
    }

    override fun setAppId(appId: String): ICrashConfig {
        ReportUtils.setAppId(appId)
        return this
    }

    override fun setVersion(version: String): ICrashConfig {
        ReportUtils.setVersion(version)
        return this
    }

    override fun setUserLogList(list: List<String>): ICrashConfig {
        CrashReport.setUserLogList(list)
        return this
    }

    override fun addExtInfo(extInfo: Map<String, String>): ICrashConfig {
        CrashReport.addExtInfo(extInfo)
        return this
    }

    override fun setExtInfo(extInfo: Map<String, String>): ICrashConfig {
        CrashReport.setExtInfo(extInfo)
        return this
    }

    override fun setCrashCallback(callback: ICrashCallback): ICrashConfig {
        // Callbacks accumulate in CrashCallbacks; nothing here removes one.
        CrashCallbacks.instance.also { crashCallbacks ->
            crashCallbacks.addCallback(callback)
        }
        return this
    }

    /**
     * Adapts a fixed map to CrashReport's provider interface.
     */
    private class DynamicExtInfoProvider(
        private val dynamicExtInfo: Map<String, String>
    ) : CrashReport.DynamicExtInfoProvider {
        override fun getExtInfo(): Map<String, String> = dynamicExtInfo
    }
}
