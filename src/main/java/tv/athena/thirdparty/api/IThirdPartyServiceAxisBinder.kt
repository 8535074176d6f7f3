/*
 * Axis provider that answers every request for IThirdPartyService by building a new
 * ThirdPartyServiceImpl on each call.
 */
package tv.athena.thirdparty.api

import app.core.AxisProvider
import app.core.ThirdPartyServiceImpl

class `IThirdPartyService$$AxisBinder` : AxisProvider<IThirdPartyService> {

    override fun buildAxisPoint(clazz: Class<IThirdPartyService>): IThirdPartyService {
        return ThirdPartyServiceImpl()
    }

}
