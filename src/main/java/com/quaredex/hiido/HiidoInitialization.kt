/*
 * Configures and starts the HiidoSDK client when IInitialize.init is called. It reads the product
 * app key and sets a test endpoint only for debuggable builds. It then fills the config from
 * HiidoSDK.b() and an h instance with the app key, AF channel and version name, and passes both to
 * the instance from HiidoSDK.a(). The hdid value given to the callback is saved in
 * DefaultSharedPref, and exceptions from the SDK calls in the try block are logged instead of
 * rethrown.
 */
package com.quaredex.hiido

import android.content.Context
import app.core.AppChannel
import app.core.BasicConfig
import app.core.DefaultSharedPref
import app.core.HiidoConfig
import app.core.IInitialize
import app.core.Logger
import com.quaredex.utils.CommonUtils
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.h

object HiidoInitialization : IInitialize {
    private val TAG = HiidoInitialization::class.java!!.getSimpleName()
    private var BISNISS_TYPE_ABROAD = 110

    /**
     * Supplied as the uid callback at SDK start; it returns 0 on every call.
     */
    private fun getUid(): Long = 0

    override fun init(context: Context) {
        val appkey = HiidoConfig.getHIIDO_APP_KEY_PRODUCT()

        val hiidoTestIp: String?
        val appConfig = BasicConfig.getInstance()
        if (appConfig.isDebuggable) {
            hiidoTestIp = "http://datatest.stats.example/c.gif"
        } else {
            hiidoTestIp = null
        }
        Logger.verbose(TAG, "initHiido    hiidoTestIp = $hiidoTestIp")
        val config = HiidoSDK.b()

        // Release builds pass null here and leave both endpoint fields at their defaults.
        if (!hiidoTestIp.isNullOrEmpty()) {
            config.f = 0
            config.j = hiidoTestIp
        }
        config.k = false
        config.o = BISNISS_TYPE_ABROAD

        val afChannel = AppChannel.getAfChannel()

        val hiidoInitParam = h()
        hiidoInitParam.b(appkey)
        hiidoInitParam.a(appkey)
        hiidoInitParam.c(afChannel)
        hiidoInitParam.d(CommonUtils.getVersionName(context))
        try {
            val sdk = HiidoSDK.a()
            sdk.a(config)
            sdk.a(context, hiidoInitParam) { getUid() }

            // 获取hdid的回调
            sdk.a(context)
            // The value is stored under the literal key "HIIDO_HDID_PREF_KEY", so any reader must
            // use the same string.
            sdk.a(context) { hdid ->
                DefaultSharedPref.getInstance().putString("HIIDO_HDID_PREF_KEY", hdid)
            }

        } catch (error: Exception) {

            error.printStackTrace()
            Logger.error(TAG, " init Hiido Error e = " + error)
        }

    }
}
