/*
 * Drives launching a game inside the virtual app engine and keeps a loading state that the UI
 * observes. launchApp checks both the real and the virtual install state and marks the game as
 * loading, then installs and starts it on a background scheduler. Loading ends through the
 * engine's UI callback, an error, the app-created broadcast or a 15-second timeout, whichever
 * comes first. The receiver registered at construction turns off auto brightness and can enable
 * notification interception while the game runs, then undoes both when the app is destroyed.
 * onCleared unregisters the receiver and clears pending Rx work.
 */
package com.pelvoro.app.main.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.provider.Settings
import android.support.v4.app.NotificationManagerCompat
import app.core.Logger
import app.core.RxSchedulers
import app.core.UiSchedulers
import com.lody.virtual.client.core.VirtualCore
import com.lody.virtual.client.ipc.VActivityManager
import com.pelvoro.app.common.SingleLiveEvent
import com.pelvoro.app.main.interfaces.IAppController
import com.pelvoro.app.main.models.AppSourceType
import com.pelvoro.app.main.ui.PermitsOverlayActivity
import com.pelvoro.app.utils.NotificationHelper
import com.pelvoro.app.utils.ScreenBrightnessHelper
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import app.core.Consumer
import java.util.concurrent.TimeUnit

/**
 * context must stay valid for the ViewModel's whole life, since init registers the receiver on it
 * and only onCleared unregisters it.
 */
class AppLaunchViewModel(private val context: Context, private val appController: IAppController) : ViewModel() {

    companion object {
        private const val DEBUG = true
        private val TAG = AppLaunchViewModel::class.java.simpleName
    }


    /**
     * Each value holds a loading flag, a game name and a package name, and a value whose flag is
     * false ends the loading state.
     */
    val loadingStatueLiveData = MutableLiveData<GameNameContainer>()
    /**
     * Fires once with (packageName, gameName) when the requested app is not installed on the
     * device.
     */
    val appNotInstalledEvent = SingleLiveEvent<Pair<String, String>>()

    private var gameName: String? = null

    private var isInterceptNotification = false // 游戏中是否需要屏蔽状态栏通知

    private var isAutoBefore: Boolean = true  // 记录系统亮度自动调节合法
    private val compositeDisposable = CompositeDisposable()
    /**
     * Holds the one pending task that ends the loading state, so that a newer task can cancel an
     * older one.
     */
    private var disposable: Disposable? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (DEBUG) {
                Logger.debug(TAG, " onReceive action = ${intent.action}")
            }

