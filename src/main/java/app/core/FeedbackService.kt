package app.core

import tv.athena.feedback.api.FeedbackData
import tv.athena.feedback.api.IFeedbackService

/**
 * The feedback service Axis hands out for IFeedbackService: each feedback goes to FeedbackImpl,
 * which uploads it with the zipped logs.
 */
class FeedbackService : IFeedbackService {
    override fun sendNewLogUploadFeedback(feedbackData: FeedbackData) {
        FeedbackImpl.sendNewLogUploadFeedback(feedbackData)
    }
}
