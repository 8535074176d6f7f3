/*
 * Starts crash reporting once per service instance. It builds the CrashReport setup, registers the
 * shared CrashCallbacks and turns on ANR detection with a listener. Later configuration goes
 * through getConfig, which returns the CrashConfigImpl singleton. The frequency check is delegated
 * to CrashFrequencyChecker.
 */
package app.core

import android.app.ActivityManager
import com.yy.sdk.crashreport.CrashReport
import com.yy.sdk.crashreport.ILog
import com.yy.sdk.crashreport.anr.ANRDetector
import java.io.File
import tv.athena.crash.api.ICrashConfig
import tv.athena.crash.api.ICrashService
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.KLog
import tv.athena.util.AppContext

@ServiceRegister(ICrashService::class)
class CrashService : ICrashService {

    private val tag = "CrashService"

    private var inited = false

    /**
     * Synchronized with the inited flag, so a second start on this instance returns early. The
     * flag is set only after all setup succeeds, so an exception partway leaves it false and a
     * later call retries everything.
     */
    @Synchronized
    override fun start(crashAppid: String, imei: String) {
        if (inited) {
            KLog.d(tag, "crash have inited")
            return
        }

        val builder = CrashReport.CrashReportBuilder()
                .setAppId(crashAppid)
                .setGUid(imei)
                .setContext(AppContext.getContext())
                .setAppMarket(tv.athena.util.MarketUtil.getMarket(AppContext.getContext()))
                .setLogger(CrashLogger())

        CrashReport.init(builder)
        CrashReport.setCrashCallback(CrashCallbacks.instance)
        CrashReport.startANRDetecting(AppContext.getContext())
        CrashReport.setANRListener(object : ANRDetector.ANRListener {
            override fun onANRDetected(info: ActivityManager.ProcessErrorStateInfo?) {
                KLog.info(tag, "onANRDetected")
                // Log files are attached only when no user log list has been set. In that case it
                // takes the first two files in getLogFiles order, though every file is logged;
                // five files gives two attached.
                if (CrashReport.getUserLogList() == null) {
                    val service = Axis.getService(ILogService::class.java)
                    val fileList: Array<File>? = service?.getLogFiles()
                    if (fileList != null) {
                        val logList = ArrayList<String>()
                        fileList.iterator().forEach {
                            if (logList.size < 2) {
                                logList.add(it.absolutePath)
                                KLog.info(tag, "anr add list:" + it.absolutePath)
                            }
                            KLog.info(tag, "filelist:" + it.absolutePath)
                        }
                        CrashReport.setUserLogList(logList)
                    }
                }
                // Flushes whenever a log service is available, whether or not a list was set.
                Axis.getService(ILogService::class.java)?.flush()
            }

        })
        inited = true
    }

    override fun getConfig(): ICrashConfig {
        return CrashConfigImpl
    }

    override fun crashFrequencyCheck(): Boolean {
        return CrashFrequencyChecker.crashFrequencyCheck()
    }
}
