/*
 * Callback contract for reporting a status and payload for one url.
 */
package app.core

interface SendMessageClient {

    fun sendMessage(url: String, status: Int = 0, response: Any)

}
