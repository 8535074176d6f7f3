package tv.athena.util

import android.content.Context
import java.io.File

/**
 * The app's own folders: files (logs live under it), cache (config cache, network cache) and a temp
 * folder inside the cache.
 */
object AppDirs {

    @JvmStatic
    fun getAppDir(context: Context): File = context.filesDir

    @JvmStatic
    fun getCacheDir(context: Context): File = context.cacheDir

    @JvmStatic
    fun getTempDir(context: Context): File = File(context.cacheDir, "temp").apply { mkdirs() }
}
