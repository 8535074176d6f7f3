/*
 * Builds the JSON body for a feedback upload. createFeedbackNyyValue copies the user's fields from
 * FeedbackData into a nested Data object, which also reads device and network details when it is
 * built. It serializes Data with JsonUtils and wraps it together with the appId. toString then
 * builds the outer object by hand around that JSON string. The constructor does not set sign, so
 * it is written as an empty string unless something assigns it later.
 */
package tv.athena.feedback.hide.logupload

import android.os.Build
import app.core.ProguardKeepClass
import tv.athena.feedback.api.FeedbackData
import tv.athena.klog.api.KLog
import tv.athena.util.AppContext
import app.core.JsonUtils
import tv.athena.util.NetworkUtil
import tv.athena.util.ProcessUtil

@ProguardKeepClass
class FeedbackNyyValue {
    internal var appId: String = ""
    internal var sign: String = ""
    internal var data: String = ""

    constructor(appId: String, data: String) {
        this.appId = appId
        this.data = data
    }

    // data is already JSON, so it is written without quotes
    override fun toString(): String {
        val sbToString = StringBuilder("{")
        sbToString.append("\"appId\":\"").append(appId).append("\",")
        sbToString.append("\"sign\":\"").append(sign).append("\",")
        sbToString.append("\"data\":").append(data).append("}")
        // Each call to toString logs the whole body, including the feedback text and contact info.
        KLog.info(TAG, "FeedbackNyyValue:$sbToString")
        return sbToString.toString()
    }

    @ProguardKeepClass
    class Data {
        var reportType = "UFB"
        /**
         * Field initializers run before either constructor body, so these device values are read
         * on every construction. If AppContext.getContext() returns null, construction throws a
         * NullPointerException.
         */
        var productVer = ProcessUtil.getProcessInfo(AppContext.getContext()!!).getVersion(
            AppContext.getContext()!!)
        var uid = "0"
        var vendor = Build.MANUFACTURER
        var phoneType = Build.MODEL
        var osVer = Build.VERSION.RELEASE
        var guid = ""
        var networkState = NetworkUtil.getNetworkState(AppContext.getContext()!!)
        var marketChannel = ""
        var serviceProvider = NetworkUtil.getServiceProvider(AppContext.getContext()!!)
        var yyId = "0"
        var feedback = ""
        var contactInfo = ""

        /**
         * Only feedback and contactInfo come from the caller here, so uid and yyId stay "0" and
         * guid and marketChannel stay empty.
         */
        constructor(feedback: String?, contactInfo: String?) {
            if (feedback != null) {
                this.feedback = feedback
            }
            if (contactInfo != null) {
                this.contactInfo = contactInfo
            }
        }

        constructor(
            feedback: String?,
            contactInfo: String?,
            yyId: String?,
            uid: String?,
            guid: String?,
            marketChannel: String?
        ) {
            // A null argument keeps the field's default. For example, a null yyId leaves yyId as
            // "0".
            if (feedback != null) {
                this.feedback = feedback
            }
            if (contactInfo != null) {
                this.contactInfo = contactInfo
            }
            if (yyId != null) {
                this.yyId = yyId
            }
            if (uid != null) {
                this.uid = uid
            }
            if (guid != null) {
                this.guid = guid
            }
            if (marketChannel != null) {
                this.marketChannel = marketChannel
            }
        }
    }

    companion object {
        internal val TAG = "FeedbackNyyValue"

        /**
         * The six FeedbackData fields are passed in the order of the long constructor's
         * parameters, and feedbackMsg becomes Data.feedback.
         */
        fun createFeedbackNyyValue(feedbackData: FeedbackData): FeedbackNyyValue {
            // The !! makes this throw if JsonUtils.toJson returns null rather than sending a value
            // without data.
            return FeedbackNyyValue(
                feedbackData.appId,
                JsonUtils.toJson(Data(feedbackData.feedbackMsg, feedbackData.contactInfo, feedbackData.yyId,
                    feedbackData.uid, feedbackData.guid, feedbackData.marketChannel))!!
            )
        }
    }
}
