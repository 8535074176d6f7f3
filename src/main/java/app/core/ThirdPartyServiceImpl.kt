package app.core

import tv.athena.thirdparty.api.IThirdPartyConfig
import tv.athena.thirdparty.api.IThirdPartyService
import tv.athena.thirdparty.api.ThirdPartyApiHolder
import tv.athena.thirdparty.api.ThirdPartyProduct

/**
 * The third-party sign-in service: applying its config starts ThirdPartyImpl for its products.
 */
class ThirdPartyServiceImpl : IThirdPartyService, IThirdPartyConfig {
    private var products: List<ThirdPartyProduct> = emptyList()

    override fun config(): IThirdPartyConfig = this

    override fun setProducts(products: List<ThirdPartyProduct>): IThirdPartyConfig = apply { this.products = products }

    override fun apply(): Boolean {
        ThirdPartyImpl.start(products)
        return ThirdPartyApiHolder.api != null && ThirdPartyRegistry.thirdParty != null
    }
}
