package tv.athena.thirdparty.api

/**
 * Callbacks for a third-party login outcome, each given the ThirdPartyProduct it concerns.
 */
interface IThirdPartyListener {
    /**
     * 登录成功
     * @param product 第三方Product
     * @param userInfo 第三方返回的用户信息
     */
    fun onTPLSuccess(product: ThirdPartyProduct, userInfo: ThirdPartyUserInfo)

    /**
     * 登录失败
     * @param product 第三方Product
     * @param result 登录错误结果
     * @param throwable 登录错误异常
     */
    fun onTPLFailed(product: ThirdPartyProduct, result: ThirdPartyFailResult, throwable: Throwable)

    /**
     * 登录取消
     * @param product 第三方Product
     */
    fun onCancel(product: ThirdPartyProduct)
}
