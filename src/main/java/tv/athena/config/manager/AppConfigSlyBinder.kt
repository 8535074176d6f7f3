/*
 * Bridges the message bus to AppConfig. messages declares a single subscription, for
 * ConfigChangedEvent, and handlerMessage forwards each message whose obj is such an event to the
 * target's onRefreshConfigEvent.
 */
package tv.athena.config.manager

import android.os.Message
import app.core.ConfigChangedEvent
import app.core.SlyBridge
import java.util.ArrayList

/**
 * Routes [ConfigChangedEvent] messages to [AppConfig.onRefreshConfigEvent].
 */
open class `AppConfig$$SlyBinder` internal constructor(
    private val target: AppConfig,
    private val messageDispatcher: SlyBridge
) : SlyBridge.IMessageHandler {

    override fun messages(): ArrayList<SlyBridge.IMessage> {
        val messages = ArrayList<SlyBridge.IMessage>()

        messages.add(
            SlyBridge.IMessage(
                ConfigChangedEvent::class.java,
                true,
                false,
                0L
            )
        )

        return messages
    }

    override fun handlerMessage(message: Message) {
        // Objects of any other type are ignored without error.
        when (message.obj) {
            is ConfigChangedEvent -> target.onRefreshConfigEvent(message.obj as ConfigChangedEvent)
        }
    }
}
