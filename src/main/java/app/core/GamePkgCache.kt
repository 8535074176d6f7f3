/*
 * Builds the grouped game list shown to the user and manages the package-name lists that feed it.
 * Package names are read line by line, either from a bundled asset or from a local file that
 * saveRemoteToLocalCache writes from an HTTP response body. Either set is passed to mergeGameBeans
 * along with the installed and recommended games. Merging filters the installed games, moves
 * installed games that are also recommended to the front, reports their names, and emits titled
 * sections.
 */
package app.core

import com.autotap.app.R
import com.quaredex.hiido.PelvoRoHiidoReporter as GameStatReporter
import com.quaredex.model.GameBean
import com.quaredex.model.GameType
import okhttp3.ResponseBody
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.ArrayList
import java.util.TreeSet

object GamePkgCache {

    private val TAG = GamePkgCache::class.java.simpleName

    fun mergeGameBeans(gamesApp: TreeSet<String>,
            installApps: MutableList<GameBean>,
            recommends: MutableList<GameBean>):List<GameBean>{
        /***
         * 根据配置好的游戏列表整理安装列表

        直接在安装列表中，移除上述游戏列表中不存在的游戏包名。

        已安装的游戏加载到”我的游戏”列表中
        其余没有安装的游戏在”推荐游戏”列表中
         */
        val installAppIter = installApps.listIterator()
        // Drops installed apps whose package name is absent from the configured set; removing
        // through the iterator keeps the traversal valid while the list shrinks.
        while (installAppIter.hasNext()) {
            val ba = installAppIter.next()
            if (!gamesApp.contains(ba.pkgName)) {
                installAppIter.remove()
            }

        }

        //根据推荐列表，排列安装列表中的游戏，放在安装列表前面
        val normalRemoveBeans: MutableList<GameBean> = ArrayList()
        val removeRecommendItems = recommends.listIterator()
        while (removeRecommendItems.hasNext()) {
            val bg = removeRecommendItems.next()
            val size = installApps.size
            for (i in 0 until size) {
                // A recommended game that is also installed gives its scriptNums to the installed
                // entry, is pushed onto the front of normalRemoveBeans, and is removed from the
                // recommend list, so it appears only once.
                if (bg.pkgName == installApps[i].pkgName) {
                    installApps[i].scriptNums=bg.scriptNums
                    normalRemoveBeans.add(0, installApps[i])
                    removeRecommendItems.remove()
                    break
                }
            }
        }

        //将上述重复项调整到前面
        for (bg in normalRemoveBeans) {
            // normalRemoveBeans holds matches in reverse discovery order, so re-inserting each one
            // at index 0 restores the recommend order: matches A then B give [B, A], and moving B
            // then A leaves A, B at the front.
            installApps.remove(bg)
            installApps.add(0, bg)
        }

        //统计填充
        var names = ""
        // Joins app names with '#' between them, so two apps X and Y give "X#Y" for the install
        // report.
        for (ba in installApps) {
            names+=ba.appName
            if(installApps.indexOf(ba) != installApps.size - 1) {
                names+="#"
            }
        }

        //上报
        GameStatReporter.reportGameInstallEvent(names)
        //加载所有游戏
        val gameBeans = ArrayList<GameBean>()
        // Each section gets a title row only when it has entries, so an empty section adds nothing
        // and two empty inputs return an empty list.
        if (installApps.size > 0) {
            gameBeans.add(GameBean(GameType.TitleMyGames, BasicConfig.getInstance().appContext.getString(R.string.my_games), "", "", 0))
            gameBeans.addAll(installApps)
        }
        if (recommends.size > 0) {
            gameBeans.add(GameBean(GameType.TitleRecommend, BasicConfig.getInstance().appContext.getString(R.string.recommend), "", "", 0))
            gameBeans.addAll(recommends)
        }

        return gameBeans
    }

    /**
     * 按行读取包名
     * @param bufferReader 读取完毕后关闭
     */
    @Throws(IOException::class)
    private fun loadPkgName(bufferReader: BufferedReader): TreeSet<String> {
        val result = TreeSet<String>()
        try {
            while (true) {
                // Each line, blank ones included, becomes one entry; the TreeSet drops duplicates
                // and keeps the names sorted.
                val pkgItem = bufferReader.readLine() ?: break
                result.add(pkgItem)
            }
            bufferReader.close()
        } catch (e: IOException) {
            // Read errors are logged, and the names read so far are returned instead of being
            // thrown.
            Logger.error(TAG, "loadPkgName bufferReader IOException = " + e.message + " ")
        } finally {
            bufferReader.close()
        }
        return result
    }


    @Throws(IOException::class)
    fun loadAssetPkgName(): TreeSet<String> {
        val res = BasicConfig.getInstance().appContext.resources
        val `is` = res.assets.open(CFG_FILE_NAME)
        val bufferReader = BufferedReader(InputStreamReader(`is`))
        return loadPkgName(bufferReader)
    }

    @Throws(IOException::class)
    fun loadLocalPkgName(): TreeSet<String> {
        val cacheFile = getPkgLocalCacheFile()
        // When no cached file exists, an empty set is returned, so callers need no null check.
        if (cacheFile.exists()) {
            val bufferReader = BufferedReader(FileReader(cacheFile))
            return loadPkgName(bufferReader)
        }
        return TreeSet()
    }

    /**
     * Points to the pkgname directory under the app's external files directory, which is separate
     * from the pkgname.cfg file used by loadLocalPkgName.
     */
    fun getPkgOkHttpCacheFile(): File {
        val file = BasicConfig.getInstance().appContext.getExternalFilesDir(null)
        return File(file, File.separator + PKG_DIR_NAME)
    }

    private fun getPkgLocalCacheFile(): File {
        val file = BasicConfig.getInstance().appContext.getExternalFilesDir(null)
        return File(file, File.separator + CFG_FILE_NAME)
    }

    fun saveRemoteToLocalCache(body: ResponseBody) {
        val `is` = body.byteStream()
        val localCfgFile = getPkgLocalCacheFile()
        // Reads the whole response stream into memory, then writes it to pkgname.cfg, which
        // loadLocalPkgName later reads.
        FileUtil.writeBytes(localCfgFile, FileUtil.readStreamBytes(`is`), false, true)
    }

    private const val CFG_FILE_NAME = "pkgname.cfg"
    private const val PKG_DIR_NAME = "pkgname"
}
