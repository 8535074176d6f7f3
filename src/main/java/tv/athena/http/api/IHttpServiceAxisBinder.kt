/*
 * Maps IHttpService to HttpServiceImpl for the AxisProvider lookup.
 */
package tv.athena.http.api

import app.core.AxisProvider
import tv.athena.http.HttpServiceImpl

/**
 * Binds [IHttpService] to its implementation.
 */
class `IHttpService$$AxisBinder` : AxisProvider<IHttpService> {
    override fun buildAxisPoint(serviceClass: Class<IHttpService>): IHttpService {
        // A fresh instance per call; serviceClass goes unused.
        return HttpServiceImpl()
    }
}
