package app.core

import android.content.pm.PackageManager

/**
 * The store channel this build is published on: the manifest's meta-data "CHANNEL" (0, Google Play, when absent).
 */
object AppChannel {
    private const val XIAOMI = 1
    private const val VIVO = 2
    private const val OPPO = 3

    @JvmStatic
    fun getXiaoMiInt(): Int = XIAOMI

    @JvmStatic
    fun getVivoInt(): Int = VIVO

    @JvmStatic
    fun getOppoInt(): Int = OPPO

    @JvmStatic
    fun getAfChannel(): Int {
        val context = BasicConfig.getInstance().appContext
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getInt("CHANNEL", 0) ?: 0
    }
}
