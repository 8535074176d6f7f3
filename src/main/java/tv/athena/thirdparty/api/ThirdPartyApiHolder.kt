package tv.athena.thirdparty.api

/**
 * Holds the third-party sign-in API once its implementation has registered.
 */
object ThirdPartyApiHolder {
    var api: IThirdParty? = null
        private set

    fun register(api: IThirdParty) {
        this.api = api
    }
}
