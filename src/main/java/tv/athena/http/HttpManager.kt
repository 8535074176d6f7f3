/*
 * Builds one shared OkHttpClient from an HttpService's settings and runs RequestImpl objects
 * through it, either blocking the caller or on OkHttp's dispatcher threads. initHttpService must
 * run first, because it sets the lateinit mHttpService and mOkHttpClient that the request methods
 * read. Each request first passes the service's request interceptors, which can stop it and which
 * stamp its start time. A Call is then built from its URL, headers, method and a body chosen from
 * multipart parts, form params or a raw body. Responses become ResponseImpl objects, and response
 * interceptors see each outcome with the elapsed time.
 */
package tv.athena.http

import android.util.Log
import app.core.CacheInterceptor
import app.core.DnsWrapper
import app.core.NetCacheInterceptor
import app.core.RetryInterceptor
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import okio.ByteString
import org.json.JSONArray
import org.json.JSONObject
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback
import tv.athena.klog.api.KLog
import tv.athena.util.AppContext
import tv.athena.util.AppDirs

object HttpManager {
    val TAG = "HttpManager"
    /**
     * Reading this or mOkHttpClient before initHttpService throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mHttpService: HttpService
    lateinit var mOkHttpClient: OkHttpClient
    /**
     * Fallback content types for getRequestBody, used when the request carries no Content-Type
     * header.
     */
    val STREAM: MediaType? = MediaType.parse("application/octet-stream")
    val JSON: MediaType? = MediaType.parse("application/json; charset=utf-8")
    val TEXT: MediaType? = MediaType.parse("text/plain; charset=utf-8")

    /**
     * Calling it again replaces the service and rebuilds the client, so later calls use the new
     * settings.
     */
    fun initHttpService(httpService: HttpService) {
        mHttpService = httpService
        initOkHttp()
    }


