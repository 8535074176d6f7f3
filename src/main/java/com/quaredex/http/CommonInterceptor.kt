package com.quaredex.http

import app.core.BasicConfig
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the app's package and version to every request of the app's HTTP clients.
 */
class CommonInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val context = BasicConfig.getInstance().appContext
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        val request = chain.request().newBuilder()
            .header("X-App-Package", context.packageName)
            .header("X-App-Version", version)
            .build()
        return chain.proceed(request)
    }
}
