package tv.athena.share.impl

import android.content.Intent
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMediaContent

/**
 *分享第三方处理抽象类
 */
abstract class IThirdPartyShare(open val product: ShareProduct) {
    //第三方分享回调数据时需经由Activity回调处理
    abstract fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean

    //分享的具体实现
    abstract fun doShare(activity: AeFragmentActivity, listener: IShareListener, content: ShareMediaContent)

    //必要时可以回收分享的一些资源
    abstract fun recycle()
}
