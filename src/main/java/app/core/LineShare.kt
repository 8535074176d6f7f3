/*
 * Sends shared media to the LINE app through an explicit intent, reporting failure to the listener
 * when the app is missing, no intent can be built, or launching throws. Unlike the Instagram
 * share, text content is passed on to ShareIntents. handleActivityResult claims only results
 * tagged with this class's request code, logs them, and never reports success.
 */
package app.core

import android.content.Intent

import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.impl.CommonUtil
import tv.athena.share.impl.ShareIntents
import tv.athena.share.impl.IThirdPartyShare

class LineShare(override val product: ShareProduct) : IThirdPartyShare(product) {
    private val logTag = "LineShare"
    /**
     * Must stay distinct from other shares' request codes, because handleActivityResult claims any
     * result carrying it.
     */
    private val requestCode = 0x110E

    override fun doShare(
        activity: AeFragmentActivity,
        listener: IShareListener,
        content: ShareMediaContent
    ) {
        if (!CommonUtil.isInstalled("jp.naver.line.android")) {
            listener.onShareFail(product, ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300001, "line has not installed."))
            return
        }
        // Exceptions from building or starting the intent are logged and reported with code 1; no
        // exception reaches the caller.
        try {
            val intent = ShareIntents.getShareIntent(content, "jp.naver.line.android", false)
            if (null == intent) {
                listener.onShareFail(product, ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300004, "unsupported share type"))
                return
            }
            activity.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            KLog.i(logTag, "share line fail, $e")
            listener.onShareFail(product, ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 1, e.toString()))
        }

    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        var handle = false
        // A matching result is only logged; the listener receives no success callback from here.
        if (this.requestCode == requestCode) {
            KLog.i(logTag, "handleActivityResult resultCode $resultCode, data: $data")
            handle = true
        }
        return handle
    }

    override fun recycle() {

    }
}