            when (intent.action) {
                "_VA_protected_com.gokoo.mosfun.application_created.RECEIVE" -> {
                    // The broadcast wraps its payload intent as a parcelable extra, and the
                    // package name is read from that inner intent.
                    val realIntent = intent.getParcelableExtra<Intent>("_VA_|_intent_")
                    val packageName = realIntent.getStringExtra("package_name")
                    // Loading is cleared only while a load is in progress for this same package,
                    // so a created broadcast for any other app leaves the state untouched.
                    if (loadingStatueLiveData.value?.isLoading == true && packageName == loadingStatueLiveData.value?.packageName) {
                        loadingStatueLiveData.value = GameNameContainer(false, "", packageName)
                        installXposedPuginIfNeeded()
                    }
                }
                "_VA_protected_com.gokoo.mosfun.application_destroyed.RECEIVE" -> {
                    restoreOnAppDestroyed()
                }
            }
        }
    }

    init {
        registAppCreatedBroadcastReceiver()
    }

    private fun installXposedPuginIfNeeded() {

        // Records whether auto brightness was on before turning it off, so that
        // restoreOnAppDestroyed turns it back on only in that case.
        isAutoBefore = ScreenBrightnessHelper.getInstance().isBrightnessAutoMode(context)
        if (isAutoBefore) {
            ScreenBrightnessHelper.getInstance().enableBrightnessAutoMode(context, false)
        }

        // Reads the flag stored by the most recent launchApp call.
        if (isInterceptNotification) {
            NotificationHelper.getInstance().enableIntercept(context)
        }
    }

    private fun restoreOnAppDestroyed() {
        if (isAutoBefore) {
            ScreenBrightnessHelper.getInstance().enableBrightnessAutoMode(context, true)
        }

        if (isInterceptNotification) {
            NotificationHelper.getInstance().disableIntercept(context)
        }
    }


    /**
     * When the app is not installed on the device, this posts appNotInstalledEvent and returns
     * without touching the loading state.
     */
    fun launchApp(type: AppSourceType?, packageName: String, gameName: String, intercept: Boolean) {
        this.gameName = gameName
        if (!appController.isAppInstalled(packageName)) {
            appNotInstalledEvent.setValue(Pair(packageName, gameName))
            return
        }

        // hiding notifications in the game takes notification access: its settings page, with the guide over it
        if (intercept && !NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName)) {
            context.startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            context.startActivity(Intent(context, PermitsOverlayActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        // Loading is shown when the app still has to be installed into the virtual space, or is
        // installed there but not running for user 0. An app that is already running is brought up
        // without any loading state.
        if (!appController.isVirtualAppInstalled(context, packageName)) {
            loadingStatueLiveData.value = GameNameContainer(true, gameName, packageName)
        } else {
            if (!appController.isAppRunning(packageName, 0)) {
                loadingStatueLiveData.value = GameNameContainer(true, gameName, packageName)
            }
        }

        // Install and launch run off the main thread. On error the loading flag is cleared on the
        // main thread, while a normal completion leaves the clearing to the callback, the
        // broadcast or the timeout.
        compositeDisposable.add(Completable.create { emitter ->
            val start = System.currentTimeMillis()
            appController.installApp(context, packageName)
            if (DEBUG) {
                Logger.debug(TAG, " launchApp, the install time is ${System.currentTimeMillis() - start}")
            }

            val start2 = System.currentTimeMillis()
            val intent = VirtualCore.get().getLaunchIntent(packageName, 0)
            // Registers mUiCallback for this intent so the engine reports an opened or failed app
            // back through postLoadingStatus.
            VirtualCore.get().setUiCallback(intent, mUiCallback)
            VActivityManager.get().startActivity(intent, 0)
            if (DEBUG) {
                Logger.debug(TAG, " launchApp,  launch time is ${System.currentTimeMillis() - start2}")
            }
            emitter.onComplete()

        }.subscribeOn(RxSchedulers.background())
                .observeOn(UiSchedulers.main())
                .subscribe(Action {}, Consumer {
                    loadingStatueLiveData.value = GameNameContainer(false, gameName, packageName)
                }))

        // Cancels any timeout left from an earlier launch before scheduling this one, so only the
        // latest launch's timeout can fire.
        disposable?.dispose()
        disposable = UiSchedulers.main().scheduleDirect({
            loadingStatueLiveData.value = GameNameContainer(false, gameName, packageName)
        }, 15, TimeUnit.SECONDS)

        // The receiver reads this flag when the app-created broadcast arrives.
        this.isInterceptNotification = intercept
    }

    /**
     * Both outcomes end the loading state the same way, and a null package from the engine becomes
     * an empty string in postLoadingStatus.
     */
    private val mUiCallback = object : VirtualCore.UiCallback() {

        override fun onAppOpened(packageName: String?, userId: Int) {
            postLoadingStatus(packageName)
        }

        override fun onOpenFailed(packageName: String?, userId: Int) {
            postLoadingStatus(packageName)
        }
    }

    private fun postLoadingStatus(packageName: String?) {
        // The new task takes the place of the stored one; the earlier timeout is disposed here
        // first.
        disposable?.dispose()
        // Runs on the main scheduler with no delay, because setting LiveData.value off the main
        // thread throws.
        disposable = UiSchedulers.main().scheduleDirect({
            loadingStatueLiveData.value = GameNameContainer(false, gameName ?: "", packageName ?: "")
        })
    }

    fun preSetOnAppCreated() {

    }
    /***
     * 预加载engine
     */
    fun launchEngine() {
        // When the engine has already started nothing is scheduled. Otherwise waitForEngine blocks
        // a background thread, and preSetOnAppCreated runs once it returns.
        if (!appController.isEngineStarted()) {
            compositeDisposable.add(Completable.create { emitter ->
                val start = System.currentTimeMillis()
                appController.waitForEngine()
                if (DEBUG) {
                    Logger.debug(TAG, " waitForEngine time = ${System.currentTimeMillis() - start}")
                }
                preSetOnAppCreated()
                emitter.onComplete()
            }.subscribeOn(RxSchedulers.background()).subscribe())
        }
    }

    /**
     * First tries the market scheme with the Play Store package, then with marketPkg, and at last
     * opens the web details page in any handler. Each fallback runs only when the previous
     * startActivity throws, for example with ActivityNotFoundException.
     */
    fun launchAppMarketAction(packageName: String, marketPkg: String?) {
        // An empty package name opens nothing.
        if (packageName.isEmpty()) {
            return
        }
        val uri = Uri.parse("market://details?id=$packageName")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            goToMarket.setPackage("com.android.vending")
            context.startActivity(goToMarket)
        } catch (e: Exception) {
            try {
                goToMarket.setPackage(marketPkg)
                context.startActivity(goToMarket)
            } catch (e: Exception) {
                val uri = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    fun registAppCreatedBroadcastReceiver() {
        val filter = IntentFilter()
        filter.addAction("_VA_protected_com.gokoo.mosfun.application_created.RECEIVE")
        filter.addAction("_VA_protected_com.gokoo.mosfun.application_destroyed.RECEIVE")
        // Called from init, so the receiver is active from construction until onCleared.
        context.registerReceiver(receiver, filter)
    }

    override fun onCleared() {
        context.unregisterReceiver(receiver)
        // Disposes any install, launch or engine work that is still queued, so none of it reaches
        // the loading state after the ViewModel is cleared.
        compositeDisposable.clear()
        super.onCleared()
    }
}
