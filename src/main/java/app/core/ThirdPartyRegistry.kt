package app.core

import tv.athena.thirdparty.api.IThirdParty

/**
 * The third-party sign-in implementation that has been registered, if any.
 */
object ThirdPartyRegistry {
    var thirdParty: IThirdParty? = null
        private set

    fun register(thirdParty: IThirdParty) {
        this.thirdParty = thirdParty
    }
}
