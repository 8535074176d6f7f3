/*
 * Puts a service into the foreground, using a helper service on newer API levels. startForeground
 * first builds a notification and returns if that fails. Below API 18 it calls the target's
 * startForeground directly; otherwise it binds the given assist service. When that binding
 * connects, AssistServiceConnection starts both services in the foreground with the same id and
 * notification, stops the assist service's foreground state and unbinds, leaving only the target
 * in the foreground.
 */
package app.core

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.os.Process
import tv.athena.filetransfer.impl.service.FileTransferProcess
import tv.athena.filetransfer.impl.service.ForegroundAssistService
import tv.athena.klog.api.KLog

internal class ServiceForegroundHelper(targetService: Service) {

    companion object {
        private const val TAG = "ServiceForegroundHelper"
        /**
         * The process id also serves as the notification id, so every foreground call in this
         * process uses the same id.
         */
        private val PID = Process.myPid()
    }

    private var targetService: Service? = targetService

    private var connection: AssistServiceConnection? = null

    fun startForeground(assistServiceCls: Class<out ForegroundAssistService>?) {
        // The result is discarded; this call only tests that a notification can be built, and
        // another one is built for the real call.
        generateNotification(0) ?: return
        // Only below API 18 does this call startForeground directly. From API 18 on, it binds
        // the assist service, which brings the target service to the foreground.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            targetService?.startForeground(PID, generateNotification(0))
        } else if (assistServiceCls != null) {
            val conn = AssistServiceConnection()
            // Kept so the connection callback can unbind this exact binding once.
            connection = conn
            targetService?.bindService(Intent(targetService, assistServiceCls), conn, Context.BIND_AUTO_CREATE)
        }
    }

    fun stopForeground() {
        targetService?.stopForeground(true)
    }

    /**
     * Returns null if any step throws, and callers then skip foregrounding.
     */
    private fun generateNotification(smallIcon: Int): Notification? {
        return try {
            val pendingIntent = PendingIntent.getActivity(
                targetService, 0, Intent(targetService,
                    FileTransferProcess::class.java), PendingIntent.FLAG_UPDATE_CURRENT
            )
            val builder = Notification.Builder(targetService)
            // build() is used from API 16; older levels read the notification property instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                builder.setSmallIcon(smallIcon).setContentIntent(pendingIntent).build()
            } else {
                val notification = builder.setSmallIcon(smallIcon).setContentIntent(pendingIntent)
                notification.notification
            }
        } catch (ex: java.lang.Exception) {
            null
        }
    }

    private inner class AssistServiceConnection : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {
            KLog.warn(TAG, "onServiceDisconnected")
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            KLog.info(TAG, "onServiceConnected")
            val binder = service as ForegroundAssistService.LocalBinder
            val foregroundAssistService = binder.getService()
            val notification = generateNotification(10211211)
            if (notification != null) {
                foregroundAssistService.startForeground(PID, notification)
                targetService?.startForeground(
                    PID,
                    notification)
            }
            // Runs whether or not a notification was built, and the binding is then released and
            // the field cleared.
            foregroundAssistService.stopForeground(true)
            connection?.let {
                targetService?.unbindService(it)
            }
            connection = null
        }
    }
}
