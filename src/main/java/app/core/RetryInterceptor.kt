package app.core

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends a request again, up to maxRetry more times, while it fails or answers with a non-2xx code.
 */
class RetryInterceptor(private val maxRetry: Int) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var retry = 0
        while (true) {
            val response = try {
                chain.proceed(chain.request())
            } catch (e: IOException) {
                if (retry++ >= maxRetry) throw e
                continue
            }
            if (response.isSuccessful || retry++ >= maxRetry) return response
            response.close()
        }
    }
}
