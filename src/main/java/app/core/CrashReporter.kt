/*
 * Starts the crash service with a map of locale, device, version and build details as extra info.
 * BasicConfig must already hold a context when init runs, because the map reads it.
 */
package app.core

import android.os.Build
import android.os.Process
import java.util.Locale
import tv.athena.crash.api.ICrashService
import com.pelvoro.app.utils.DeviceUtils

object CrashReporter {

    fun init() {
        // The ProcessName entry holds the numeric process id, not a name.
        val processIdStr = Process.myPid().toString()
        val crashContext = hashMapOf(
            "<br/>Locale" to Locale.getDefault().country,
            "<br/>ProcessName" to processIdStr,
            "<br/>AndroidId" to DeviceUtils.getAndroidId(BasicConfig.getInstance().context),
            "<br/>DeviceSerial" to DeviceUtils.getSerial(),
            "<br/>VersionCode" to 180.toString(),
            "<br/>VersionName" to "1.1.6",
            "<br/>AndroidVersionCode" to Build.VERSION.SDK_INT.toString(),
            "<br/>IsDebug" to BasicConfig.getInstance().isDebuggable().toString(),
            "<br/>build" to "20190610-180-r04617a1c564cf596b878cfa8aa02bfdc407bcaa8"
        )

        val crashService = Axis.getService(ICrashService::class.java)
        // If no crash service is registered, the safe call skips both configuration and start.
        crashService?.apply {
            getConfig().setExtInfo(crashContext)
            start("<crash-app-id>", "")
        }
    }

}
