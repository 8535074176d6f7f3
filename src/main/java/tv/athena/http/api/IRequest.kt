package tv.athena.http.api

import tv.athena.http.api.callback.ICallback

/**
 * One http request whose response body is read as [T]: run it with execute (blocking) or enqueue.
 */
interface IRequest<T> {
    fun execute(): IResponse<T>?

    fun enqueue(callback: ICallback<T>)

    fun cancel(): Boolean

    fun isCanceled(): Boolean

    fun getUrl(): String

    fun setUrl(url: String): IRequest<T>

    fun getMethod(): String

    fun setMethod(method: String): IRequest<T>

    fun getHeaders(): Map<String, String>?

    fun addHeaders(headers: Map<String, String>?): IRequest<T>

    fun getHeader(name: String): String?

    fun addHeader(name: String, value: String?): IRequest<T>

    fun getHttpParams(): Map<String, String>?

    fun addHttpParams(params: Map<String, String>?): IRequest<T>

    fun getHttpParam(name: String): String?

    fun addHttpParam(name: String, value: String?): IRequest<T>

    fun setBody(body: Any)
}
