/*
 * Holds the settings of one HTTP request (URL, method, headers, query parameters, body, multipart
 * parts, progress listener and expected response type) in mutable fields and hands itself to
 * HttpManager to run. Setters return the same instance, so calls can be chained before execute or
 * enqueue. The header, parameter and multipart collections stay null until something is first
 * added. Cancellation works through the mCall field, which has to be attached before cancel can
 * act.
 */
package tv.athena.http

import java.lang.reflect.Type
import okhttp3.Call
import tv.athena.http.api.IMultipartBody
import tv.athena.http.api.IUpLoadRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback
import tv.athena.http.api.callback.IProgressListener

class RequestImpl<T>() : IUpLoadRequest<T> {

    /**
     * Starts as an empty URL and the GET method until setUrl or setMethod change them.
     */
    var mUrl = ""
    var mMethod = "GET"

    var mExecuteTime: Long = 0

    var mHeaders: MutableMap<String, String>? = null
    var mParams: MutableMap<String, String>? = null
    /**
     * Nothing in this class assigns it, so reading it before it is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mResponseType: Type
    var mIsExecuted = false
    /**
     * While this is null, both cancel and isCanceled return false and nothing is canceled.
     */
    var mCall: Call? = null
    var mProgressListener: IProgressListener? = null
    var mMultipartBodyList: MutableList<IMultipartBody>? = null
    var mMultiPartType: String? = null

    var mBody: Any? = null

    override fun execute(): IResponse<T>? {
        return HttpManager.execute(this)
    }

    override fun enqueue(callback: ICallback<T>) {
        HttpManager.enqueue(this, callback)
    }

    // Cancels the underlying call and reports whether it is now canceled
    override fun cancel(): Boolean {
        mCall?.cancel()
        return mCall?.isCanceled() ?: false
    }

    override fun isCanceled(): Boolean {
        return mCall?.isCanceled() ?: false
    }

    override fun getUrl(): String {
        return mUrl
    }

    override fun setUrl(url: String): RequestImpl<T> {
        this.mUrl = url
        return this
    }

    override fun getMethod(): String {
        return mMethod
    }

    override fun setMethod(method: String): RequestImpl<T> {
        this.mMethod = method
        return this
    }

    override fun getHeaders(): Map<String, String>? {
        return mHeaders
    }

    /**
     * A null map is ignored and leaves mHeaders unset; keys already present are overwritten, so
     * adding {"A":"2"} after {"A":"1"} leaves "A" mapped to "2".
     */
    override fun addHeaders(headers: Map<String, String>?): RequestImpl<T> {
        if (headers != null) {
            checkHeadersMap()
            mHeaders?.putAll(headers)
        }
        return this
    }

    /**
     * Unlike the other setters, this returns Unit, so it cannot be chained.
     */
    override fun setBody(body: Any) {
        this.mBody = body
    }

    override fun getHeader(name: String): String? {
        return mHeaders?.get(name)
    }

    /**
     * A null value is dropped, not stored, so an existing header of that name keeps its old value.
     */
    override fun addHeader(name: String, value: String?): RequestImpl<T> {
        if (value != null) {
            checkHeadersMap()
            mHeaders?.put(name, value)
        }
        return this
    }

    /**
     * The map is created lazily as a LinkedHashMap, so headers keep their insertion order, and
     * getHeaders returns null until the first non-null header is added.
     */
    private fun checkHeadersMap() {
        if (mHeaders == null) {
            mHeaders = LinkedHashMap()
        }
    }

    override fun getHttpParams(): Map<String, String>? {
        return mParams
    }

    /**
     * Follows the same rules as addHeaders: a null map is ignored and duplicate names take the
     * later value.
     */
    override fun addHttpParams(params: Map<String, String>?): RequestImpl<T> {
        if (params != null) {
            checkParamsMap()
            mParams?.putAll(params)
        }
        return this
    }

    override fun getHttpParam(name: String): String? {
        return mParams?.get(name)
    }

    override fun addHttpParam(name: String, value: String?): RequestImpl<T> {
        if (value != null) {
            checkParamsMap()
            mParams?.put(name, value)
        }
        return this
    }

    /**
     * The map is lazily created in insertion order, so getHttpParams stays null until a parameter
     * is actually added.
     */
    private fun checkParamsMap() {
        if (mParams == null) {
            mParams = LinkedHashMap()
        }
    }

    /**
     * The list is created on first use; parts keep the order they are added in, and duplicates are
     * kept.
     */
    fun addMultipartBody(args: IMultipartBody): RequestImpl<T> {
        if (mMultipartBodyList == null) {
            mMultipartBodyList = ArrayList()
        }
        mMultipartBodyList?.add(args)
        return this
    }

    fun addMultipartBodys(args: List<IMultipartBody>): RequestImpl<T> {
        if (mMultipartBodyList == null) {
            mMultipartBodyList = ArrayList()
        }
        mMultipartBodyList?.addAll(args)
        return this
    }

    override fun setProgressListener(progressListener: IProgressListener): RequestImpl<T> {
        this.mProgressListener = progressListener
        return this
    }

    fun setMultiPartType(multiPartType: String): RequestImpl<T> {
        this.mMultiPartType = multiPartType
        return this
    }

    /**
     * The body, call, listener and response type are left out of this text.
     */
    override fun toString(): String {
        return "RequestImpl(mUrl='$mUrl', mMethod='$mMethod', mHeaders=$mHeaders, mParams=$mParams, mIsExecuted=$mIsExecuted,  mMultiPartType=$mMultiPartType)"
    }
}
