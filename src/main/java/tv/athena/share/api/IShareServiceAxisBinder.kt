/*
 * Implements AxisProvider for IShareService; every buildAxisPoint call returns a new
 * ShareServiceImpl and ignores the class argument.
 */
package tv.athena.share.api

import app.core.AxisProvider
import tv.athena.share.impl.ShareServiceImpl

class `IShareService$$AxisBinder` : AxisProvider<IShareService> {
    override fun buildAxisPoint(c: Class<IShareService>): IShareService {
        return ShareServiceImpl()
    }
}
