package tv.athena.thirdparty.api

/**
 * Callers obtain an instance through IThirdPartyService.config().
 */
interface IThirdPartyConfig {

    /** The accounts to sign in with. */
    fun setProducts(products: List<ThirdPartyProduct>): IThirdPartyConfig

    /** Starts sign-in for those accounts; true once its API is in ThirdPartyApiHolder. */
    fun apply(): Boolean
}
