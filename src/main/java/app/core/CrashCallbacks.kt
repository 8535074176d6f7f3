package app.core

import com.yy.sdk.crashreport.CrashReport
import tv.athena.crash.api.ICrashCallback
import tv.athena.klog.api.ILogService
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The one callback CrashService.start gives CrashReport: on a crash it counts the crash for the
 * crash-frequency check, flushes the logs and names the log files for the report (when none were
 * set, as the ANR listener does), then tells the callbacks added through CrashConfigImpl.
 */
class CrashCallbacks private constructor() : CrashReport.CrashCallback {

    companion object {
        val instance = CrashCallbacks()
    }

    private val callbacks = CopyOnWriteArrayList<ICrashCallback>()

    fun addCallback(callback: ICrashCallback) {
        callbacks.addIfAbsent(callback)
    }

    override fun crashGenerated(crashId: String, error: Throwable) {
        CrashFrequencyChecker.addCrashCountRecord()
        val service = Axis.getService(ILogService::class.java)
        service?.flush()
        if (CrashReport.getUserLogList() == null) {
            service?.getLogFiles()?.take(2)?.map { it.absolutePath }?.let { CrashReport.setUserLogList(it) }
        }
        callbacks.forEach { it.crashGenerated(crashId, error) }
    }
}
