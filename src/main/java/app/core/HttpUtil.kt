/*
 * Accepts any 2xx HTTP status: 200 and 299 pass, 300 fails.
 */
package app.core

internal object HttpUtil {

    fun checkStatusCode(httpCode: Int): Boolean {
        return httpCode in 200..299
    }
}
