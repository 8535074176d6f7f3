/*
 * Receives a request, its possibly null response, a cost and a throwable.
 */
package tv.athena.http.api

import java.io.IOException

/**
 * Response interceptor
 */
interface IResponseInterceptor {
    @Throws(IOException::class)
    fun intercept(request: IRequest<*>, response: IResponse<*>?, cost : Long, t : Throwable?)
}
