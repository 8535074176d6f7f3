package tv.athena.filetransfer.impl.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

/**
 * A service bound by a service that goes foreground: it shows the same notification id and then
 * leaves foreground, taking the notification with it (see ServiceForegroundHelper).
 */
open class ForegroundAssistService : Service() {

    inner class LocalBinder : Binder() {
        fun getService(): ForegroundAssistService = this@ForegroundAssistService
    }

    private val binder = LocalBinder()

    override fun onBind(intent: Intent?): IBinder = binder
}
