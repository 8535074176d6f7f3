/*
 * Connects ConfigDataProvider to the Sly message bus: messages declares RefreshConfigEvent as the
 * one event type handled, and handlerMessage passes each such message's object to the provider's
 * onRefreshConfigEvent.
 */
package tv.athena.config.manager.data

import android.os.Message
import app.core.RefreshConfigEvent
import app.core.SlyBridge
import java.util.ArrayList

class `ConfigDataProvider$$SlyBinder` internal constructor(private var target: ConfigDataProvider, private var messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    override fun messages(): ArrayList<SlyBridge.IMessage> {
        return arrayListOf(
                SlyBridge.IMessage(RefreshConfigEvent::class.java, true, false, 0L))
    }

    override fun handlerMessage(message: Message) {
        when (val event = message.obj) {
            is RefreshConfigEvent -> target.onRefreshConfigEvent(event)
        }
    }
}
