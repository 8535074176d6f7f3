/*
 * Shares through whichever app the system resolves, starting an unrestricted ACTION_SEND intent
 * for result. It fails at once with code 300004 when the content type has no intent.
 */
package tv.athena.share.impl

import android.content.Intent
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMediaContent

class SystemShare(override val product: ShareProduct) : IThirdPartyShare(product) {

    private val TAG = "SystemShare"

    /**
     * Lets handleActivityResult pick out the result of its own launch among other results reaching
     * the activity.
     */
    private val requestCode = 0xC000

    override fun doShare(activity: AeFragmentActivity, listener: IShareListener, content: ShareMediaContent) {
        val intent = ShareIntents.getShareIntent(content, "")
        if (intent == null) {
            listener.onShareFail(product, ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300004,
                    "unsupported share type"))
            return
        }
        activity.startActivityForResult(intent, requestCode)
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // A matching result is only logged and claimed, and no success or failure is sent to the
        // listener.
        if (this.requestCode == requestCode) {
            KLog.info(TAG, "handleActivityResult resultCode $resultCode, data: $data")
            return true
        }
        return false
    }

    override fun recycle() {

    }
}
