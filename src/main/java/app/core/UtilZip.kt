/*
 * Zips a single file or folder, zips a flat list of files, and unzips archives into a directory.
 * The single-file path writes a .tmp file next to the source and renames it to .zip only after the
 * stream is closed; on error it deletes the partial file. Unzipping walks the entries in order and
 * skips any entry whose resolved path leaves the target directory. It creates missing parent
 * folders, then copies the bytes of each file entry.
 */
package app.core

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.CRC32
import java.util.zip.CheckedInputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import tv.athena.klog.api.KLog as LogUtils

object UtilZip {
    private val TAG = "UtilZip"

    /**
     * 压缩单个文件
     */
    fun compress(srcFile: File) {
        // Example: /data/log/app.log.1 gives the temporary /data/log/app.tmp and the final
        // /data/log/app.zip, since everything from the first dot on is dropped.
        val srcFileName = srcFile.name
        val desFileDir = srcFile.parent
        val desFileSbuffer = StringBuilder()
        desFileSbuffer.append(desFileDir)
        desFileSbuffer.append(File.separator)
        desFileSbuffer.append(srcFileName.substringBefore("."))
        desFileSbuffer.append(".tmp")
        compress(null, srcFile, desFileSbuffer.toString())
        val srcZipFile = File(desFileSbuffer.toString())
        val desZipFile = desFileDir + File.separator + srcFileName.substringBefore(".") + ".zip"
        renameZip(srcZipFile, File(desZipFile))
    }

    /**
     * With a null stream a new one is opened on destPath; the stream is flushed and closed in
     * finally, and on failure the error is logged, the output file deleted and the error rethrown.
     */
    private fun compress(
        zipOutputStream: ZipOutputStream? = null,
        srcFile: File,
        destPath: String
    ) {
        val outFile = File(destPath)
        val outputStream = zipOutputStream ?: ZipOutputStream(FileOutputStream(outFile))
        var error: Exception? = null
        try {
            compress(srcFile, outputStream, srcFile.name)
        } catch (e: Exception) {
            LogUtils.e(TAG, "compressFile", e)
            error = e
        } finally {
            outputStream.flush()
            outputStream.close()
        }
        if (error != null) {
            outFile.delete()
            throw error
        }
    }

    /**
     * Adds a file or folder under the entry name name, recursing with name/child for folders;
     * files are copied in 1024-byte chunks, and an empty or unlistable folder becomes one entry
     * ending in the separator so it survives unzipping.
     */
    private fun compress(sourceFile: File, zos: ZipOutputStream, name: String) {
        val BUFFER_SIZE = 1024
        if (sourceFile.isFile) {
            zos.putNextEntry(ZipEntry(name))
            val input =
                BufferedInputStream(FileInputStream(sourceFile))
            var read: Int
            val buffer = ByteArray(BUFFER_SIZE)
            while (input.read(
                    buffer,
                    0,
                    BUFFER_SIZE
                ).also { read = it } != -1
            ) {
                zos.write(buffer, 0, read)
            }
            input.close()
            zos.closeEntry()
        } else {
            val fileList = sourceFile.listFiles()
            if (fileList == null || fileList.isEmpty()) {
                zos.putNextEntry(ZipEntry(name + File.separator))
                zos.closeEntry()
            } else {
                for (file in fileList) {
                    compress(file, zos, name + File.separator + file.name)
                }
            }
        }
    }

    /**
     * Zip文件重命名
     */
    private fun renameZip(tmpFile: File, zipFile: File) {
        // The old .zip is removed first so the temporary file can take its name.
        if (tmpFile.exists()) {
            if (zipFile.exists()) {
                zipFile.delete()
            }
            tmpFile.renameTo(zipFile)
        }
    }

