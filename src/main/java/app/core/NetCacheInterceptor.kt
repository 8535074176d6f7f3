/*
 * OkHttp interceptor that replaces each outgoing request's Cache-Control with a max-age equal to
 * the configured number of seconds. It then forwards the request and returns the response
 * untouched.
 */
package app.core

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Interceptor.Chain
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

class NetCacheInterceptor(private var maxAge: Long) : Interceptor {
	@Throws(IOException::class)
	override fun intercept(chain: Chain): Response {
		val request = chain.request()
		val cacheControl = CacheControl.Builder()
			.maxAge(maxAge.toInt(), TimeUnit.SECONDS)
			.build()
		val builder = request.newBuilder()
			.cacheControl(cacheControl)
		val response = chain.proceed(builder.build())
		return response
	}
}
