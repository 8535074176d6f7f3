package tv.athena.http.api

import java.io.IOException

/**
 * Request interceptor
 */
interface IRequestInterceptor {
    /**
     * request was intercepted by this function
     * @param request
     * @return true if this request can continue, false if abort
     */
    @Throws(IOException::class)
    fun intercept(request : IRequest<*>) : Boolean

}
