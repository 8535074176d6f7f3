package tv.athena.klog.api

import app.core.AxisProvider
import tv.athena.klog.hide.LogService

/**
 * Binds [ILogService] to its implementation.
 */
class `ILogService$$AxisBinder` : AxisProvider<ILogService> {
    override fun buildAxisPoint(clazz: Class<ILogService>): ILogService {
        return LogService()
    }
}
