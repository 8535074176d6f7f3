/*
 * Contract for applying share settings; apply() returns a Boolean result.
 */
package tv.athena.share.api

interface IShareConfig {

    /**
     * 应用分享相关配置信息
     */
    fun apply(): Boolean
}
