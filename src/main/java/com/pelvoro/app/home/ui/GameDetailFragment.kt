package com.pelvoro.app.home.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.core.BasicConfig
import app.core.LaunchUtil
import app.core.AppLaunchViewModelFactory
import app.core.AndroidSchedulers
import app.core.GameScriptsCache
import app.core.GoogleServicesHelper
import app.core.Logger
import app.core.PermissionRequestFactory
import com.autotap.app.R
import com.lody.virtual.client.core.VirtualCore
import com.lody.virtual.client.ipc.VAccountManager
import com.quaredex.hiido.PelvoRoHiidoReporter as EventReporter
import com.quaredex.model.GameBean
import com.quaredex.model.GameType
import com.quaredex.model.ScriptBean
import com.pelvoro.accessibility.RobotAccessibilityService
import com.pelvoro.app.base.BaseFragment
import com.pelvoro.app.home.adapter.GameDetailAdapter
import com.pelvoro.app.home.viewmodel.GameDetailViewModel
import com.pelvoro.app.main.ui.LoadingFragment
import com.pelvoro.app.main.ui.PermitsOverlayActivity
import com.pelvoro.app.main.viewmodel.AppLaunchViewModel
import kotlinx.android.synthetic.main.fragment_game_detail.*
import tv.athena.util.DimensUtils
import tv.athena.util.permissions.helper.PermissionAction
import java.util.concurrent.TimeUnit

class GameDetailFragment : BaseFragment() {

    companion object {
        fun newInstance(
            gameBean: GameBean
        ): GameDetailFragment {
            val fragment = GameDetailFragment()
            val args = Bundle()
            fragment.mGameBean = gameBean
            fragment.hasInitGameItem = true
            fragment.arguments = args
            return fragment
        }

        private val GAME_SCRIPT_KEY = "GAME_SCRIPT_KEY"
        private val TAG = GameDetailFragment::class.java.simpleName
        private const val SCROLL_ANIM_DURATION = 300L
        private val GAME_ITEM_HEIGHT = DimensUtils.dip2pixel(BasicConfig.getInstance().appContext, 75f)
        private val SCROLL_ANIM_OFFSET = DimensUtils.dip2pixel(BasicConfig.getInstance().appContext, 100f)
        private val GAME_ITEM_ALPHA_HEIGHT = GAME_ITEM_HEIGHT * 0.8f
    }

