package tv.athena.http.api

import java.util.concurrent.TimeUnit

/**
 * Config setters return IHttpConfig so calls chain, and apply() ends the chain by returning the
 * service. Timeout setters default their unit to seconds, so setConnectTimeout(10) means ten
 * seconds. Kotlin default arguments are not visible from Java, so Java callers must always pass
 * the TimeUnit.
 */
interface IHttpService {

    /**
     * create a service implementation instance by an annotated interface class [service].
     * it will scan the annotation on the methods of this [service] to parse the http request target.
     *
     * ```java
     *
     *     IXXService IXXService = IHttpService.create(IXXService.class);
     *     IXXService.getXXXList(...param)
     *              .execute(new Callback<List<XXBean>>() {
     *                       @Override
     *                       public void onSuccess(List<XXBean > response) {
     *                           // 获取成功，做后续操作
     *                       }
     *
     *                       @Override
     *                       public void onError(Throwable cause) {
     *                            // 获取失败
     *                       }
     *              });
     *
     * ```
     *
     * @param service kotlin interface class such as [IXXService]
     * @return a implementation instance of [service].
     */
    fun <T> create(service: Class<T>): T

    /**
     * build a manual http request by a request instance
     *
     * ```java
     *
     *     IHttpService.buildRequest(Wow.class).url("xxx").addParam("key","value").execute();
     *
     * ```
     *
     * @param resultType the response result [T]
     * @param T response result type
     */
    fun <T> buildRequest(resultType: Class<T>): IRequest<T>

    /**
     * get a [IHttpConfig] instance for config the http service
     * @return a [IHttpConfig] instance
     */
    fun config(): IHttpConfig

    /**
     * the config interface for http service
     */
    interface IHttpConfig {
        /**
         * apply the config and return the http service
         */
        fun apply(): IHttpService

        /**
         * set connection time out.
         * @param connTimeOut  connection time out
         * @param unit     unit of the time out
         */
        fun setConnectTimeout(connTimeOut: Long, unit: TimeUnit = TimeUnit.SECONDS): IHttpConfig

        /**
         * set read time out.
         * @param timeout  read time out
         * @param unit     unit of the time out
         */
        fun readTimeout(timeout: Long, unit: TimeUnit = TimeUnit.SECONDS): IHttpConfig

        /**
         * set write time out.
         * @param timeout  write time out
         * @param unit     unit of the time out
         */
        fun writeTimeout(timeout: Long, unit: TimeUnit = TimeUnit.SECONDS): IHttpConfig

        /**
         * if or not use the http cache.
         * @param useCache if or not use the http cache.
         */
        fun useCache(useCache: Boolean): IHttpConfig

        /**
         * if or not use the default log service.
         * @param useLog if or not use the default log service
         */
        fun useLog(useLog: Boolean): IHttpConfig

        /**
         * NOTE:this is used when you want to change the base url of the request since the annotation ```@BaseUrl``` is static.
         *      you can use the [key] on the annotation @BaseUrl("key") on the interface Class.
         * ```java
         *
         *      IHttpService.apply().putBaseUrlMapping("key","newValue");
         *      IHttpService.create(IService.class).request().execute();
         *
         *      //
         *      @BaseUrl("http://xxx.xxx.xxx")
         *      interface IService{
         *          @POST("/api/xxx")
         *          ITask<RecTypeModel>> request();
         *      }
         * ```
         *
         * @param key the mapping key
         * @param url the base url
         */
        fun putBaseUrlMapping(key: String, url: String): IHttpConfig

        /**
         * set the domain name resolve service.
         */
        fun dns(dns: IDns): IHttpConfig

        /**
         * Adds a factory that maps an interface method's return type to a RequestAdapter. A
         * factory's get returns null for return types it cannot handle.
         */
        fun addRequestAdapterFactory(requestAdapterFactory: RequestAdapter.Factory):IHttpConfig

        /**
         * set cache max age
         * @param maxAge cache max age
         */
        fun setCacheMaxAge(maxAge: Long): IHttpConfig

        /**
         * set current retry count
         * @param retryCount retry count
         */
        fun setCurrentRetryCount(retryCount: Int): IHttpConfig

        /**
         * add a request interceptor to this http service
         * @param requestInterceptor
         */
        fun addRequestInterceptor(vararg requestInterceptor: IRequestInterceptor): IHttpConfig

        /**
         * Takes any number of interceptors at once, including none. Each is called with the
         * request, a possibly null response, a cost and a possibly null throwable.
         */
        fun addResponseInterceptor(vararg interceptor: IResponseInterceptor): IHttpConfig

        fun reportMatrixReturnCode(sCode: Int): IHttpConfig

        /**
         * convert http to https forcly
         */
        fun convertToHttps(convertToHttps: Boolean): IHttpConfig
    }
}
