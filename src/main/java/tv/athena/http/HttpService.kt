package tv.athena.http

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import tv.athena.http.api.IDns
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequestInterceptor
import tv.athena.http.api.IResponseInterceptor
import tv.athena.http.report.MetricsRespInterceptor
import tv.athena.http.api.RequestAdapter

/**
 * The http service's settings (its IHttpConfig); apply() builds the client from them. Timeouts are
 * kept in the units HttpManager reads: write in seconds, connect and read in milliseconds.
 */
class HttpService(private val service: IHttpService) : IHttpService.IHttpConfig {
    private var writeTimeout = 30L
    private var connectTimeout = 10_000L
    private var readTimeout = 30_000L
    private var cacheEnabled = false
    private var logEnabled = false
    private var cacheTime = 0L
    private var retryCount = 0
    private var dns: IDns? = null
    internal var convertToHttps = false
    internal val baseUrls: MutableMap<String, String> = ConcurrentHashMap()
    internal val adapterFactories: MutableList<RequestAdapter.Factory> = CopyOnWriteArrayList()
    private val requestInterceptors: MutableList<IRequestInterceptor> = CopyOnWriteArrayList()
    private val responseInterceptors: MutableList<IResponseInterceptor> = CopyOnWriteArrayList()

    override fun apply(): IHttpService {
        HttpManager.initHttpService(this)
        return service
    }

    override fun setConnectTimeout(connTimeOut: Long, unit: TimeUnit) = apply { connectTimeout = unit.toMillis(connTimeOut) }

    override fun readTimeout(timeout: Long, unit: TimeUnit) = apply { readTimeout = unit.toMillis(timeout) }

    override fun writeTimeout(timeout: Long, unit: TimeUnit) = apply { writeTimeout = unit.toSeconds(timeout) }

    override fun useCache(useCache: Boolean) = apply { cacheEnabled = useCache }

    override fun useLog(useLog: Boolean) = apply { logEnabled = useLog }

    override fun putBaseUrlMapping(key: String, url: String) = apply { baseUrls[key] = url }

    override fun dns(dns: IDns) = apply { this.dns = dns }

    override fun addRequestAdapterFactory(requestAdapterFactory: RequestAdapter.Factory) =
        apply { adapterFactories.add(requestAdapterFactory) }

    override fun setCacheMaxAge(maxAge: Long) = apply { cacheTime = maxAge }

    override fun setCurrentRetryCount(retryCount: Int) = apply { this.retryCount = retryCount }

    override fun addRequestInterceptor(vararg requestInterceptor: IRequestInterceptor) =
        apply { requestInterceptors.addAll(requestInterceptor) }

    override fun addResponseInterceptor(vararg interceptor: IResponseInterceptor) =
        apply { responseInterceptors.addAll(interceptor) }

    override fun reportMatrixReturnCode(sCode: Int) =
        apply { responseInterceptors.add(MetricsRespInterceptor(sCode)) }

    override fun convertToHttps(convertToHttps: Boolean) = apply { this.convertToHttps = convertToHttps }

    fun getWriteTimeout() = writeTimeout

    fun getConnectTimeout() = connectTimeout

    fun getReadTimeout() = readTimeout

    fun getDns() = dns

    fun getRetryCount() = retryCount

    fun isCacheEnabled() = cacheEnabled

    fun getCacheTime() = cacheTime

    fun isLogEnabled() = logEnabled

    fun getRequestInterceptors(): List<IRequestInterceptor> = requestInterceptors

    fun getResponseInterceptors(): List<IResponseInterceptor> = responseInterceptors
}
