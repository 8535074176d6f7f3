package com.pelvoro.app.utils

import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.ResultReceiver
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import app.core.Logger

/**
 * Hides status-bar notifications while a game runs. The app binds it with its SimpleBridgeMaster
 * (extra "arg_connect_master"); the master then switches interception on and off through the slaver.
 */
class NotificationInterceptor : NotificationListenerService() {

    companion object {
        val TAG: String = NotificationInterceptor::class.java.simpleName
    }

    private val slaver = SimpleBridgeSlaver(Handler(Looper.getMainLooper()))

    @Volatile
    private var intercept = false

    fun setIntercept(intercept: Boolean) {
        Logger.debug(TAG, "setIntercept($intercept)")
        this.intercept = intercept
    }

    fun isIntercepting() = intercept

    override fun onBind(intent: Intent?): IBinder? {
        if (intent?.action == SERVICE_INTERFACE) {
            return super.onBind(intent)
        }
        slaver.connect(intent?.getParcelableExtra<ResultReceiver>(SimpleBridgeSlaver.ARG_CONNECT_MASTER), this)
        return Binder()
    }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        if (intercept) {
            cancelNotification(sbn.key)
        }
    }
}

/** The log tag of the app side of the notification bridge. */
object NotificationBridge {
    const val TAG = "NotificationBridge"
}
