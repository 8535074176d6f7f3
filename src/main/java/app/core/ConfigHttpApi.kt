package app.core

import tv.athena.config.manager.AppConfig
import tv.athena.config.manager.data.ConfigResponse
import tv.athena.http.api.IRequest
import tv.athena.http.api.annotations.Body
import tv.athena.http.api.annotations.Header
import tv.athena.http.api.annotations.Post
import tv.athena.http.api.annotations.PostParamMap

/**
 * The config server's one call, on the host AppConfig maps under its base url key: the request's
 * fields as a form, or as JSON when it carries extend info.
 */
interface ConfigHttpApi {
    @Post(baseUrlMapping = AppConfig.BASE_URL_KEY, url = "/config/getConfigs")
    fun request(@Header(key = "Content-Type") contentType: String, @Body body: String): IRequest<ConfigResponse>

    @Post(baseUrlMapping = AppConfig.BASE_URL_KEY, url = "/config/getConfigs")
    fun request(@PostParamMap params: Map<String, String>): IRequest<ConfigResponse>
}
