/*
 * Service contract that exposes the share settings through config().
 */
package tv.athena.share.api

interface IShareService {

    /**
     * @return 获取分享功能配置接口实例
     */
    fun config(): IShareConfig
}
