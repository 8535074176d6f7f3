package com.yy.sdk.crashreport

import android.app.ActivityManager
import android.os.Handler
import android.os.Looper
import android.os.Process
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter
import org.robolectric.shadows.ShadowActivityManager

/**
 * The system's side of an ANR on this host: while a test blocks the main thread ([blocked]), the
 * process is "not responding" when a message posted to its main thread has waited more than 2 s (the
 * system waits 5 s), as the system decides it from undelivered input.
 */
@Implements(ActivityManager::class)
class BlockedMainThreadShadow : ShadowActivityManager() {
    companion object {
        @Volatile
        private var pendingSince = 0L

        /** Set by a test around its block of the main thread. */
        @Volatile
        @JvmStatic
        var blocked = false

        /** Between tests the main looper is emptied, the ping with it. */
        @Resetter
        @JvmStatic
        fun resetPing() {
            pendingSince = 0L
            blocked = false
        }
    }

    @Implementation
    protected fun getProcessesInErrorState(): List<ActivityManager.ProcessErrorStateInfo>? {
        if (!blocked) return null
        val now = System.currentTimeMillis()
        if (pendingSince == 0L) {
            pendingSince = now
            Handler(Looper.getMainLooper()).post { pendingSince = 0L }
            return null
        }
        if (now - pendingSince < 2000) return null
        return listOf(ActivityManager.ProcessErrorStateInfo().apply {
            condition = ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING
            pid = Process.myPid()
            processName = "com.autotap.app"
            shortMsg = "Input dispatching timed out"
            longMsg = "ANR in com.autotap.app: main thread blocked for ${now - pendingSince} ms"
        })
    }
}
