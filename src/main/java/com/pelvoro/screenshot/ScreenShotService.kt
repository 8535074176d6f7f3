package com.pelvoro.screenshot

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import app.core.IntervalTask
import app.core.Logger
import com.pelvoro.IScreenShotControllInterface
import com.pelvoro.shell.ShellInterceptor

/**
 * Bound service around ScreenShotManager: takes the user's MediaProjection consent result (as a
 * foreground service of type mediaProjection, which API 29+ requires) and, once started, refreshes
 * the captured frame every PERIOD ms and hands it to ShellInterceptor.
 */
class ScreenShotService : Service() {

    companion object {
        private const val TAG = "ScreenShotService"
        private const val PERIOD = 100L
        private const val CHANNEL = "screen_capture"
        private const val NOTIFICATION_ID = 0x1002

        @JvmStatic
        fun bindService(context: Context, connection: ServiceConnection): Boolean {
            return context.bindService(Intent(context, ScreenShotService::class.java), connection, Context.BIND_AUTO_CREATE)
        }
    }

    private var capture: IntervalTask? = null

    private val binder = object : IScreenShotControllInterface.Stub() {
        override fun isMediaProjectionPermissionAllowed(): Boolean {
            return ScreenShotManager.getInstance(this@ScreenShotService).isMediaProjectionPermissionAllowed()
        }

        override fun mediaProjectionPermissionResult(resultCode: Int, resultIntent: Intent?) {
            startForegroundForProjection()
            ScreenShotManager.getInstance(this@ScreenShotService).mediaProjectionPermissionResult(resultCode, resultIntent)
        }

        override fun startScreenShot() {
            if (capture == null) {
                capture = object : IntervalTask(this@ScreenShotService, PERIOD, "ScreenShotService") {
                    override fun onJobStarted() {
                        val manager = ScreenShotManager.getInstance(this@ScreenShotService)
                        manager.refreshScreenShot()
                        manager.currentCapturedBitmap?.let { ShellInterceptor.obtain(this@ScreenShotService).onScreenCaptured(it) }
                    }
                }
            }
            capture?.start()
        }

        override fun pauseScreenShot() {
            capture?.pauseTask()
        }

        override fun resumeScreenShot() {
            capture?.resumeTask()
        }
    }

    private fun startForegroundForProjection() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return
        val manager = getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_LOW))
        val notification = Notification.Builder(this, CHANNEL)
            .setSmallIcon(applicationInfo.icon)
            .build()
        startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
    }

    override fun onBind(intent: Intent?): IBinder {
        Logger.debug(TAG, "onBind()")
        return binder
    }

    override fun onDestroy() {
        capture?.destroyTask()
        capture = null
        super.onDestroy()
    }
}
