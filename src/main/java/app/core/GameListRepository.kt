/*
 * Supplies the game lists the app shows as RxJava Observables: installed games, a fixed
 * recommended list, a fixed set of allowed package names, and a flag that says whether the remote
 * package list was refreshed. Installed games come from passing each known package name through
 * PackageCompat, looking it up in the package manager, then filtering the hits and turning them
 * into GameBean entries. The remote refresh downloads the file through GamePkgDataRepository and
 * gives new content to GamePkgCache. No work starts until an Observable is subscribed.
 */
package app.core

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.autotap.app.R
import com.lody.virtual.client.core.VirtualCore
import com.quaredex.model.GameBean
import com.quaredex.model.GameType
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.util.TreeSet

object GameListRepository {

    private val TAG = GameListRepository::class.java.simpleName
    private const val FILE_NAME = "pkgname.cfg"
    /**
     * Both package-name constants are public; they feed the recommended list, the allowed set and
     * the installed-package lookup.
     */
    const val CLASHOFCLANS_PKG_NAME = "com.supercell.clashofclans"
    const val CLASHROYALE_PKG_NAME = "com.supercell.clashroyale"

    fun getInstalledApps(context: Context): Observable<List<GameBean>> {
        // Emits one list, which may be empty, per subscription; the package-manager queries run on
        // the subscribing thread.
        return Observable.create { t: ObservableEmitter<List<GameBean>> ->
            val infos = findInstalledPackages(context)
            t.onNext(convertPackageInfoToAppData(context, infos))
        }
    }

    private fun findInstalledPackages(context: Context): List<PackageInfo> {
        val result = ArrayList<PackageInfo>()
        // The constant goes through PackageCompat first, so the name looked up may differ from it;
        // the result lists this game before the other.
        val cocPkgName = PackageCompat.resolveInstalledPackage(CLASHOFCLANS_PKG_NAME)
        var info = getPackageInfoByName(context, cocPkgName)
        if (info != null)
            result.add(info)
        val corPkgName = PackageCompat.resolveInstalledPackage(CLASHROYALE_PKG_NAME)
        info = getPackageInfoByName(context, corPkgName)
        if (info != null) {
            result.add(info)
        }
        Logger.debug(TAG, "infos: $result")
        return result
    }

    private fun getPackageInfoByName(context: Context, packageName: String): PackageInfo? {
        return try {
            // Flags 0 request no extra data; a package that is not installed throws, and that
            // becomes null so the caller skips it.
            context.packageManager.getPackageInfo(packageName, 0)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getRecommendApps(): Observable<List<GameBean>> {
        return Observable.create<List<GameBean>> { emitter: ObservableEmitter<List<GameBean>> ->
            emitter.onNext(buildRecommendList())
        }
    }

    @SuppressLint("CheckResult")
    fun getWhiteAppsInfo() : Observable<TreeSet<String>> {
         // TreeSet keeps the names sorted and unique, so subscribers always get the same two names
         // in alphabetical order.
         return Observable.create { emitter: ObservableEmitter<TreeSet<String>> ->
            val packageNameList = TreeSet<String>()
             packageNameList.add(CLASHROYALE_PKG_NAME)
             packageNameList.add(CLASHOFCLANS_PKG_NAME)
             emitter.onNext(packageNameList)
         }

    }

     fun requestGameApps(): Observable<Boolean> {
        return Observable.create { emitter: ObservableEmitter<Boolean> ->
            //获取网络的应用列表
            GamePkgDataRepository.getGamePkgData()
                .subscribeOn(RxSchedulers.getScheduler())
                .observeOn(RxSchedulers.getScheduler())
                .subscribe({
                    Logger.debug(TAG, "getGamePkgList t.isSuccessful =" + it.isSuccessful +", it.code = " + it.code() + "," +
                            "contentLength = " + it.body()?.contentLength() +", networkCode = " + it.raw().networkResponse()?.code() + ",cacheCode = " + it.raw().cacheResponse()?.code())
                    // Only a 2xx response with a body can refresh the local copy; any other status
                    // emits false.
                    if (it.isSuccessful && it.body() != null) {
                        //如果cacheCode 为200, 并且networkCode 返回304, 属于网络没有更新，使用本地的缓存
                        if ((it.raw().cacheResponse() != null && it.raw().cacheResponse()!!.code() == 200) && (it.raw().networkResponse() != null && it.raw().networkResponse()!!.code() == 304)) {
                            emitter.onNext(false)
                        } else {
                            //成功的请求
                            Logger.debug(TAG, "getGamePkgList save Local File Cache")
                            GamePkgCache.saveRemoteToLocalCache(it.body()!!)
                            // True tells the subscriber that new package data was written locally.
                            emitter.onNext(true)
                        }
                    } else {
                        emitter.onNext(false)
                    }
                }, {
                    Logger.error(TAG, "getGamePkgList err= " + it.message)
                    emitter.onNext(false)
                })
        }

    }


    private fun buildRecommendList(): List<GameBean> {
        return listOf(
            GameBean(
                GameType.Recommend,
                "Clash of Clans",
                CLASHOFCLANS_PKG_NAME,
                CLASHOFCLANS_PKG_NAME,
                2,
                R.drawable.clashofclans_icon
            ),
            GameBean(
                GameType.Recommend,
                "Clash Royale",
                CLASHROYALE_PKG_NAME,
                CLASHROYALE_PKG_NAME,
                1,
                R.drawable.clashroyale_icon
            )
        )
    }

    private fun convertPackageInfoToAppData(
        context: Context,
        pkgInfo: List<PackageInfo>
    ): List<GameBean> {
        val packageManager = context.packageManager
        val items = ArrayList<GameBean>(pkgInfo.size)
        for (info in pkgInfo) {
            val pkgName = info.packageName
            // Drops the host app's own package and any app flagged as a system app.
            if (isIgnoringPackage(pkgName) || isSystemApplication(info)) {
                continue
            }
            // An app with no launch intent could not be started from the list, so it is left out.
            if (context.packageManager.getLaunchIntentForPackage(info.packageName) == null ) {
                //if app not have launcher activity，ignore it
                continue
            }
            val applicationInfo = info.applicationInfo
            // The GameBean keeps both the name returned by PackageCompat and the real package
            // name.
            val installedPkg = PackageCompat.getStoredPackage(info.packageName)
            items += GameBean(GameType.MyGames, applicationInfo.loadLabel(packageManager), installedPkg, info.packageName, 0, 0)
        }
        return items
    }


    private fun isIgnoringPackage(packageName: String): Boolean {
        val core = VirtualCore.get()
        return core.hostPkg == packageName
    }

    private fun isSystemApplication(info: PackageInfo): Boolean {
        // Infix and binds tighter than !=, so this tests (flags and FLAG_SYSTEM) != 0.
        return info.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0
    }
}
