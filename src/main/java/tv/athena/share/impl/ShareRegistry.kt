package tv.athena.share.impl

import tv.athena.share.api.hide.IShare

/**
 * The share implementation that has been registered, if any.
 */
object ShareRegistry {
    var share: IShare? = null
        private set

    fun register(share: IShare) {
        this.share = share
    }
}
