package tv.athena.share.impl

import tv.athena.share.api.IShareConfig
import tv.athena.share.api.IShareService

/**
 * The share service: applying its config registers ShareImpl behind Share.
 */
class ShareServiceImpl : IShareService, IShareConfig {

    override fun config(): IShareConfig = this

    override fun apply(): Boolean {
        ShareImpl.register()
        return ShareRegistry.share != null
    }
}
