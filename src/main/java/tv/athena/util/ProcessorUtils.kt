/*
 * Resolves the current process name from AppContext and, when that is empty, from
 * /proc/<pid>/cmdline. If reading that file fails, it scans the ActivityManager process list
 * instead.
 */
package tv.athena.util

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

object ProcessorUtils {
    /**
     * 获取本进程名
     */
    fun getMyProcessName(): String? {
        return if (!CollectionUtils.isEmptyText(AppContext.getProcessName())) {
            AppContext.getProcessName()
        } else getProcessNameFromProc()
    }

    private fun getProcessNameFromProc(): String? {
        var cmdline = ""
        try {
            val file = File("/proc/" + Process.myPid() + "/cmdline")
            val mBufferedReader = BufferedReader(FileReader(file))
            cmdline = mBufferedReader.readLine()

            //get rid of all the nul bytes / whitespace
            var leading = 0
            var trailing: Int = cmdline.length - 1
            var mLeadingEdgeFound = false
            while (leading <= trailing) {
                val left: Char = cmdline.get(if (!mLeadingEdgeFound) leading else trailing)
                val whiteSpaceFound = left <= ' '
                if (!mLeadingEdgeFound) {
                    if (whiteSpaceFound) {
                        leading++
                    } else {
                        mLeadingEdgeFound = true
                    }
                } else {
                    if (whiteSpaceFound) {
                        trailing--
                    } else {
                        break // we are done trimming
                    }
                }
            }
            cmdline = cmdline.subSequence(leading..trailing).toString()
            mBufferedReader.close()
        } catch (e: Exception) {
            // Any failure reading /proc ends up here, including an empty file where readLine
            // returns null and the assignment throws, and this branch searches running processes
            // for this pid.
            val activityManager = AppContext.context().getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                ?: return null
            val runningProcesses = activityManager.runningAppProcesses ?: return null
            for (processInfo in runningProcesses) {
                if (processInfo.pid == Process.myPid()) {
                    return processInfo.processName
                }
            }
            // Null when no running process entry matches this pid.
            return null
        }
        return cmdline
    }

}
