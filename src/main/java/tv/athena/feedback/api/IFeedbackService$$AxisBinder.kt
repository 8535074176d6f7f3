/*
 * Binds IFeedbackService for AxisProvider lookups by returning a newly built FeedbackService from
 * every buildAxisPoint call.
 */
package tv.athena.feedback.api

import app.core.AxisProvider
import app.core.FeedbackService

/**
 *
 * IFeedbackService 绑定实体类
 *
 */
class `IFeedbackService$$AxisBinder` : AxisProvider<IFeedbackService> {
    override fun buildAxisPoint(interfaceClass: Class<IFeedbackService>): IFeedbackService {
        return FeedbackService()
    }
}
