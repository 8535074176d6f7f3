/*
 * Exposes zip compression and extraction as static entry points. Every call is passed straight to
 * UtilZip, so the actual work, including the choice of output location, happens there.
 */
package app.core

import java.io.File
import java.io.IOException

object CompressUtils {

    private const val TAG = "CompressUtils"
    /**
     * ZIP is public, while TEMP and BUFFER are internal and visible only inside this module.
     */
    const val ZIP = ".zip"
    internal const val TEMP = ".tmp"
    internal const val BUFFER = 1024

    /**
     * 压缩文件
     */
    @JvmStatic
    @Throws(IOException::class)
    fun compress(srcFile: File) {
        // @JvmStatic with @Throws lets Java callers call CompressUtils.compress directly and treat
        // IOException as checked.
        UtilZip.compress(srcFile)
    }

    /**
     * 将多个文件藏在一个zip文件夹 文件夹里面的文件夹里面的文件不会进行压缩
     * @param files 源文件列表
     * @param destPath 目标zip文件夹路径
     */
    @JvmStatic
    @Throws(IOException::class)
    fun compressFilesIgnoreSubSub(files: List<File>, destPath: String): String {
        return UtilZip.compressFilesIgnoreSubSub(files, destPath)
    }

    /**
     * 解压文件
     */
    @JvmStatic
    @Throws(Exception::class)
    fun decompress(srcFile: File) {
        // Without a destination, UtilZip.decompress picks where to extract.
        UtilZip.decompress(srcFile)
    }

    /**
     * 解压文件
     */
    @JvmStatic
    @Throws(Exception::class)
    fun decompress(srcFile: File, destFile: File) {
        UtilZip.decompress(srcFile, destFile)
    }

    /**
     * 解压文件到指定路径
     */
    @JvmStatic
    @Throws(Exception::class)
    fun decompress(srcFile: File, destPath: String) {
        UtilZip.decompress(srcFile, destPath)
    }
}
