package com.pelvoro.app.main

import android.app.Application
import android.content.Context
import app.core.AdvertisingIdGetter
import app.core.AppConfig2
import app.core.Axis
import app.core.BasicConfig
import app.core.CrashReporter
import app.core.GslbConfig
import app.core.LogImpl
import app.core.MultiProcessPref
import app.core.PackageIconLoaderFactory
import app.core.PelvoRoUtils
import app.core.VirtualAppCallback
import com.bumptech.glide.Glide
import com.lody.virtual.client.core.VirtualCore
import com.pelvoro.app.push.PushServiceFactory
import com.quaredex.hiido.HiidoInitialization
import com.yy.gslbsdk.cache.ServerIpCache
import com.yy.yyappupdate.AppUpdateService
import com.yy.yyappupdate.UpdateConfig
import tv.athena.config.manager.AppConfig
import tv.athena.http.api.IHttpService
import tv.athena.klog.api.KLog
import tv.athena.share.api.IShareService
import tv.athena.thirdparty.api.IThirdPartyService
import tv.athena.thirdparty.api.ThirdPartyProduct
import java.io.InputStream

/**
 * The app's start in every process: the container, the context holders, the logger, the shared
 * preference store, crash reports, statistics, screen sizes and built-in scripts, the advertising id,
 * GSLB's server list, the update service, the HTTP client, share and sign-in, the remote config, push and
 * the container's hooks for the game processes.
 */
open class MainApplication : Application() {

    companion object {
        lateinit var appContext: Context
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        VirtualCore.get().startup(base)
    }

    override fun onCreate() {
        super.onCreate()
        appContext = this
        BasicConfig.getInstance().init(this)
        KLog.init(LogImpl())
        AppConfig2.getInstance().init(this)
        MultiProcessPref.getInstance().init(this)
        CrashReporter.init()
        HiidoInitialization.init(this)
        PelvoRoUtils.init(this)
        AdvertisingIdGetter.getAndSaveAdvertisingId(this)
        ServerIpCache.getInstance().initServerIp(this, GslbConfig.countryCode)
        ServerIpCache.getInstance().updateServerIp(this)
        val updateConfig = UpdateConfig.Builder(this).setProductId(packageName)
        if (BasicConfig.getInstance().isDebuggable) updateConfig.enableDebug()
        AppUpdateService.INSTANCE.init(updateConfig.build())
        Axis.getService(IHttpService::class.java)?.config()?.apply()
        Axis.getService(IShareService::class.java)?.config()?.apply()
        Axis.getService(IThirdPartyService::class.java)?.config()?.setProducts(listOf(ThirdPartyProduct.FACEBOOK))?.apply()
        // the remote config of this app (its business code on the config server)
        AppConfig.initConfigs("autotap")
        PushServiceFactory.getInstance().getPushService().init2(this)
        // installed games' icons ("data:packageName/<pkg>") for the lists
        Glide.get(this).registry.prepend(String::class.java, InputStream::class.java, PackageIconLoaderFactory(this))
        // each game process the container starts gets the in-game ball, HUD and touch marker
        VirtualCore.get().initialize(object : VirtualCore.VirtualInitializer() {
            override fun onVirtualProcess() {
                VirtualCore.get().setAppCallback(VirtualAppCallback())
            }
        })
    }
}
