/*
 * Shares content to WhatsApp by launching an intent built for "com.whatsapp" with
 * startActivityForResult. When the result comes back, it is turned into a success or failure
 * callback. The listener from doShare is kept in mListener because handleActivityResult needs it
 * later. recycle clears mListener, and results that arrive after that are still claimed but reach
 * no one.
 */
package app.core

import android.app.Activity
import android.content.Intent
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.impl.CommonUtil
import tv.athena.share.impl.IThirdPartyShare
import tv.athena.share.impl.ShareIntents

class WhatsAppShare(override val product: ShareProduct) : IThirdPartyShare(product) {
    private val TAG = "WhatsAppShare"
    /**
     * Replaced on each doShare call, so if a second share starts before the first one's result
     * returns, that result goes to the second listener.
     */
    private var mListener: IShareListener? = null
    private val DEFAULT_CALLBACK_REQUEST_CODE_OFFSET = 1557

    override fun doShare(
        activity: AeFragmentActivity,
        listener: IShareListener,
        content: ShareMediaContent
    ) {
        // Stored before the install check so that the immediate failures below and the later
        // activity result use the same listener.
        this.mListener = listener
        // 1. 判断是否安装了whats app，如果没有则直接返回。
        val isInstalled = CommonUtil.isInstalled("com.whatsapp")
        if (!isInstalled) {
            this.mListener?.onShareFail(
                product,
                ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300001, "whatsapp has not installed.")
            )
            return
        }

        try {
            val shareIntent = ShareIntents.getShareIntent(content, "com.whatsapp", false)
            if (shareIntent != null) {
                //startActivityForResult方式监听分享结果
                activity.startActivityForResult(shareIntent, DEFAULT_CALLBACK_REQUEST_CODE_OFFSET)
            } else {
                // A null intent is reported as an unsupported share type with code 300004.
                this.mListener?.onShareFail(
                    product,
                    ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300004, "unsupported share type")
                )
            }
        } catch (e: Exception) {
            // Exceptions from building or launching the intent are logged and reported with code 1
            // and the exception text.
            KLog.info(TAG, "share whatsapp fail. $e")
            this.mListener?.onShareFail(product, ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 1, "$e"))
        }
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        if (DEFAULT_CALLBACK_REQUEST_CODE_OFFSET == requestCode) {
            // RESULT_OK (-1) gives success and RESULT_CANCELED (0) gives failure 300005. Any other
            // code, for example a custom result of 1, gives failure 300012.
            when (resultCode) {
                Activity.RESULT_OK -> {
                    mListener?.onShareSuccess(product)
                }
                Activity.RESULT_CANCELED -> {
                    mListener?.onShareFail(
                        product,
                        ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300005, "User cancel share")
                    )
                }
                else -> {
                    mListener?.onShareFail(
                        product,
                        ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300012, "User share error")
                    )
                }
            }
            KLog.info(TAG, "handleActivityResult resultCode $resultCode, data: $data")
            // Returning true marks the result as handled; results with any other request code
            // return false so other handlers can take them.
            return true
        }
        return false
    }

    override fun recycle() {
        // Drops the listener so it is not held after use; the safe calls above then make later
        // results do nothing.
        mListener = null
    }
}
