/*
 * Contract for a service that hands out the third-party configuration.
 */
package tv.athena.thirdparty.api

interface IThirdPartyService  {

    fun config(): IThirdPartyConfig

}
