package tv.athena.share.impl

import android.content.Intent
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMediaContent

/**
 * A product this app has no share target for: the listener gets ARCH_UNSUPPORTED_TYPE.
 */
class UnsupportedShare(override val product: ShareProduct) : IThirdPartyShare(product) {

    override fun doShare(activity: AeFragmentActivity, listener: IShareListener, content: ShareMediaContent) {
        listener.onShareFail(product, ShareFailResult(ShareFailResult.FailType.SHARE_ARCH,
                ShareFailResult.Code.ARCH_UNSUPPORTED_TYPE, "unsupported share product $product"))
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean = false

    override fun recycle() {
    }
}
