/*
 * Wraps an OkHttp response body, status code and headers, and turns the body into the requested
 * result type. getResult picks between raw text, a byte stream or a JSON parse, depending on
 * mResponseType. It relies on getContent, which reads the body once and caches the text.
 */
package tv.athena.http

import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Type
import okhttp3.ResponseBody
import tv.athena.http.api.IResponse
import app.core.JsonUtils

class ResponseImpl<T>(private val mResponseType: Type) : IResponse<T> {
    var mContent: String? = null

    var okHttpResponseBody: ResponseBody? = null

    var isClose: Boolean = false

    /**
     * This is nullable and starts at -1; getStatusCode also reports -1 when it is null.
     */
    var mCode: Int? = -1

    var mHeaders: MutableMap<String, String> = mutableMapOf()

    /**
     * Only plain Class types are checked for String or InputStream; any other Type, such as a
     * parameterized list, goes straight to JSON parsing, and any exception along the way returns
     * null.
     */
    override fun getResult(): T? {
        try {
            if (mResponseType is Class<*>) {
                if (String::class.java.isAssignableFrom(mResponseType)) {
                    return getContent() as T
                }
                if (InputStream::class.java.isAssignableFrom(mResponseType)) {
                    return okHttpResponseBody?.byteStream() as T
                }
            }
            // If the content is null, the !! throws, and the catch below turns that into a null
            // result.
            return JsonUtils.fromJson(getContent()!!, mResponseType)
        } catch (throwable: Exception) {
            return null
        }
    }

    // The body can only be read once, so its text is cached
    @Throws(IOException::class)
    fun getContent(): String? {
        // Once isClose is true, the body is never read again and the cached text is returned, even
        // when that text is null.
        if (!isClose) {
            if (mContent.isNullOrEmpty()) {
                mContent = okHttpResponseBody?.string()
                isClose = true
            }
        }
        return mContent
    }

    override fun getHeaders(): Map<String, String> {
        return mHeaders
    }

    override fun getStatusCode(): Int {
        return mCode ?: -1
    }

    override fun getHeader(key: String): String? {
        return mHeaders[key]
    }

    override fun toString(): String {
        return "ResponseImpl(mCode=$mCode, mHeaders=$mHeaders)"
    }
}