    /**
     * 根据 HttpService 的配置构造 OkHttpClient
     */
    fun initOkHttp() {
        val builder = OkHttpClient.Builder()
        builder.retryOnConnectionFailure(true)
        builder.followRedirects(true)
        // The write timeout is read as seconds, but the connect and read timeouts are read as
        // milliseconds, so the HttpService values must follow those units.
        builder.writeTimeout(mHttpService.getWriteTimeout().toLong(), TimeUnit.SECONDS)
        builder.connectTimeout(mHttpService.getConnectTimeout().toLong(), TimeUnit.MILLISECONDS)
        builder.readTimeout(mHttpService.getReadTimeout().toLong(), TimeUnit.MILLISECONDS)

        // A custom resolver is installed, wrapped in DnsWrapper, only when the service supplies
        // one; otherwise OkHttp's default DNS stays.
        mHttpService.getDns()?.apply { builder.dns(DnsWrapper(this)) }
        // The retry interceptor is added only for a positive count, so zero or negative means no
        // retries from it.
        if (mHttpService.getRetryCount() > 0) {
            builder.addInterceptor(RetryInterceptor(mHttpService.getRetryCount()))
        }

        // Responses are cached in a "network" subfolder of the app cache directory, capped at 10
        // MiB. CacheInterceptor runs at network level, and NetCacheInterceptor runs at application
        // level.
        if (mHttpService.isCacheEnabled()) {
            Log.d(TAG, "network cache filePath ${AppDirs.getCacheDir(AppContext.getContext())}")
            val filePath = "${AppDirs.getCacheDir(AppContext.getContext())}".toString()
            val cacheDir = File(filePath, "network")
            builder.cache(Cache(cacheDir, 10 * 1024 * 1024L))
            builder.addNetworkInterceptor(CacheInterceptor(mHttpService.getCacheTime()))
            builder.addInterceptor(NetCacheInterceptor(mHttpService.getCacheTime()))
        }
        // BASIC level logs only the request and response lines, not headers or bodies.
        if (mHttpService.isLogEnabled()) {
            val loggingInterceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { KLog.info("HttpLog", " $it") })
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)
            builder.addInterceptor(loggingInterceptor)
        }
        mOkHttpClient = builder.build()
    }

    /**
     * 同步请求的时候调用，不开启线程请求，不执行回调
     *
     */
    fun <T> execute(request: RequestImpl<T>): IResponse<T>? {
        // Returns null both when an interceptor stops the request and when execution or parsing
        // throws, so callers cannot tell these apart. A non-2xx status is still returned as a
        // response.
        if (!onRequestIntercept(request)) {
            return null
        }
        request.mCall = buildOkHttpCall(request)
        val responseImpl: IResponse<T>
        try {
            // Blocks the calling thread. If this throws, parseResponse is skipped, so response
            // interceptors are not told of the failure.
            val response: Response? = request.mCall?.execute()
            responseImpl = parseResponse(request, response)
        } catch (e: Exception) {
            KLog.error(TAG, "execute onResponse()->  :HTTP ERROR  ", e)
            return null
        }
        return responseImpl
    }

    /**
     * okhttp3.Call.enqueue 执行的本质是通过Dispatcher 线程来执行 异步
     */
    fun <T> enqueue(requestImpl: RequestImpl<T>, callback: ICallback<T>) {
        // A stopped request fails through the callback, and response interceptors are not called.
        if (!onRequestIntercept(requestImpl)) {
            callback.onFailure(requestImpl, Exception("requestInterceptors make this request stop "))
            return
        }

        requestImpl.mCall = buildOkHttpCall(requestImpl)

        requestImpl.mCall?.enqueue(object : Callback {
            // Runs on an OkHttp dispatcher thread. Interceptors get a null response together with
            // the IOException.
            override fun onFailure(call: Call?, e: IOException?) {
                Log.w(TAG, "onFailure =  $requestImpl " + "Error  = ${e?.message}")
                onResponseIntercept(requestImpl, null, e)
                callback.onFailure(requestImpl, e)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call?, response: Response?) {
                // parseResponse notifies the interceptors before the status check, so they also
                // see non-2xx responses.
                val responseImpl: ResponseImpl<T> = parseResponse(requestImpl, response)
                Log.i(TAG, "onResponse = $responseImpl")
                // For example, 304 or 404 goes to onFailure with the body closed here. A 2xx
                // response keeps its body open inside ResponseImpl for the callback to read.
                if (responseImpl.getStatusCode() in 200..299) {
                    callback.onResponse(responseImpl)
                } else {
                    response?.close()
                    callback.onFailure(requestImpl, Exception("HTTP ERROR CODE ${responseImpl.getStatusCode()}"))
                }
            }
        })
    }

    /**
     * 解析
     * @param response OkHttp 的响应
     * @return ResponseImpl<T>
     */
    private fun <T> parseResponse(request: RequestImpl<T>, response: Response?): ResponseImpl<T> {
        // With a null response, the ResponseImpl keeps its default code and headers.
        val responseImpl = ResponseImpl<T>(request.mResponseType)
        response?.also {
            responseImpl.mCode = response.code()
            responseImpl.okHttpResponseBody = it.body()
            it.headers()?.also {
                // Only the first value of each header name is kept. For example, of two Set-Cookie
                // headers only the first survives.
                it.toMultimap()?.entries?.forEach { mutableEntry ->
                    responseImpl.mHeaders.put(mutableEntry.key, mutableEntry.value[0])
                }
            }
        }
        // 通知响应拦截器
        onResponseIntercept(request, responseImpl, null)
        return responseImpl
    }

    /**
     * 请求拦截
     */
    private fun <T> onRequestIntercept(request: RequestImpl<T>): Boolean {
        // Interceptors run in order. The first one that returns false ends the loop, so the
        // request is never marked executed and mExecuteTime stays unset.
        mHttpService.getRequestInterceptors().forEach { element ->
            if (!element.intercept(request)) {
                return false
            }
        }
        request.mIsExecuted = true
        // This timestamp is the base for the elapsed time reported in onResponseIntercept.
        request.mExecuteTime = System.currentTimeMillis()
        Log.i(TAG, "Request = $request ")
        return true
    }

    /**
     * 请求执行完成时，响应拦截
     */
    private fun <T> onResponseIntercept(request: RequestImpl<T>, response: ResponseImpl<*>?, e: IOException?) {
        // Elapsed time is now minus mExecuteTime. For example, a start at 1000 ms and an end at
        // 1350 ms reports 350.
        mHttpService.getResponseInterceptors().forEach { responseInterceptor ->
            responseInterceptor.intercept(request, response, (System.currentTimeMillis() - request.mExecuteTime), e)
        }
    }

    /**
     * 构造okHttp的Call对象
     */
    private fun <T> buildOkHttpCall(request: RequestImpl<T>): Call {
        val client = mOkHttpClient
        val builder = Request.Builder()
        builder.url(request.getUrl())
        val headers = request.getHeaders()
        // mapNotNull serves only as iteration here; each header is appended with addHeader.
        headers?.mapNotNull { builder.addHeader(it.key, it.value) }

        // OkHttp's method() throws IllegalArgumentException if GET or HEAD gets a body, or if
        // POST, PUT or PATCH gets a null body.
        builder.method(request.getMethod(), buildRequestBody(request))
        return client.newCall(builder.build())
    }

    /**
     * 根据请求的分段、表单参数或 body 构造请求体，有进度监听时再包装一层
     */
    private fun <T> buildRequestBody(request: RequestImpl<T>): RequestBody? {
        var requestBody: RequestBody? = null
        // Multipart wins over params, and params win over mBody. With multipart present, params
        // become extra form fields, and mBody is ignored whenever either is set.
        if (request.mMultipartBodyList != null) {
            requestBody = getMultiBody(request)
        } else if (request.mParams != null) {
            requestBody = getFormBody(request)
        } else if (request.mBody != null) {
            requestBody = getRequestBody(request)
        }
        // The progress wrapper is applied only when a body was built.
        request.mProgressListener?.let { progressListener ->
            requestBody?.let {
                requestBody = ProgressRequestBody(it, progressListener)
            }
        }
        return requestBody
    }

    private fun <T> getFormBody(request: RequestImpl<T>): RequestBody {
        val builder = FormBody.Builder()
        request.mParams?.forEach { entry -> builder.add(entry.key, entry.value) }
        return builder.build()
    }

    private fun <T> getMultiBody(request: RequestImpl<T>): RequestBody {
        val builder = MultipartBody.Builder()
        // If mMultiPartType is absent or unparseable, the builder keeps OkHttp's default
        // multipart/mixed type.
        val multiPartType: MediaType? = request.mMultiPartType?.let { MediaType.parse(it) }
        multiPartType?.apply { builder.setType(multiPartType) }
        request.mMultipartBodyList?.forEach { multipartBody ->
            builder.addFormDataPart(multipartBody.getName(), multipartBody.getFileName(), RequestBody.create(MediaType.parse(multipartBody.getMimeType()), multipartBody.getFile()))
        }
        request.mParams?.forEach { entry -> builder.addFormDataPart(entry.key, entry.value) }
        return builder.build()
    }


    private fun getRequestBody(request: RequestImpl<*>): RequestBody {
        val body = request.mBody
        // An explicit Content-Type header overrides every default type below.
        val contentTypeStr = request.getHeader("Content-Type")
        val contentType = contentTypeStr?.let { MediaType.parse(it) }
        val requestBody: RequestBody
        requestBody = when (body) {
            is String -> if (isJson(body)) {
                val json = body.toString()
                RequestBody.create(contentType ?: JSON, json)
            } else {
                RequestBody.create(contentType
                        ?: TEXT, body)
            }
            is ByteString -> RequestBody.create(contentType ?: STREAM, body)
            is File -> RequestBody.create(contentType ?: STREAM, body)
            is ByteArray -> RequestBody.create(contentType ?: STREAM, body)
            is JSONObject, is JSONArray -> RequestBody.create(contentType
                    ?: JSON, body.toString())
            else -> RequestBody.create(contentType, body.toString())
        }
        return requestBody
    }

    /**
     * Tries an object first, then an array; a bare value such as "42" fails both and returns
     * false.
     */
    private fun isJson(str: String): Boolean {
        return try {
            JSONObject(str)
            true
        } catch (ex: Exception) {
            try {
                JSONArray(str)
                true
            } catch (ex: Exception) {
                false
            }
        }
    }
}
