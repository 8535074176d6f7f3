/*
 * Shows the game list screen and keeps it in step with the view model, app upgrades and package
 * installs. On creation it observes two LiveData streams from GameListViewModel, reports a push
 * click when the launch intent carries one, checks for upgrades and registers a package broadcast
 * receiver that onDestroy unregisters. The first game list adds a GameListFragment, and later
 * lists update that same fragment. Install and remove broadcasts pass through the receiver's weak
 * reference into updatePkgInstall and then the view model, so viewModel must be assigned before
 * the receiver is registered.
 */
package com.pelvoro.app.home.ui

import android.accounts.Account
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import app.core.Logger
import app.core.VersionUpdateDialog
import com.lody.virtual.client.ipc.VAccountManager
import com.quaredex.hiido.PelvoRoHiidoReporter as PelvoRoReporter
import com.quaredex.model.GameBean
import com.pelvoro.app.appsflyer.AppsFlyerTracker
import com.pelvoro.app.base.BaseActivity
import com.pelvoro.app.home.viewmodel.GameListViewModel
import com.pelvoro.app.utils.upgrade.VersionUtil
import java.lang.ref.WeakReference

class GameListActivity : BaseActivity() {

    private lateinit var viewModel: GameListViewModel

    /**
     * The receiver is kept so the same instance can be unregistered in onDestroy. It stays null
     * until registerPackageReceiver runs.
     */
    private var packageReceiver: PackageReceiver? = null

    /**
     * This is a cached reference. After recreation it starts null and is looked up again in the
     * fragment manager.
     */
    private var fragment:GameListFragment? = null

    /**
     * 监听应用安装/卸载，通知界面更新
     */
    class PackageReceiver(gamelistActivity: GameListActivity) : BroadcastReceiver() {
        /**
         * The weak reference keeps the receiver from holding the activity alive. Once the activity
         * is collected, broadcasts are dropped through the ?. call.
         */
        private val activityRef: WeakReference<GameListActivity> = WeakReference(gamelistActivity)

