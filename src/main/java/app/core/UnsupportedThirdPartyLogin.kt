package app.core

import android.content.Intent
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.ThirdPartyFailResult
import tv.athena.thirdparty.api.ThirdPartyProduct

/**
 * An account this app has no sign-in for: the listener gets ARCH_API_ERROR.
 */
class UnsupportedThirdPartyLogin(override val product: ThirdPartyProduct) : IThirdPartyLogin(product) {

    override fun doLogin(activity: AeFragmentActivity, listener: IThirdPartyListener) {
        listener.onTPLFailed(product,
                ThirdPartyFailResult(ThirdPartyFailResult.FailType.THIRDPARTY_ARCH, ThirdPartyFailResult.Code.ARCH_API_ERROR,
                        "unsupported product $product"),
                UnsupportedOperationException("no sign-in for $product"))
    }

    override fun logout() {
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean = false

    override fun isInstall(): Boolean = false

    override fun recycle() {
    }
}
