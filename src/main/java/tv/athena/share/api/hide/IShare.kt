package tv.athena.share.api.hide

import android.content.Intent
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMediaContent

/**
 * The share implementation behind Share.
 */
interface IShare {

    fun share(activity: AeFragmentActivity, product: ShareProduct, content: ShareMediaContent, shareListener: IShareListener)

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean
}
