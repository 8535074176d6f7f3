/*
 * Response interceptor that, inside a CoroutinesTask, logs each finished request and reports its
 * URL, status code and cost to EventReporter under the appScode given at construction.
 */
package tv.athena.http.report

import android.util.Log
import app.core.EventReporter
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.IResponseInterceptor
import tv.athena.util.taskexecutor.CoroutinesTask

class MetricsRespInterceptor(var appScode: Int) : IResponseInterceptor {

    override fun intercept(request: IRequest<*>,
                           response: IResponse<*>?,
                           cost: Long,
                           t: Throwable?) {
        CoroutinesTask {
            // With no response the status is reported as "-1"; a null URL is reported as "unKnow".
            val statusCode = response?.getStatusCode()?.toString() ?: "-1"
            var url = request.getUrl() ?: "unKnow"
            // report the url without its query string
            if (url.contains("?")) {
                // Cuts at the first "?", so "/api/user?id=3" is reported as "/api/user".
                val index = url.indexOf("?")
                url = url.substring(0, index)
            }
            Log.d("HttpReport", "sCode : " + appScode + " ,url : " + url + "---> statusCode : " + statusCode + "  --->cost : " + cost)
            EventReporter.report(appScode, url, cost, statusCode)
        }.run()

    }
}