        companion object {
            val TAG = PackageReceiver::class.java.simpleName!!
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                if (intent.action == Intent.ACTION_PACKAGE_ADDED) {
                    // For a package: URI, schemeSpecificPart is the package name.
                    val packageName = intent.data!!.schemeSpecificPart
                    Logger.debug(TAG, "jdoe PACKAGE_ADDED packageName = $packageName")
                    activityRef.get()?.updatePkgInstall(packageName, true)
                }
                if (intent.action == Intent.ACTION_PACKAGE_REMOVED) {
                    val packageName = intent.data!!.schemeSpecificPart
                    Logger.debug(TAG, "jdoe PACKAGE_REMOVED packageName = $packageName")
                    activityRef.get()?.updatePkgInstall(packageName, false)
                }
            }
        }

    }

    companion object {
        fun startAction(context: Context) {
            val intent = Intent(context, GameListActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initViewModel must run before registerPackageReceiver, because updatePkgInstall reads
        // the lateinit viewModel field that initViewModel assigns.
        init()
        initStatusBar(false)
        initViewModel()
        if (intent != null) {
            handlePushMessage(intent)
        }
        VersionUtil.getInstance().doCheckUpgrade(this,false)
        registerPackageReceiver()
        AppsFlyerTracker.getInstance().triggerSession(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        unRegisterPackageReceiver()
    }

    private fun handlePushMessage(intent: Intent) {
        // The push click is reported only when both extras exist and both are non-empty.
        if (intent.hasExtra("payload") && intent.hasExtra("pushid")) {
            val payload = intent.getStringExtra("payload")
            if (payload.isNotEmpty()) {
                val pushId = intent.getStringExtra("pushid")
                if (pushId.isNotEmpty()) {
                    PelvoRoReporter.reportPushClickClickEvent(intent.getStringExtra("pushid"))
                }
            }
        }
    }

    private fun showGameList(messageList: ArrayList<GameBean>) {
        addMessageListFragment(messageList)
    }

    private fun addMessageListFragment(messageList: ArrayList<GameBean>) {
        fragment = GameListFragment.newInstance(messageList)
        val fm = supportFragmentManager
        // Committing now makes the fragment added before the next LiveData emission checks
        // isAdded. It is also allowed after the state has been saved.
        fm?.beginTransaction()?.add(android.R.id.content,fragment!!)?.commitNowAllowingStateLoss()
    }

    private fun obtainViewModel(): GameListViewModel = ViewModelProviders.of(this).get(GameListViewModel::class.java)

    private fun initViewModel() {
        val viewModel = obtainViewModel()
        // The first non-null list adds a fragment and later lists update it. After recreation, the
        // fragment restored into the content container is found by id, so a second one is not
        // added.
        viewModel.getGameListLiveData()?.observe(this, Observer {
            if (it != null) {
                if (fragment == null) {
                    fragment = supportFragmentManager.findFragmentById(android.R.id.content) as? GameListFragment
                }
                if (fragment != null && fragment!!.isAdded) {
                    fragment!!.updateData(it)
                } else  {
                    showGameList(it)
                }
            }
        })
        viewModel.getVersionInfoLiveData()?.observe(this, Observer {
            // A dialog shows only when newVersion is newer than the installed versionName, comparing
            // dot-separated components numerically. A null info or a null newVersion yields 0, so no dialog.
            val upgradeInfo = it?.run {
                val name = this.newVersion
                when (name) {
                    null -> 0
                    else -> {
                        // This is the versionName of the installed app, which the server's
                        // newVersion is compared against.
                        val nowName = packageManager.getPackageInfo(packageName, 0).versionName
                        compareVersionNames(name, nowName)
                    }
                }
            } ?: 0

            if (upgradeInfo > 0) {
                VersionUpdateDialog.show(this@GameListActivity, it?.desc?:"")
            }
        })
        // The field is set only here, after both observers are attached, so loadGameList results
        // reach them.
        this@GameListActivity.viewModel = viewModel
        this@GameListActivity.viewModel.loadGameList()
        // VAccountManager is asked for accounts of type com.google. Sign-in success is reported
        // when at least one account is returned.
        val accounts: Array<Account>? = VAccountManager.get().getAccounts(0, "com.google")
        if (accounts != null && accounts.isNotEmpty()) {
            val accountId = ""
            PelvoRoReporter.reportSignInSuccess(accountId)
        }
    }

    private fun updatePkgInstall(pkgName: String, isInstall: Boolean) {
        // Called from PackageReceiver to pass install (true) or removal (false) to the view model.
        viewModel.updatePackageState(pkgName, isInstall)
    }

    /**
     * Returns positive when a is newer. Missing parts count as "0", and numeric parts compare as
     * integers. For example, "1.10" vs "1.9" gives 10 vs 9, which is positive. "1.2" vs "1.2.0"
     * gives 0. Non-numeric parts fall back to string order.
     */
    private fun compareVersionNames(a: String, b: String): Int {
        val pa = a.split(".")
        val pb = b.split(".")
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val x = pa.getOrElse(i) { "0" }
            val y = pb.getOrElse(i) { "0" }
            val nx = x.toIntOrNull()
            val ny = y.toIntOrNull()
            val c = if (nx != null && ny != null) nx.compareTo(ny) else x.compareTo(y)
            if (c != 0) return c
        }
        return 0
    }

    private fun registerPackageReceiver() {
        packageReceiver = PackageReceiver(this)
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        // Package broadcasts carry package: URIs, so the filter matches nothing without this
        // scheme.
        filter.addDataScheme("package")
        registerReceiver(packageReceiver, filter)
    }

    private fun unRegisterPackageReceiver() {
        packageReceiver?.run {
            unregisterReceiver(this)
        }
    }

}
