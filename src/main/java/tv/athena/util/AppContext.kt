package tv.athena.util

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import app.core.BasicConfig

/**
 * The application context as the athena parts read it: the one that MainApplication gives BasicConfig.
 */
object AppContext {

    @JvmStatic
    fun getContext(): Context = BasicConfig.getInstance().context

    @JvmStatic
    fun context(): Context = BasicConfig.getInstance().context

    @JvmStatic
    val appName: String
        get() = context().applicationInfo.loadLabel(context().packageManager).toString()

    @JvmStatic
    fun getProcessName(): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Application.getProcessName()
        val manager = context().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
    }
}
