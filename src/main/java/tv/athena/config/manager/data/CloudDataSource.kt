package tv.athena.config.manager.data

import app.core.ConfigRespository
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback

/**
 * Asks the config server (ConfigRespository) for the configs; a result other than 0 is an error.
 */
internal class CloudDataSource : IDataSource {

    override fun getConfigs(request: ConfigRequest, onResponse: ((response: ConfigResponse) -> Unit), onError: ((error: Throwable?) -> Unit)?) {
        try {
            ConfigRespository.requestConfigs(request).enqueue(object : ICallback<ConfigResponse> {
                override fun onResponse(response: IResponse<ConfigResponse>) {
                    val result = response.getResult()
                    if (result != null && result.result == 0) {
                        onResponse(result)
                    } else {
                        onError?.invoke(Exception("config result ${result?.result}, http ${response.getStatusCode()}"))
                    }
                }

                override fun onFailure(request: IRequest<ConfigResponse>, t: Throwable?) {
                    onError?.invoke(t)
                }
            })
        } catch (e: Exception) {
            onError?.invoke(e)
        }
    }

    // The server keeps its own copy.
    override fun updateConfigs(response: ConfigResponse) {}
}
