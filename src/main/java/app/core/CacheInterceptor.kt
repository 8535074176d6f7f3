package app.core

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Network interceptor: lets the http cache keep each answer for maxAge seconds.
 */
class CacheInterceptor(private val maxAge: Long) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request()).newBuilder()
            .removeHeader("Pragma")
            .header("Cache-Control", "public, max-age=$maxAge")
            .build()
    }
}
