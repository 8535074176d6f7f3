/*
 * Receives the outcome of a request: the response through onResponse, or the request and a
 * possibly null error through onFailure.
 */
package tv.athena.http.api.callback

import java.io.IOException
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse

interface ICallback<T> {
    @Throws(IOException::class)
    fun onResponse(response: IResponse<T>)

    fun onFailure(request: IRequest<T>, t: Throwable?)
}
