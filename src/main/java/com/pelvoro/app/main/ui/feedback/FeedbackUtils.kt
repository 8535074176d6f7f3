/*
 * Packs a feedback message and contact email, together with a device id, into FeedbackData and
 * passes it to the IFeedbackService that Axis provides.
 */
package com.pelvoro.app.main.ui.feedback

import com.yy.hiidostatis.api.HiidoSDK
import app.core.Axis
import app.core.BasicConfig
import tv.athena.feedback.api.FeedbackData
import tv.athena.feedback.api.IFeedbackService

object FeedbackUtils {

    /**
     * Read once when the object is first used, so every sendFeedback call reuses the same id.
     */
    private var guid: String? = getHiidoId()

    fun sendFeedback(feedbackMsg: String, email: String) {

        val feedbackData: FeedbackData = FeedbackData.Builder("YOUR_FEEDBACK_APP_ID", getUid(), feedbackMsg)
                .setGuid(guid)
                .setContactInfo(email)
                .setMarketChannel("")
                .setYYId("0")
                .create()
        // If Axis has no IFeedbackService, the safe call skips sending and reports nothing.
        val feedbackService = Axis.getService(IFeedbackService::class.java)
        feedbackService?.sendNewLogUploadFeedback(feedbackData)
    }

    private fun getUid(): Long {
        return 0
    }

    fun getHiidoId(): String {
        val sdk = HiidoSDK.instance()
        return sdk.getHiidoDeviceId(BasicConfig.getInstance().appContext)
    }
}
