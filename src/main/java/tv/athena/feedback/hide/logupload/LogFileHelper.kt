package tv.athena.feedback.hide.logupload

import android.graphics.Bitmap
import app.core.UtilZip
import java.io.File
import java.io.FileOutputStream

/**
 * Files of a feedback upload: the zip of the log files and the feedback images, the images' temp
 * folder, and the size above which an image is scaled down first.
 */
internal object LogFileHelper {

    /**
     * Zips the log files and the files in tempDir (as "tempDir/<name>") into logDir; gives the zip's
     * path, or null when there was nothing to zip or zipping failed.
     */
    fun compressLogs(tempDir: String, logFiles: Array<File>?, logDir: String): String? {
        val files = ArrayList<File>()
        logFiles?.let { files.addAll(it) }
        File(tempDir).takeIf { it.isDirectory && !it.list().isNullOrEmpty() }?.let { files.add(it) }
        val zip = UtilZip.compressFilesIgnoreSubSub(files, "$logDir${File.separator}feedback_${System.currentTimeMillis()}.zip")
        return zip.ifEmpty { null }
    }

    fun deleteDir(dir: File) {
        dir.deleteRecursively()
    }

    /** Images from this size on (LogUploadTask.COMPRESS_SIZE MB) are scaled before upload. */
    fun compressThreshold(): Long = LogUploadTask.COMPRESS_SIZE * 1024L * 1024L

    /** Writes the bitmap as dir/name in the given format; gives its path. */
    fun saveBitmap(bitmap: Bitmap, name: String, dir: String, format: Bitmap.CompressFormat): String {
        val file = File(dir, name)
        FileOutputStream(file).use { bitmap.compress(format, 90, it) }
        return file.path
    }
}
