/*
 * Turns push data into NotifyInfo and BizReport objects with Gson, reading it from an Intent's
 * "payload" string extra, from raw bytes decoded as UTF-8, or from a JSON string. parsePushMsg
 * decodes the bytes and hands the text to parseNotifyInfo, which also sets pushFromThird to false;
 * the Intent readers use the shared gson instead and keep the flag as parsed.
 * parseBizReportDataFromIntent parses in two stages: first the payload into NotifyInfo, then its
 * report.bizReport into BizReport.
 */
package com.pelvoro.app.navigation

import android.content.Intent
import android.support.annotation.Keep
import android.text.TextUtils
import app.core.Logger
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.pelvoro.app.push.NotifyInfo
import java.nio.charset.Charset

/**
 * 通知栏Intent解析
 */
@Keep
object NavigationIntentParser {
    /**
     * Built with HTML escaping off, so characters such as < and = are written as-is when
     * serializing; being a public var, a replacement affects both Intent parsers.
     */
    var gson = GsonBuilder().disableHtmlEscaping().create()

    // 推送intent携带的key
    private const val PUSH_INTENT_PAYLOAD_EXTRA = "payload"

    private const val TAG = "NavigationIntentParser"

    fun parsePayloadDataFromIntent(intent: Intent?): NotifyInfo? {
        if (intent == null) {
            return null
        }

        val body = intent.getStringExtra(PUSH_INTENT_PAYLOAD_EXTRA)

        if (TextUtils.isEmpty(body)) {
            return null
        }

        // Nothing is caught here, so a malformed payload makes Gson's exception propagate to the
        // caller.
        return gson.fromJson(body, NotifyInfo::class.java)
    }

    fun parseBizReportDataFromIntent(intent: Intent?): BizReport? {
        if (intent == null) {
            return null
        }

        val body = intent.getStringExtra(PUSH_INTENT_PAYLOAD_EXTRA)

        if (TextUtils.isEmpty(body)) {
            return null
        }

        // Any failure in either stage, including a missing report, ends in the catch and yields
        // null instead of throwing.
        return try {
            gson.fromJson(
                gson.fromJson(body, NotifyInfo::class.java).report.bizReport,
                BizReport::class.java
            )
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * 解析json
     */
    fun parsePushMsg(msgBody: ByteArray?): NotifyInfo? {
        var notifyInfo: NotifyInfo? = null
        try {
            if (msgBody == null || msgBody.size == 0) {
                Logger.warn(TAG, "msgBody null")
            } else {
                val charset = Charset.forName("UTF-8")
                notifyInfo = parseNotifyInfo(String(msgBody, charset))
            }
        } catch (e: Exception) {
            // Errors from parsing are already caught inside parseNotifyInfo, so this mainly guards
            // the byte decoding.
            Logger.error(TAG, "parseJson notifyInfo error:$e")
        }
        return notifyInfo
    }


    fun parseNotifyInfo (msg:String?): NotifyInfo? {
        if (TextUtils.isEmpty(msg)) {
            return null
        }
        var notifyInfo: NotifyInfo? = null
        try {
            Logger.verbose(TAG, "parsePushMsg msgbody = $msg")
            notifyInfo = Gson().fromJson(msg, NotifyInfo::class.java)
            // A payload of the JSON literal null makes Gson return null, so !! throws and the
            // catch below turns it into a null result.
            notifyInfo!!.pushFromThird = false
            Logger.verbose(TAG, "parsePushMsg info= $notifyInfo")
        } catch (e: Exception) {
            notifyInfo = null
            Logger.error(TAG, "parseJson notifyInfo error:$e")
        }

        return notifyInfo
    }


    fun parseBizReport(bizReport:String?): BizReport? {
        var report: BizReport? = null
        try {
            // Null or empty input only logs a warning, and malformed JSON is logged in the catch;
            // both return null.
            if (bizReport == null || bizReport.isEmpty()) {
                Logger.warn(TAG, "bizReport null")
            } else {
                Logger.verbose(TAG, "parsePushMsg bizReport = $bizReport")
                val parsed = Gson().fromJson(bizReport, BizReport::class.java)

                Logger.verbose(TAG, "parsePushMsg info= " + parsed.toString())
                report = parsed
            }
        } catch (e: Exception) {
            Logger.error(TAG, "parseJson notifyInfo error:$e")
        }

        return report
    }

    private const val MODULE_VIDEO = "/video"
    private const val MODULE_PARAM_VIDEOID = "videoId"
}
