package tv.athena.filetransfer.impl.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import app.core.IFileTransferProcessCallback
import app.core.ServiceMessageManager
import tv.athena.klog.api.KLog

/**
 * The file transfer service (its own process): the client binds it and talks to it over a
 * Messenger; ServiceMessageManager runs the tasks.
 */
class FileTransferProcess : Service(), IFileTransferProcessCallback {

    private lateinit var messageManager: ServiceMessageManager
    private lateinit var messenger: Messenger

    override fun onCreate() {
        super.onCreate()
        messageManager = ServiceMessageManager(this)
        messenger = Messenger(IncomingHandler(messageManager))
    }

    override fun onBind(intent: Intent?): IBinder = messenger.binder

    override fun onTaskCountChanged(count: Int) {
        KLog.info(TAG, "transfer tasks: $count")
    }

    @SuppressLint("HandlerLeak")
    private class IncomingHandler(private val manager: ServiceMessageManager) : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            manager.handleMessage(msg)
        }
    }

    companion object {
        private const val TAG = "FileTransferProcess"
    }
}
