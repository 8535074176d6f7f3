/*
 * Starts a log-upload task built from the given feedback data.
 */
package app.core

import tv.athena.feedback.api.FeedbackData
import tv.athena.feedback.hide.logupload.LogUploadTask

object FeedbackImpl {

    fun sendNewLogUploadFeedback(feedbackData: FeedbackData) {
        LogUploadTask(feedbackData).excute()
    }
}
