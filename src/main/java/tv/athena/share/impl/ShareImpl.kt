/*
 * Routes each share request to a sharer for the chosen product and passes its outcome back to the
 * caller, reporting click, success, cancel and fail events along the way. share stores the
 * caller's listener weakly and installs a result callback on the activity. It then hands the
 * content to the sharer with this object as its listener, so results pass through
 * onShareSuccess/onShareFail before they reach the caller. Only one sharer is cached at a time,
 * and the activity result path reaches it through currentShare. register must run first so that
 * Share.mShareImpl points here.
 */
package tv.athena.share.impl

import android.content.Intent
import app.core.ActivityResultCallback
import app.core.EventReporter
import app.core.FacebookShare
import app.core.InstagramShare
import app.core.LineShare
import app.core.MessengerShare
import app.core.RedditShare
import app.core.WhatsAppShare
import java.lang.ref.WeakReference
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.Share
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.hide.IShare
import tv.athena.share.api.model.ShareMediaContent

object ShareImpl : IShareListener, IShare {

    /**
     * Held weakly, so a caller that has been garbage collected gets no callback, while the events
     * below are still reported.
     */
    private var shareListenerRef: WeakReference<IShareListener>? = null
    private var currentShare: IThirdPartyShare? = null

    // statistics id used when reporting share events
    private var statKey = 50229

    /**
     * Answers false when no sharer has been created yet, so the activity can treat the result as
     * unhandled.
     */
    private val activityResultCallback = object : ActivityResultCallback {
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
            return currentShare?.handleActivityResult(requestCode, resultCode, data) ?: false
        }

        override fun onReset() {
            currentShare?.recycle()
            shareListenerRef?.clear()
        }
    }

    fun register() {
        Share.mShareImpl = this
        ShareRegistry.register(this)
    }

    override fun share(activity: AeFragmentActivity, product: ShareProduct, content: ShareMediaContent,
                       shareListener: IShareListener) {
        shareListenerRef = WeakReference(shareListener)
        EventReporter.reportEvent(statKey, "share" + product.key, "click", 1L)
        activity.setActivityResultCallback(activityResultCallback)
        getThirdPartyShare(product)?.doShare(activity, this, content)
    }

    /**
     * Reuses the cached sharer only while the product matches. Sharing FACEBOOK twice reuses one
     * FacebookShare, but FACEBOOK, then LINE, then FACEBOOK builds three separate instances.
     */
    private fun getThirdPartyShare(product: ShareProduct): IThirdPartyShare? {
        if (currentShare == null || currentShare!!.product != product) {
            currentShare = when (product) {
                ShareProduct.FACEBOOK -> FacebookShare(product)
                ShareProduct.MESSENGER -> MessengerShare(product)
                ShareProduct.SYSTEM -> SystemShare(product)
                ShareProduct.INSTAGRAM -> InstagramShare(product)
                ShareProduct.LINE -> LineShare(product)
                ShareProduct.WHATSAPP -> WhatsAppShare(product)
                ShareProduct.REDDIT -> RedditShare(product)
                ShareProduct.TWITTER, ShareProduct.VK, ShareProduct.COPY, ShareProduct.WECHAT_FRIENDS, ShareProduct.WECHAT_MOMENTS,
                ShareProduct.WECHAT_FAVORITE, ShareProduct.WEIBO, ShareProduct.QQ, ShareProduct.QZONE -> UnsupportedShare(product)
                else -> SystemShare(product)
            }
        }
        return currentShare
    }

    /**
     * Takes the same path as the activity callback, for callers that forward activity results
     * themselves.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        return activityResultCallback.onActivityResult(requestCode, resultCode, data)
    }

    override fun onShareSuccess(product: ShareProduct) {
        EventReporter.reportEvent(statKey, "share" + product.key, "suc", 1L)
        shareListenerRef?.let {
            it.get()?.onShareSuccess(product)
        }
    }

    override fun onShareFail(product: ShareProduct, failResult: ShareFailResult) {
        if (failResult.getResultCode() == 300005) { // 如果是取消产生的失败，单独上报cancel
            EventReporter.reportEvent(statKey, "share" + product.key, "cancel", 1L)
        } else {
            EventReporter.reportEvent(statKey, "share" + product.key, "fail", 1L)
        }
        shareListenerRef?.let {
            it.get()?.onShareFail(product, failResult)
        }
    }
}
