/*
 * Gathers request settings and success and failure lambdas from the DSL, then looks up
 * IHttpService through Axis, builds a request typed by the given class and copies the settings
 * onto it. exclude then executes that request and returns its response, while enqueue registers a
 * callback that feeds the outcome into the lambdas. The fields are read only when exclude or
 * enqueue runs, so they must be set before that call.
 */
package tv.athena.httpadapter

import app.core.Axis
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback

class HttpWrapper<T> {
    var headers: MutableMap<String,String>? = null
    var params: MutableMap<String,String>? = null
    var body: Any? = null
    var url: String = ""
    var method: String = "GET"
    /**
     * Default no-ops: if onSuccess or onFail is never called, results or errors are silently
     * dropped.
     */
    private var _success: (T) -> Unit = {}
    private var _fail: (IRequest<T>, Throwable) -> Unit = { _, _ -> }

    fun onSuccess(onSuccess: (T) -> Unit) {
        this._success = onSuccess
    }

    fun onFail(onError: (IRequest<T>, Throwable) -> Unit) {
        this._fail = onError
    }

    /**
     * Returns null if the service is missing or buildRequest yields null; otherwise it returns
     * whatever execute returns.
     */
    fun exclude(clazz: Class<T>): IResponse<T>? =
        Axis.getService(IHttpService::class.java)?.run {
            return@run buildRequest(clazz).also {
                it?.apply {
                    setUrl(url)
                    setMethod(method)
                    addHeaders(headers)
                    addHttpParams(params)
                    // The body is set only when non-null, while headers and params are passed even
                    // when null.
                    body?.let { it1 -> setBody(it1) }
                }
            }?.execute()
        }

    fun enqueue(clazz: Class<T>) {
        Axis.getService(IHttpService::class.java)?.run {
            val request = buildRequest(clazz)
            request?.apply {
                setUrl(url)
                setMethod(method)
                addHeaders(headers)
                addHttpParams(params)
                body?.let { it1 -> setBody(it1) }
                enqueue(object :ICallback<T> {
                    override fun onResponse(response: IResponse<T>) {
                        // A response whose result is null is treated as a failure, for example
                        // "statusCode :404 result is null".
                        response.getResult()?.let {
                            _success(it)
                        } ?: kotlin.run {
                            _fail(request, Exception("statusCode :${response.getStatusCode()} result is null"))
                        }
                    }
                    // This request parameter shadows the outer request and is the one passed to
                    // _fail.
                    override fun onFailure(request: IRequest<T>, t: Throwable?) {
                        // A null throwable is replaced, so _fail always receives a non-null
                        // Throwable.
                        _fail(request, t ?: Exception("http request error "))
                    }
                })
            }
        }
    }
}
