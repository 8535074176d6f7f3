/*
 * Builds the config HTTP request through the IHttpService obtained from Axis. With non-empty
 * extendInfo it sends a JSON body holding the request map plus extendInfo parsed as a nested
 * object. Otherwise it passes the request map directly.
 */
package app.core

import org.json.JSONObject
import tv.athena.config.manager.data.ConfigRequest
import tv.athena.config.manager.data.ConfigResponse
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.util.CollectionUtils.isEmptyText

object ConfigRespository {
    internal fun requestConfigs(request: ConfigRequest): IRequest<ConfigResponse> {
        return if (!isEmptyText(request.extendInfo)) {
            val jsonObject = JSONObject()
            for ((key, value) in request.praseRequestMap()) {
                jsonObject.put(key, value)
            }
            // extendInfo must be valid JSON object text, or the JSONObject constructor throws.
            jsonObject.put("extendInfo", JSONObject(request.extendInfo))
            Axis.getService(IHttpService::class.java)!!.create(ConfigHttpApi::class.java)
                .request("application/json", jsonObject.toString())
        } else {
            Axis.getService(IHttpService::class.java)!!.create(ConfigHttpApi::class.java)
                .request(request.praseRequestMap())
        }
    }
}
