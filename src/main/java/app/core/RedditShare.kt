/*
 * Shares content to the Reddit app by launching an intent that ShareIntents builds for the package
 * "com.reddit.frontpage". Doing that needs three checks: the app is installed, the media is not a
 * ShareMediaItem, and an intent could be built. Each failed check reports a failure to the
 * listener at once and stops. The listener is not stored, so the result that comes back through
 * handleActivityResult is only logged, and recycle has nothing to release.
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
import tv.athena.share.impl.IThirdPartyShare
import tv.athena.share.impl.ShareIntents

class RedditShare(override val product: ShareProduct) : IThirdPartyShare(product) {
    private val TAG = "RedditShare"
    /**
     * Passed to startActivityForResult and matched in handleActivityResult, so any result carrying
     * 7633 on the same activity is treated as this share's result.
     */
    private val DEFAULT_CALLBACK_REQUEST_CODE_OFFSET = 7633

    override fun doShare(
        activity: AeFragmentActivity,
        listener: IShareListener,
        content: ShareMediaContent
    ) {
        // 1. 判断是否安装了Reddit，如果没有则直接返回。
        val isInstalled = CommonUtil.isInstalled("com.reddit.frontpage")
        if (!isInstalled) {
            listener.onShareFail(
                product,
                ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300001, "reddit has not installed.")
            )
            return
        }

        // A ShareMediaItem is rejected with 300004 before any intent is built.
        if (content.media is tv.athena.share.api.model.ShareMediaItem) {
            listener.onShareFail(
                product,
                ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300004, "unsupported share type")
            )
            return
        }

        try {
            val shareIntent = ShareIntents.getShareIntent(content, "com.reddit.frontpage", false)
            if (shareIntent != null) {
                //startActivityForResult方式监听分享结果
                activity.startActivityForResult(shareIntent, DEFAULT_CALLBACK_REQUEST_CODE_OFFSET)
            } else {
                // A null intent is reported with the same 300004 failure as the ShareMediaItem
                // case.
                listener.onShareFail(
                    product,
                    ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300004, "unsupported share type")
                )
            }
        } catch (e: Exception) {
            // Any exception from building or launching the intent is logged and reported with code
            // 1 and the exception text as the message.
            KLog.info(TAG, "share reddit fail, $e")
            listener.onShareFail(product, ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 1, "$e"))
        }
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // Only logs and returns true to claim the result; the listener is never called here, so
        // success or cancel is not reported for Reddit.
        if (DEFAULT_CALLBACK_REQUEST_CODE_OFFSET == requestCode) {
            KLog.info(TAG, "handleActivityResult resultCode $resultCode, data: $data")
            return true
        }
        return false
    }

    override fun recycle() {
    }
}
