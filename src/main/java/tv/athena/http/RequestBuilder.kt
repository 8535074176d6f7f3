/*
 * Collects request settings into one RequestImpl and builds its URL. Headers, POST params,
 * multipart parts, the method and the body go straight to mRequest. GET params are gathered as
 * "key=value&" pairs and joined to the base URL only in toRequest. The base URL is mGotUrl when it
 * is set, and the relative URL otherwise.
 */
package tv.athena.http

import android.util.Log
import tv.athena.http.api.IMultipartBody

class RequestBuilder<T> {

    /**
     * toRequest returns this same instance, so builder calls made after toRequest also change the
     * returned request.
     */
    var mRequest = RequestImpl<T>()

    /**
     * When this is non-null, it replaces mRelativeUrl as the base in createUrl.
     */
    var mGotUrl: String? = null

    private var mRelativeUrl: String = ""

    /**
     * Every pair ends with '&', and createUrl removes the last one.
     */
    private val mGetParamBuilder: StringBuilder = StringBuilder()

    private val mUrlBuilder: StringBuilder = StringBuilder()

    fun addMultipartBody(args: IMultipartBody): RequestBuilder<T> {
        this.mRequest.addMultipartBody(args)
        return this
    }

    fun addMultipartBodys(args: List<IMultipartBody>): RequestBuilder<T> {
        this.mRequest.addMultipartBodys(args)
        return this
    }

    fun addGetParams(params: Map<String, String>): RequestBuilder<T> {
        params.run {
            // mapNotNull is used here only to loop over the entries. The resulting list is
            // dropped, and pairs are appended in the map's iteration order.
            mapNotNull {
                mGetParamBuilder.apply {
                    append(it.key)
                    append("=")
                    append(it.value)
                    append("&")
                }
            }
        }
        return this
    }

    fun addGetParam(name: String, value: String): RequestBuilder<T> {
        mGetParamBuilder.append(name)
                .append("=")
                .append(value)
                .append("&")
        return this
    }

    fun addHeaders(params: Map<String, String>): RequestBuilder<T> {
        this.mRequest.addHeaders(params)
        return this
    }

    /**
     * 加一个 key 关联的 header
     */
    fun addHeader(name: String, value: String): RequestBuilder<T> {
        this.mRequest.addHeader(name, value)
        return this
    }

    /**
     * 设置不含 host 的 url 部分
     */
    fun setRelativeUrl(url: String): RequestBuilder<T> {
        Log.e("HttpService:","builder   --url:" + url)
        mRelativeUrl = url
        return this
    }

    fun addPostParam(name: String, value: String): RequestBuilder<T> {
        this.mRequest.addHttpParam(name, value)
        return this
    }

    fun addPostParams(headers: Map<String, String>): RequestBuilder<T> {

        this.mRequest.addHttpParams(headers)
        return this
    }

    /**
     * 设置 POST / GET 请求
     */
    fun setMethod(method: String): RequestBuilder<T> {
        this.mRequest.setMethod(method)
        return this
    }

    /**
     * @param multiPartType - MultipartBody.MIXED / MultipartBody.ALTERNATIVE / MultipartBody.DIGEST / MultipartBody.PARALLEL / MultipartBody.FORM
     */
    fun setMultiPartType(multiPartType: String): RequestBuilder<T> {
        this.mRequest.setMultiPartType(multiPartType)
        return this
    }

    fun setBody(body: Any): RequestBuilder<T> {
        this.mRequest.setBody(body)
        return this
    }

    /**
     * Call this once per builder. createUrl appends to mUrlBuilder and trims mGetParamBuilder in
     * place, so a second call would repeat the base URL.
     */
    fun toRequest(): RequestImpl<T> {
        val request = mRequest
        request.setUrl(createUrl())
        return request
    }

    private fun createUrl(): String {
        val urlBuilder = mUrlBuilder
        if (this.mGotUrl != null) {
            mUrlBuilder.append(this.mGotUrl)
        } else {
            mUrlBuilder.append(this.mRelativeUrl)
        }
        // For example, base "a?x=1" with params "p=2&q=3&" gives "a?x=1&p=2&q=3". Base "path" with
        // "k=v&" gives "path?k=v". A base that ends in '?' or '&' gets no extra separator.
        if (mGetParamBuilder.isNotEmpty()) {
            if (!urlBuilder.contains("?"))
                urlBuilder.append("?")
            else if (!urlBuilder.endsWith("?") && !urlBuilder.endsWith("&"))
                urlBuilder.append("&")
            // deleteCharAt removes the trailing '&' from mGetParamBuilder itself, not from a copy.
            urlBuilder.append(mGetParamBuilder.deleteCharAt(mGetParamBuilder.length - 1))
        }
        return urlBuilder.toString()
    }

}
