/*
 * Carries one user feedback report as plain strings plus an optional list of image paths, filled
 * through the nested Builder. The Builder constructor and string setters ignore null or empty
 * input, so defaults or earlier values stay. create then copies each Builder field into a fresh
 * FeedbackData.
 */
package tv.athena.feedback.api

import android.text.TextUtils

/**
 * 用户反馈数据
 *
 */
class FeedbackData {
    var appId: String = "" // 反馈项目id
    var feedbackMsg: String = "" // 反馈描述
    var contactInfo: String = "" // 联系方式
    var uid: String = "" // 用户id
    var yyId: String = "" // 用户yyid
    var guid: String = "" // 用户的guid
    var marketChannel: String = ""
    var imagePathlist: List<String>? = null // 需要上传的图片路径列表

    class Builder(appId: String, uid: Long, feedbackMsg: String) {
        internal var appId: String = ""
        internal var uid: Long = 0
        internal var feedbackMsg: String = ""
        internal var guid: String = ""
        internal var contactInfo: String = ""
        internal var marketChannel: String = ""
        /**
         * Unlike the other Builder strings, this defaults to "0", so create writes "0" unless
         * setYYId receives non-empty text; a FeedbackData built directly keeps an empty yyId
         * instead.
         */
        internal var yyId: String = "0"
        internal var imagePathlist: List<String>? = null

        init {
            if (!TextUtils.isEmpty(appId)) {
                this.appId = appId
            }
            this.uid = uid
            if (!TextUtils.isEmpty(feedbackMsg)) {
                this.feedbackMsg = feedbackMsg
            }
        }

        /**
         * Stores the given list reference without the emptiness check the string setters apply,
         * and create hands that same reference on.
         */
        fun setImagePathlist(imagePathlist: List<String>): Builder {
            this.imagePathlist = imagePathlist
            return this
        }

        fun setContactInfo(contactInfo: String?): Builder {
            // The !! is reached only after TextUtils.isEmpty returned false, which means the value
            // is non-null and has at least one character.
            if (!TextUtils.isEmpty(contactInfo)) this.contactInfo = contactInfo!!
            return this
        }

        fun setGuid(guid: String?): Builder {
            if (!TextUtils.isEmpty(guid)) this.guid = guid!!
            return this
        }

        fun setMarketChannel(marketChannel: String?): Builder {
            if (!TextUtils.isEmpty(marketChannel)) this.marketChannel = marketChannel!!
            return this
        }

        fun setYYId(yyId: String?): Builder {
            if (!TextUtils.isEmpty(yyId)) this.yyId = yyId!!
            return this
        }

        fun create(): FeedbackData {
            val feedbackData = FeedbackData()
            feedbackData.imagePathlist = imagePathlist
            feedbackData.appId = appId
            // The numeric uid becomes text here, so 12345L yields "12345" and an unset uid yields
            // "0".
            feedbackData.uid = uid.toString()
            feedbackData.guid = guid
            feedbackData.feedbackMsg = feedbackMsg
            feedbackData.marketChannel = marketChannel
            feedbackData.contactInfo = contactInfo
            feedbackData.yyId = yyId
            return feedbackData
        }
    }
}
