package com.quaredex.http

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Lets OkHttp's cache keep each answer and ask the server again every time, so an unchanged file
 * comes back as 304 with the cached copy.
 */
class LocalCacheInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request()).newBuilder()
            .removeHeader("Pragma")
            .header("Cache-Control", "no-cache")
            .build()
}
