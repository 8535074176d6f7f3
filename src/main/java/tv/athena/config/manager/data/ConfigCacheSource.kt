/*
 * Keeps each ConfigResponse on disk with Java object serialization, one file per bssCode.
 * getConfigs reads the file inside a CoroutinesTask and turns both a missing result and any thrown
 * exception into onError. updateConfigs writes through a CoroutinesTask and only logs failures.
 * Both paths find the file through getCacheFile, which creates the folder first.
 */
package tv.athena.config.manager.data

import tv.athena.klog.api.KLog
import tv.athena.util.AppContext
import tv.athena.util.AppDirs
import tv.athena.util.taskexecutor.CoroutinesTask
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

internal class ConfigCacheSource : IDataSource {
    companion object {
        val TAG = "ConfigCacheSource"

        private val FILE_NAME_FORMAT = "config_%s.dat"
    }

    override fun getConfigs(request: ConfigRequest, onResponse: ((response: ConfigResponse) -> Unit), onError: ((error: Throwable?) -> Unit)?) {
        try {
            CoroutinesTask({ this.readCache(request.bssCode) }).onResponse { response ->
                if (response == null) {
                    onError?.invoke(Exception("cache is null"))
                } else {
                    onResponse.invoke(response)
                }
            }.onError { exception ->
                onError?.invoke(exception)
            }.run()
        } catch (e: Exception) {
            // Catches only failures while the task is being built or started.
            onError?.invoke(e)
        }
    }

    override fun updateConfigs(response: ConfigResponse) {
        CoroutinesTask({ this.saveCache(response) }).onError { exception ->
            KLog.e(TAG, "", exception)
        }.run()
    }

    private fun readCache(bssCode: String): ConfigResponse? {
        var response: ConfigResponse? = null
        val statementsFile = getCacheFile(bssCode)
        var fis: FileInputStream? = null
        try {
            // Only IOException, which includes a missing file, is caught here;
            // ClassNotFoundException or a failed cast reaches the task's onError instead.
            try {
                fis = FileInputStream(statementsFile)
                val ois = ObjectInputStream(fis)
                response = ois.readObject() as ConfigResponse
            } catch (e: IOException) {
                KLog.w("config", "readCache error $e")
            }

        } finally {
            fis?.close()
        }
        return response
    }

    private fun saveCache(response: ConfigResponse) {
        val file = getCacheFile(response.bssCode)
        var fos: FileOutputStream? = null
        var oos: ObjectOutputStream? = null
        try {
            fos = FileOutputStream(file)
            oos = ObjectOutputStream(fos)
            oos.writeObject(response)
        } catch (e: FileNotFoundException) {
            KLog.w("config", "saveCache error $e")
        } finally {
            fos?.close()
            oos?.close()
        }
    }

    // One cache file per bssCode, kept in the "config" folder of the app's cache directory
    private fun getCacheFile(bssCode: String): File {
        val sAppContext = AppContext.getContext()
        // AppContext must already hold a context, or this throws.
        val cacheDir = AppDirs.getCacheDir(sAppContext!!)
        val configFile = File(cacheDir, "config")
        if (!configFile.exists()) {
            configFile.mkdirs()
        }
        // For example, bssCode "abc" gives config_abc.dat.
        return File(configFile, String.format(FILE_NAME_FORMAT, bssCode))
    }
}
