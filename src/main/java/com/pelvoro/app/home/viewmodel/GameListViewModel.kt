package com.pelvoro.app.home.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import app.core.AndroidSchedulers
import app.core.AppVersionDataResposity
import app.core.BasicConfig
import app.core.GameListRepository
import app.core.GamePkgCache
import app.core.Logger
import com.pelvoro.app.utils.update.VersionInfo
import com.quaredex.model.GameBean
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import java.util.TreeSet

/**
 * The home list: the supported games (the package list last fetched from the server, else the one
 * bundled in the assets) split by GamePkgCache into installed ones and recommended ones.
 */
class GameListViewModel : ViewModel() {

    private val gameList = MutableLiveData<ArrayList<GameBean>>()
    private val versionInfo = MutableLiveData<VersionInfo?>()
    private val disposables = CompositeDisposable()

    init {
        // The newest version the server offers; the home screen offers the update when it is newer.
        disposables.add(AppVersionDataResposity.getGamePkgData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ if (it.code == 0) versionInfo.value = it.data },
                { Logger.error(TAG, "version info failed: ${it.message}") }))
    }

    fun getGameListLiveData(): LiveData<ArrayList<GameBean>>? = gameList

    fun getVersionInfoLiveData(): LiveData<VersionInfo?>? = versionInfo

    /** Shows the list from the cached package list, then again once the server sent a new one. */
    fun loadGameList() {
        publishGameList()
        disposables.add(GameListRepository.requestGameApps()
            .take(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ updated -> if (updated) publishGameList() },
                { Logger.error(TAG, "requestGameApps failed: ${it.message}") }))
    }

    /** A supported game was installed or removed: the sections are built again. */
    fun updatePackageState(pkgName: String, isInstall: Boolean) {
        Logger.debug(TAG, "updatePackageState $pkgName installed=$isInstall")
        if (supportedPackages().contains(pkgName)) {
            publishGameList()
        }
    }

    private fun publishGameList() {
        val context = BasicConfig.getInstance().appContext
        disposables.add(Observable.zip(
            Observable.fromCallable { supportedPackages() },
            GameListRepository.getInstalledApps(context).take(1),
            GameListRepository.getRecommendApps().take(1),
            Function3<TreeSet<String>, List<GameBean>, List<GameBean>, ArrayList<GameBean>> { supported, installed, recommends ->
                ArrayList(GamePkgCache.mergeGameBeans(supported, installed.toMutableList(), recommends.toMutableList()))
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ gameList.value = it }, { Logger.error(TAG, "game list failed: ${it.message}") }))
    }

    private fun supportedPackages(): TreeSet<String> {
        val local = GamePkgCache.loadLocalPkgName()
        return if (local.isNotEmpty()) local else GamePkgCache.loadAssetPkgName()
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    companion object {
        private val TAG = GameListViewModel::class.java.simpleName
    }
}
