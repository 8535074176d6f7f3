/*
 * Static entry points that forward posting, subscribing and unsubscribing to SlyBridge.
 */
package app.core

class Sly {

    companion object {
        fun postMessage(message: SlyMessage) {
            SlyBridge.sendMessage(message)
        }

        fun subscribe(observer: Any): Boolean {
            return SlyBridge.subscribe(observer)
        }

        fun unSubscribe(observer: Any): Boolean {
            return SlyBridge.unSubscribe(observer)
        }
    }

}