    /**
     * 压缩文件
     */
    fun compressFilesIgnoreSubSub(files: List<File>, zipPath: String): String {
        val zipFile = File(zipPath)
        // An empty list returns an empty string before touching the disk, so an existing zip at
        // zipPath survives that case.
        if (files.isEmpty()) return ""
        if (zipFile.exists()) {
            zipFile.delete()
        }
        zipFile.createNewFile()
        val fos =
            FileOutputStream(zipPath)
        val zos = ZipOutputStream(fos)
        for (file in files) {
            if (!file.exists()) {
                continue
            }
            // Only the folder's direct regular files are added, as folder/file; deeper subfolders
            // are skipped.
            if (file.isDirectory) {
                for (subFile in file.listFiles()) {
                    if (subFile.isDirectory) continue
                    val entryName: String =
                        file.name + File.separator.toString() + subFile.name
                    try {
                        addFileToZipOutStream(zos, subFile, entryName)
                    } catch (e: Exception) {
                        LogUtils.e(TAG, "printStackTrace", e)
                        // Any failed entry deletes the partial zip, and the method reports failure
                        // with an empty string.
                        if (zipFile.exists()) {
                            zipFile.delete()
                        }
                        return ""
                    }
                }
            } else {
                try {
                    addFileToZipOutStream(zos, file, file.name)
                } catch (e: Exception) {
                    LogUtils.e(TAG, "printStackTrace", e)
                    if (zipFile.exists()) {
                        zipFile.delete()
                    }
                    return ""
                }
            }
        }
        // Errors while finishing the archive are only logged, so the path is still returned.
        try {
            zos.closeEntry()
            zos.close()
        } catch (e: IOException) {
            LogUtils.e(TAG, "printStackTrace", e)
        }
        return zipFile.absolutePath

    }

    /**
     * write ZipEntry
     */
    @Throws(IOException::class)
    private fun addFileToZipOutStream(zos: ZipOutputStream, file: File, zipEntryName: String) {
        val bytes = ByteArray(1024)
        val entry = ZipEntry(zipEntryName.toString())
        // putNextEntry closes any entry still open from the previous call, so this method leaves
        // its entry open for the next call or for close.
        zos.putNextEntry(entry)
        val fis = FileInputStream(file)
        var len: Int
        while (fis.read(bytes).also { len = it } > 0) {
            zos.write(bytes, 0, len)
        }
        fis.close()
    }




    /**
     * 解压到指定目录
     */
    fun decompress(srcFile: File) {
        // Unzips into the folder that contains the archive.
        decompress(
            srcFile,
            srcFile.parent + File.separator
        )
    }

    /**
     * 解压文件到指定目录
     *
     * @param srcFile 解压缩前的zip文件对象
     * @param destFile 解压后的目标目录对象
     */
    fun decompress(srcFile: File, destFile: File) {
        val cis =
            CheckedInputStream(FileInputStream(srcFile), CRC32())
        val zis = ZipInputStream(cis)
        decompress(destFile, zis)
        zis.close()
    }

    /**
     * 解压文件到指定目录
     *
     * @param srcFile      解压缩前的zip文件对象
     */
    fun decompress(srcFile: File, destPath: String) {
        decompress(srcFile, File(destPath))
    }

    private fun decompress(
        destFile: File,
        zis: ZipInputStream
    ) {
        var entry: ZipEntry? = null
        while (zis.nextEntry?.also { entry = it } != null) {
            val outputPath =
                destFile.path + File.separator + entry!!.name
            // Example: target /a/b and entry ../x resolve to /a/x, which lacks the /a/b/ prefix
            // and is skipped; an entry that resolves to /a/b itself is skipped too.
            val outputFile = File(outputPath)
            // 跳过会写到目标目录之外的条目
            if (!outputFile.canonicalPath.startsWith(destFile.canonicalPath + File.separator)) {
                zis.closeEntry()
                continue
            }
            // Parents are created for every entry, so a file still lands in place when its folder
            // entry is absent or comes later.
            fileProber(outputFile)
            if (entry!!.isDirectory) {
                outputFile.mkdirs()
            } else {
                decompressFile(outputFile, zis)
            }
            zis.closeEntry()
        }
    }

    private fun decompressFile(
        destFile: File,
        zis: ZipInputStream
    ) {
        val BUFFER_SIZE = 1024
        val out =
            BufferedOutputStream(FileOutputStream(destFile))
        var len = 0
        val b = ByteArray(BUFFER_SIZE)
        // read returns -1 at the end of the current entry, not of the whole archive.
        while (zis.read(b, 0, BUFFER_SIZE).also { len = it } != -1) {
            out.write(b, 0, len)
        }
        out.close()
    }

    /**
     * 循环创建父级目录
     */
    private fun fileProber(dirFile: File) {
        // Recurses before mkdir so missing ancestors are made top-down, each parent existing
        // before its child.
        val dir = dirFile.parentFile
        if (!dir.exists()) {
            fileProber(dir)
            dir.mkdir()
        }
    }
}
