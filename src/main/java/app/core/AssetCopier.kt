package app.core

import android.content.Context
import java.io.File

/**
 * Copies an asset file or folder (recursively) to a folder on the device.
 */
object AssetCopier {
    @JvmStatic
    fun copy(context: Context, assetPath: String, destPath: String) {
        val children = context.assets.list(assetPath) ?: emptyArray()
        if (children.isEmpty()) {
            val dest = File(destPath)
            dest.parentFile?.mkdirs()
            try {
                context.assets.open(assetPath).use { input -> dest.outputStream().use { input.copyTo(it) } }
            } catch (e: java.io.IOException) {
                Logger.warn("AssetCopier", "no asset $assetPath")
            }
            return
        }
        File(destPath).mkdirs()
        children.forEach { copy(context, "$assetPath/$it", destPath + File.separator + it) }
    }
}
