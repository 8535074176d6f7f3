/*
 * Builds one Retrofit service of type T while the base constructor runs. The init block picks the
 * test or production base URL. createService then builds an OkHttpClient from the overridable
 * builder and creates the service for the type read from the generic superclass, and getService
 * returns it. Because this happens during base construction, subclass overrides of the host
 * getters and createOkHttpBuild run before the subclass's own properties are initialized, so they
 * must not depend on them.
 */
package com.quaredex.http

import app.core.BaseDns
import app.core.BasicConfig
import app.core.DefaultSharedPref
import app.core.Logger
import com.quaredex.utils.ReflectUtils
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

abstract class BaseHttpRepository<T : Any> {

    /** 超时配置 **/
    private val connectTimeout = 10 * 1000L
    /**
     * Timeouts are in milliseconds: 10 seconds to connect, and 20 seconds each to read and write.
     */
    private val readTimeout = 20 * 1000L
    private val writeTimeout = 20 * 1000L
    private val protocols: MutableList<Protocol> = mutableListOf(Protocol.HTTP_1_1)
    private val tag = BaseHttpRepository::class.java.simpleName
    private lateinit var service: T
    private val serviceClassTypeDelegate = lazy { ReflectUtils.getGenericSuperclassType(this) as Class<T> }
    /**
     * This block must stay below the property initializers, because Kotlin runs them in
     * declaration order and createService reads the timeouts, protocols and type delegate.
     */
    init {
        createService(if(isTestEnv()) getTestHost() else getProductHost())
    }

    /** 正式服务器地址，由子类实现 **/
    abstract fun getProductHost(): String

    /** 测试服务器地址，由子类实现 **/
    abstract fun getTestHost(): String


    /** 判断是否是测试环境 **/
    private fun isTestEnv(): Boolean {
        if (!BasicConfig.getInstance().isDebuggable) {
            return false
        }
        val sharedPref = DefaultSharedPref.getInstance()
        // A missing preference counts as true, so debuggable builds use the test host until the
        // flag is turned off; non-debuggable builds return false before reading it.
        val isOpend = sharedPref.getBoolean("http_test_env", true)
        Logger.error(tag, " isTestEnv opend = $isOpend")
        if (isOpend) {
            return true
        }
        return false
    }

    protected fun setService(service: T) {
        this.service = service
    }

    protected fun getService(): T {
        return service
    }

    /**
     * 建立 service 对象
     */
    private fun createService(url: String) {
        // Retrofit requires the base URL to end with a slash, so both host getters must keep the
        // trailing slash.
        val service = Retrofit.Builder().baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(createOkHttpClient())
                .build().create(getServiceClassType())
        setService(service)
    }

    /**
     * 通过 createOkHttpBuild() 得到的 Builder 建立 OkHttpClient 对象.
     */
    private fun createOkHttpClient(): OkHttpClient {
        return createOkHttpBuild().build()
    }

    /**
     * 分离构造，子类可以根据需要自定义
     */
    open fun createOkHttpBuild(): OkHttpClient.Builder {
        val logInterceptor = HttpLoggingInterceptor()
        val appConfig = BasicConfig.getInstance()
        logInterceptor.setLevel(if (appConfig.isDebuggable) {
            HttpLoggingInterceptor.Level.BODY
        } else {
            HttpLoggingInterceptor.Level.NONE
        })
        // Application interceptors run in the order they are added, so the logger sees each
        // request after CommonInterceptor has handled it; subclasses can extend this builder
        // before it is built.
        return OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .protocols(protocols)
                .dns(BaseDns())
                .addInterceptor(CommonInterceptor())
                .addInterceptor(logInterceptor)
    }

    // 从泛型父类得到泛型
    private fun getServiceClassType(): Class<T> = serviceClassTypeDelegate.value

}
