/*
 * Sends shared media to the Instagram app through an explicit intent. It reports failure to the
 * listener when the app is missing, the content is plain text, no intent can be built, or
 * launching throws. doShare starts the activity under a fixed request code, and
 * handleActivityResult claims only results carrying that code. Success is never reported to the
 * listener. No state is kept between calls, so recycle has nothing to release.
 */
package app.core

import android.content.Intent

import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.api.model.ShareTextContent
import tv.athena.share.impl.CommonUtil
import tv.athena.share.impl.ShareIntents
import tv.athena.share.impl.IThirdPartyShare

class InstagramShare(override val product: ShareProduct) : IThirdPartyShare(product) {
    private val logTag = "InstagramShare"
    /**
     * Passed to startActivityForResult and compared in handleActivityResult, so it must differ
     * from request codes used by other shares sharing the same activity.
     */
    private val requestCode = 0x1C00

    override fun doShare(
        activity: AeFragmentActivity,
        listener: IShareListener,
        content: ShareMediaContent
    ) {
        if (!CommonUtil.isInstalled("com.instagram.android")) {
            listener.onShareFail(product, ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300001, "instagram has not installed."))
            return
        }
        // Text content is rejected before any intent is built, with the same code 300004 used when
        // no intent can be built.
        if (content.media is ShareTextContent) {
            listener.onShareFail(product, ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300004, "unsupported share type"))
            return
        }
        try {
            val intent = ShareIntents.getShareIntent(content, "com.instagram.android", false)
            // A null result from getShareIntent is reported as an unsupported share type rather
            // than attempting a launch.
            if (null == intent) {
                listener.onShareFail(product, ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300004, "unsupported share type"))
                return
            }
            activity.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            KLog.i(logTag, "share instagram fail, $e")
            listener.onShareFail(product, ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 1, e.toString()))
        }

    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        var handle = false
        // Only the result code and data are logged; the listener is not called, so a successful
        // launch produces no onShareSuccess from this class.
        if (this.requestCode == requestCode) {
            KLog.i(logTag, "handleActivityResult resultCode $resultCode, data: $data")
            handle = true
        }
        return handle
    }

    override fun recycle() {

    }
}
