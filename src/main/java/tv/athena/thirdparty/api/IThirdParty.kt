package tv.athena.thirdparty.api

import android.content.Intent
import tv.athena.platform.components.AeFragmentActivity

/**
 * Third-party sign-in: start one from an activity; the outcome goes to the event listener.
 */
interface IThirdParty {

    fun thirdParty(activity: AeFragmentActivity, product: ThirdPartyProduct)

    fun <T> thirdPartyBySdkApi(activity: AeFragmentActivity, product: ThirdPartyProduct, sdkApi: T)

    fun setEventListener(listener: IThirdPartyListener)

    fun removeEventListener()

    fun logout(product: ThirdPartyProduct)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean
}