    private lateinit var mGameBean: GameBean
    val gameBean: GameBean get() = mGameBean
    private lateinit var mViewModel: GameDetailViewModel
    private lateinit var mAdapter: GameDetailAdapter
    val adapter: GameDetailAdapter get() = mAdapter
    private var hasInitGameItem = false
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_game_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!hasInitGameItem && savedInstanceState != null) {
            val game = savedInstanceState.getParcelable<GameBean>(GAME_SCRIPT_KEY)
            if (game != null) {
                mGameBean = game
                hasInitGameItem = true
            }
        }

        if (!hasInitGameItem) {
            activity().finish()
            return
        }
        initView()
        initViewModel()
        initEvent()
        registerBroadcastReceiver()
    }

    private fun initEvent() {
        val tvLaunch: TextView = fragment_game_detail_tv_launch
        tvLaunch.setOnClickListener(LaunchClickListener(this))
        val gameDetailList: RecyclerView = fragment_game_detail_rv
        gameDetailList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!isAdded) {
                    return
                }
                val layoutManager = fragment_game_detail_rv.layoutManager as GridLayoutManager
                val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                val view = layoutManager.findViewByPosition(firstVisiblePosition)
                val itemHeight = view!!.height
                var scrollHeight: Float
                if (firstVisiblePosition == 0) {
                    scrollHeight = (firstVisiblePosition * itemHeight - view.top).toFloat()
                } else {
                    val firstVisibleGame = GAME_ITEM_HEIGHT
                    scrollHeight = ((firstVisiblePosition - 1) * itemHeight + firstVisibleGame - view.top).toFloat()
                }
                val titleName: TextView = titleName
                if (scrollHeight <= GAME_ITEM_ALPHA_HEIGHT) {
                    titleName.alpha = interpolator.getInterpolation(scrollHeight / GAME_ITEM_ALPHA_HEIGHT)
                } else {
                    titleName.alpha = 1f
                }
            }
        })
    }

    private var interpolator = DecelerateInterpolator()


    private var isAppRunning = false

    override fun onPause() {
        super.onPause()
        isAppRunning = false;
    }

    fun onPostResume() {
        isAppRunning = true;
        if (isTransactionPending) {
            safeRemoveLoading()
        }
    }

    private var isTransactionPending = false

    private fun safeRemoveLoading() {
        if (isAppRunning) {
            removeLoadingFragment()
            isTransactionPending = false
        } else {
            isTransactionPending = true
        }
    }

    fun activity(): FragmentActivity {
        return activity
                ?: throw IllegalStateException("fragment host activity is null")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(GAME_SCRIPT_KEY, mGameBean)
    }

    private fun obtainViewModel(): GameDetailViewModel {
        return ViewModelProviders.of(this).get(GameDetailViewModel::class.java)
    }

    private fun obtainAppLaunchViewModel(): AppLaunchViewModel {
        // shared with the host activity
        return ViewModelProviders.of(activity(), AppLaunchViewModelFactory.getInstance(context!!)).get(
                AppLaunchViewModel::class.java)
    }

    private lateinit var mAppLaunchViewModel: AppLaunchViewModel

    private fun initViewModel() {
        mViewModel = obtainViewModel()
        mViewModel.scriptList().observe(this, Observer { scripts ->
            if (scripts != null) {
                mAdapter.setScripts(scripts)
                mViewModel.loadUsing(scripts)
            }
        })
        mViewModel.usingMap().observe(this, Observer { map ->
            if (map != null) {
                for (i in 1 until mAdapter.items().size) {
                    val scriptBean: ScriptBean = mAdapter.items()[i] as ScriptBean
                    val using = map[(mAdapter.items()[i] as ScriptBean).id]
                    scriptBean.using = using ?: 0L
                }
                mAdapter.notifyDataSetChanged()
            }
        })
        mViewModel.loadScripts(mGameBean)
        mAppLaunchViewModel = obtainAppLaunchViewModel()
        mAppLaunchViewModel.loadingStatueLiveData.observe(this, Observer { state ->
            try {
                if (state != null && state.isLoading) {
                    addLoadingFragment(state.gameName)
                    return@Observer
                }
                safeRemoveLoading()
            } catch (e: Throwable) {
                // ignore it
            }
        })
    }

    private var loadingFragment: LoadingFragment? = null
    private fun addLoadingFragment(gameName: String) {
        if (loadingFragment == null) {
            loadingFragment = LoadingFragment.newInstance(gameName)
        }
        if (!loadingFragment!!.isAdded) {
            val manager: FragmentManager = childFragmentManager
            val transaction = manager.beginTransaction()
            transaction.add(R.id.fragment_game_detail_fl_container, loadingFragment!!, LoadingFragment.TAG)
                .commitNowAllowingStateLoss()
        }
    }

    private fun removeLoadingFragment() {
        if (loadingFragment != null) {
            val manager: FragmentManager = childFragmentManager
            val transaction = manager.beginTransaction()
            transaction.remove(loadingFragment!!).commitNowAllowingStateLoss()
            loadingFragment = null
        }
    }

    private lateinit var mSelectedScript: ScriptBean
    private fun initView() {
        initHeader()
        val playText = if (mGameBean.gameType == GameType.MyGames) getString(R.string.play_btn_text) else getString(R.string.install_text)
        val btnText: TextView = fragment_game_detail_tv_launch
        btnText.text = playText
        val scriptsCache = GameScriptsCache.getInstance()
        mSelectedScript = scriptsCache.loadSelectedScriptsFromCache(mGameBean.pkgName)
        mAdapter = GameDetailAdapter(
                activity(),
                mGameBean,
                mSelectedScript,
                fragment_game_detail_rv
        )
        val gameDetailList: RecyclerView = fragment_game_detail_rv
        gameDetailList.adapter = mAdapter
        val layoutManager = GridLayoutManager(activity(), 1)
        gameDetailList.layoutManager = layoutManager
    }

    private fun initHeader() {

        val titleName: TextView = titleName
        titleName.text = mGameBean.appName
        val tvLaunch: TextView = this.titleName
        tvLaunch.alpha = 0f
        val backBtn: ImageView = backBtn
        backBtn.setOnClickListener { activity().finish() }
    }

    fun requestLaunchGame() {
        if (hasRequestPermissions()) {
            launchGame()
        } else {
            requestGamePermissions()
        }
    }

    private var gpSignInCount = 0
    private fun launchGame() {
        val scriptsCache = GameScriptsCache.getInstance()
        val id = scriptsCache.loadSelectedScriptsFromCache(mGameBean.pkgName).id
        mViewModel.useScript(id)
        
        if (com.lody.virtual.server.bit64.a.a(mGameBean.pkgName)) {
            val core = VirtualCore.get()
            if (!core.is64BitEngineInstalled()) {
                AndroidSchedulers.mainThread().scheduleDirect(Runnable {
                    DialogHelper.show(activity(), MagicFoxLaunchCallback, R.string.bit64_install_desc, R.layout.dialog_bit64_install)
                })
                return
            }
        }

        val accountManager = VAccountManager.get()
        val accounts = accountManager.getAccounts(0, "com.google")
        if (gpSignInCount++ < 3 && GoogleServicesHelper.isGmsAvailable() && (accounts == null || accounts.isEmpty())) {
            VirtualCore.get().killAllApps()
            DialogHelper.show(activity(), {
                if (it) {
                    EventReporter.reportSignIn(mGameBean.pkgName)
                    GoogleServicesHelper.startSignIn(BasicConfig.getInstance().appContext)
                    addLoadingFragment("Google Services")
                    // hide the loading screen again after 30 seconds
                    AndroidSchedulers.mainThread().scheduleDirect(Runnable {
                        try {
                            removeLoadingFragment()
                        } catch (e: Throwable) {
                            // ignore it
                        }
                    }, 30, TimeUnit.SECONDS)
                } else {
                    mAppLaunchViewModel.launchApp(null, mGameBean.installPkgName, mGameBean.appName.toString(), true)
                }
            }, R.string.gms_sign_in_desc, R.layout.gms_tips_layout, cancelable = true)
            EventReporter.reportShowSignInDialog(mGameBean.pkgName)
            return
        }

        if (accounts != null && !accounts.isEmpty()) {
            EventReporter.reportSignInSuccess(mGameBean.pkgName)
        }
        mAppLaunchViewModel.launchApp(null, mGameBean.installPkgName, mGameBean.appName.toString(), true)
    }

    private fun registerBroadcastReceiver() {
        try {
            val intentFilter = IntentFilter("_VA_protected_android.accounts.LOGIN_ACCOUNTS_CHANGED")
            BasicConfig.getInstance().appContext.registerReceiver(receiver, intentFilter)
        } catch (t: Throwable) {
            // ignore it
        }
    }

    private fun unRegisterBroadcastReceiver() {
        try {
            BasicConfig.getInstance().appContext.unregisterReceiver(receiver)
        } catch (t: Throwable) {
            // ignore it
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unRegisterBroadcastReceiver()
    }

    override fun onBackPressed(): Boolean {
        return if (loadingFragment != null && loadingFragment!!.isAdded) {
            true
        } else {
            activity().finish()
            true
        }
    }

    private fun removeLaunchAndLoadingFragment() {
        AndroidSchedulers.mainThread().scheduleDirect(Runnable {
            try {
                removeLoadingFragment()
            } catch (t: Throwable) {
                // ignore it
            }
        })
    }

    private var isTransactionSafe = false
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                handleAccountChange(intent)
            } catch (t: Throwable) {
                Logger.logException(TAG, "", t)
            }
        }

        private fun handleAccountChange(intent: Intent) {
            when (intent.action) {
                "_VA_protected_android.accounts.LOGIN_ACCOUNTS_CHANGED" -> {
                    if (isTransactionSafe) {
                        return
                    }
                    removeLaunchAndLoadingFragment()
                    Logger.verbose(TAG, " onReceive action = " + intent.action)
                    unRegisterBroadcastReceiver()
                    isTransactionSafe = true
                    try {
                        mAppLaunchViewModel.launchApp(null,
                                mGameBean.installPkgName,
                                mGameBean.appName.toString(), true)
                    } catch (t: Throwable) {
                        // ignore it
                    }
                }
            }
        }
    }

    fun installGame() {
        LaunchUtil.launchAppMarketAction(activity(), mGameBean.pkgName, null)
    }

    private fun hasRequestPermissions(): Boolean {
        return ActivityCompat.checkSelfPermission(context!!,
                android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context!!,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    private fun requestGamePermissions() {
        if (!hasRequestPermissions()) {
            // without the accessibility service nothing taps "Allow": its settings page, with the guide over it
            if (RobotAccessibilityService.permissionMode() == RobotAccessibilityService.MODE_NONE) {
                startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
                startActivity(PermitsOverlayActivity.buildIntent(activity(), "accessibility_guide.json", hints = getString(R.string.permits_accessibility_hints)))
            }
            RobotAccessibilityService.setRequestingPermission(true, RobotAccessibilityService.permissionMode())
            val result = PermissionAction<List<String>> { onRequestPermissionsResult(0, it.toTypedArray(), IntArray(0)) }
            PermissionRequestFactory.createRequestFactory(activity(),
                    arrayOf(
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
            ).onGranted(result).onDenied(result).start()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        RobotAccessibilityService.setRequestingPermission(false);
        if (hasRequestPermissions()) {
            launchGame()
        } else {
            Toast.makeText(context, R.string.essential_permissions_require, Toast.LENGTH_SHORT).show()
        }
    }
}
