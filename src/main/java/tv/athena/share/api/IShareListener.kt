package tv.athena.share.api

/**
 * The outcome of Share.share.
 */
interface IShareListener {

    fun onShareSuccess(product: ShareProduct)

    fun onShareFail(product: ShareProduct, failResult: ShareFailResult)
}
