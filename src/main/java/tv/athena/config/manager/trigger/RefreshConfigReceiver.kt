package tv.athena.config.manager.trigger

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.core.RefreshConfigEvent
import app.core.Sly

/**
 * Receives the refresh alarm ("action.com.duowan.config.refresh") and asks for the configs again.
 */
class RefreshConfigReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Sly.postMessage(RefreshConfigEvent())
    }
}
