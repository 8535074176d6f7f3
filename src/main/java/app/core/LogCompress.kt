/*
 * Zips one log file or directory next to the source. compress writes the archive under a temporary
 * name, then renameZip deletes any existing archive and renames the temporary file over it.
 * compressEntry walks directories recursively and names each entry by its path under the source
 * name; an empty directory becomes an entry with a trailing separator. Errors while adding entries
 * are logged, and the stream is still flushed and closed.
 */
package app.core

import tv.athena.klog.api.KLog
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object LogCompress
{
    fun compress(srcFile: File)
    {
        val fileName = srcFile.name
        val filePath = srcFile.parent

        // The base name is cut at the first dot, so app.2.log gives app.tmp and later app.zip; a
        // name with no dot makes substring throw.
        val zippedFile = filePath + File.separator + fileName.substring(0, fileName.indexOf(".")) + TEMP_SUFFIX
        compressFile(null, srcFile, zippedFile)

        val tmpFile = File(zippedFile)
        val rename = filePath + File.separator + fileName.substring(0, fileName.indexOf(".")) + ZIP
        val zipFile = File(rename)
        renameZip(tmpFile, zipFile)
    }

    private fun compressFile(zos: ZipOutputStream?, srcFile: File, zippedFile: String)
    {
        val outputFile = File(zippedFile)
        // A passed-in stream is used as given; otherwise a new one is opened on the temporary
        // file, and either one is closed in finally.
        val tmpZos = zos ?: ZipOutputStream(FileOutputStream(outputFile))

        try {
            compressEntry(srcFile, tmpZos, srcFile.name)
        }catch (e: Exception) {
            KLog.error(TAG, "compressFile", e)
        }finally {
            tmpZos.flush()
            tmpZos.close()
        }

    }

    private fun compressEntry(file: File, zos: ZipOutputStream, baseDir: String)
    {
        if (file.isFile) {
            val entry = ZipEntry(baseDir)
            zos.putNextEntry(entry)
            val input = BufferedInputStream(FileInputStream(file))
            val buf = ByteArray(BUFFER_SIZE)
            var len: Int
            // Copies in 1024-byte chunks until read returns -1 at end of file.
            while ((input.read(buf, 0, BUFFER_SIZE).also { len = it }) != -1) {
                zos.write(buf, 0, len)
            }
            input.close()
            zos.closeEntry()
        } else {
            val files = file.listFiles()
            if (files != null && files.isNotEmpty()) {
                for (i in files.indices) {
                    compressEntry(files[i], zos, baseDir + File.separator + files[i].name)
                }
            } else {
                val entry = ZipEntry(baseDir + File.separator)
                zos.putNextEntry(entry)
                zos.closeEntry()
            }
        }
    }

    private fun renameZip(tmpFile: File, newZipName: File)
    {
        if (tmpFile.exists()) {
            if(newZipName.exists()) {
                newZipName.delete()
            }

            tmpFile.renameTo(newZipName)
        }
    }

    const val ZIP = ".zip"
    private const val TEMP_SUFFIX = ".tmp"
    private const val TAG = "LogCompress"
    private const val BUFFER_SIZE = 1024
}
