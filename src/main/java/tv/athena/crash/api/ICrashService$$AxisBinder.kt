/*
 * Supplies ICrashService through AxisProvider, where buildAxisPoint constructs and returns a new
 * CrashService on every call.
 */
package tv.athena.crash.api

import app.core.AxisProvider
import app.core.CrashService

/**
 *
 * Description : 组件绑定
 *
 */
class `ICrashService$$AxisBinder` : AxisProvider<ICrashService> {
    override fun buildAxisPoint(interfaceClass: Class<ICrashService>): ICrashService {
        return CrashService()
    }
}
