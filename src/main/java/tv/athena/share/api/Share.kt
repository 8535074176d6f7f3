/*
 * Static entry point that forwards each share request to whatever IShare is stored in mShareImpl.
 */
package tv.athena.share.api

import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.hide.IShare
import tv.athena.share.api.model.ShareMediaContent

object Share {
    var mShareImpl: IShare? = null

    @JvmStatic
    fun share(
        activity: AeFragmentActivity,
        product: ShareProduct,
        content: ShareMediaContent,
        shareListener: IShareListener
    ) {
        // While mShareImpl is null the request is dropped and the listener is never called.
        mShareImpl?.share(activity, product, content, shareListener)
    }


}
