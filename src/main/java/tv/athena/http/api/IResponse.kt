package tv.athena.http.api

/**
 * The answer to an IRequest: the body read as [T] (null when it cannot be), the status and headers.
 */
interface IResponse<T> {
    fun getResult(): T?

    fun getHeaders(): Map<String, String>

    fun getStatusCode(): Int

    fun getHeader(key: String): String?
}
