package app.core

import com.yy.sdk.crashreport.ILog
import tv.athena.klog.api.KLog

/**
 * The crash SDK's log lines, written to the app's log (KLog).
 */
class CrashLogger : ILog {
    override fun i(tag: String, msg: String) {
        KLog.info(tag, msg)
    }

    override fun e(tag: String, msg: String, t: Throwable?) {
        KLog.error(tag, msg, t)
    }
}
