/*
 * Turns share targets given as URIs into local image files or scaled-down bitmaps, and reads app
 * resources and installed-package information for the share code. For remote http(s) or content
 * URIs, fetchFileByUri calls getThumbnail to decode a bitmap with a power-of-two sample size and
 * then calls saveToLocal to write it as a PNG under an app-named folder in external storage.
 * Content URIs with no usable file path are copied into the app temp directory through
 * getPathFromInputStreamUri and createTemporalFileFrom. The storage paths are built once, when the
 * object is first used.
 */
package tv.athena.share.impl

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.experimental.runBlocking
import tv.athena.klog.api.KLog
import tv.athena.util.AppContext
import tv.athena.util.AppDirs

object CommonUtil {
    private var TAG = "ShareCommonUtil"
    /**
     * Built from the external storage root and the app name when the object is initialized, so
     * later storage changes are not picked up; saveToLocal creates this folder before the share
     * subfolder because each is made with a single-level mkdir.
     */
    private val DCIM_PATH = Environment.getExternalStorageDirectory().path + "/" + AppContext.appName + "/"
    private val SHARE_IMAGE_PATH = DCIM_PATH + "AcmeAthenaShare" + "/"
    private val SHARE_IMAGE_TEMP_NAME = "AthenaShareImage"

    /**
     * 判读某个app是否安装
     */
    @JvmStatic
    fun isInstalled(packageName: String): Boolean {
        // A linear scan over every installed package, so the cost grows with the number of apps on
        // the device.
        val packageList = AppContext.context().packageManager.getInstalledPackages(0)
        packageList?.let {
            it.indices.forEach { i ->
                if (it[i].packageName == packageName) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * File URIs are wrapped as they are, and other schemes are decoded and saved; a URI whose
     * fetch throws or yields null is logged and left out, so the list can be shorter than the
     * input.
     */
    fun fetchFileByUris(uris: List<Uri>, size: Int): List<Uri>? {
        val uriList = mutableListOf<Uri>()
        uris.forEach { uri ->
            var shareFile: File? = null
            if (uri.scheme == "file") {
                shareFile = File(uri.path)
            } else {
                try {
                    // The file name is the hash of the URI string, so the same URI always maps to
                    // the same file, and saveToLocal deletes any earlier copy first.
                    shareFile = fetchFileByUri(uri, size, uri.toString().hashCode().toString())
                } catch (e: Exception) {
                    KLog.error(TAG, "fetchFileByUri fail", e)
                }
            }
            shareFile?.let {
                val shareFileUri = Uri.fromFile(shareFile)
                uriList.add(shareFileUri)
            }
        }
        return uriList
    }

    fun fetchFileByUri(uri: Uri, size: Int, fileName: String): File? {
        if (uri.scheme == "file") {
            return File(uri.path)
        } else {
            // runBlocking holds the calling thread until the download or decode and the save both
            // finish.
            var result: File? = null

            // 先取得缩略 bitmap，再保存到本地
            runBlocking {
                val bitmap = getThumbnail(uri, size)
                if (bitmap != null) {
                    result = saveToLocal(bitmap, fileName)
                }
            }

            return result

        }
    }

    /**
     * 根据Uri抓取bitmap
     *@param uri target uri.
     * @param size max size after zoom.
     * @return bitmap of uri.
     */
    fun fetchBitmapByUri(uri: Uri, size: Int): Bitmap? {
        var result: Bitmap? = null

        // Blocks the caller like fetchFileByUri, but returns the decoded bitmap without writing it
        // anywhere.
        runBlocking {
            result = getThumbnail(uri, size)
        }

        return result
    }

    /**
     * 根据uri获取缩略的图片bitmap
     *@param uri image uri
     *@param size max size after zoom
     *@return bitmap
     */
    fun getThumbnail(uri: Uri, size: Int): Bitmap? {
        /**
         * https --> inputstream: 'bytes' -->decode
         */
        if (uri.scheme == "https" || uri.scheme == "http") {
            val stream = download(URL(uri.toString()))
            return if (stream != null) {
                val bytes = stream.use { it.readBytes() }
                // The first decode only reads the dimensions into bounds, so the bytes are kept in
                // memory to be decoded a second time with sampling.
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
                val remoteMaxSide = Math.max(bounds.outWidth, bounds.outHeight)
                // A size of 0 or less, or an image already within size, gives ratio 1.0; for
                // example a 2500 px side with size 1000 gives 2.5, which becomes a sample size of
                // 2.
                val remoteRatio = if (size > 0 && remoteMaxSide > size) remoteMaxSide.toDouble() / size else 1.0
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size, BitmapFactory.Options().apply {
                    inSampleSize = getPowerOfTwoForSampleRatio(remoteRatio)
                })
            } else null
        } else {
            // The stream is opened twice, once for the bounds and once for the pixels, because the
            // first decode consumes it.
            val inputStream = AppContext.context().contentResolver.openInputStream(uri)
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
                inDither = true
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }
            BitmapFactory.decodeStream(inputStream, null, options)
            inputStream.close()

            // A width or height of -1 after the bounds pass means the content could not be parsed
            // as an image.
            if (options.outWidth == -1 || options.outHeight == -1) {
                return null
            }

            val maxSide = if ((options.outHeight > options.outWidth)) options.outHeight else options.outWidth
            // Integer division happens before the conversion, so 2500 over 1000 gives 2.0 rather
            // than 2.5; the sample size is 2 either way.
            val resizeRatio: Double = if (maxSide > size) (maxSide / size).toDouble() else 1.0
            val decodeOptions = BitmapFactory.Options().apply {
                inSampleSize = getPowerOfTwoForSampleRatio(resizeRatio)
                inDither = true
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }

            val decodeStream = AppContext.context().contentResolver.openInputStream(uri)
            val decodeBitmap = BitmapFactory.decodeStream(decodeStream, null, decodeOptions)
            decodeStream.close()
            return decodeBitmap

        }
    }

    /**
     * @param url  from where the image is to be downloaded
     * @return input stream
     * @throws IOException throws this exception in case of any error
     */
    @Throws(IOException::class)
    fun download(url: URL): InputStream? {
        val conn = url.openConnection() as HttpURLConnection
        conn.connectTimeout = 5000
        conn.requestMethod = "GET"
        val inputStream = conn.inputStream
        // Only status 200 returns the stream; any other successful code gives null, and the caller
        // decodes nothing.
        return if (conn.responseCode == 200) inputStream else null
    }


    /**
     * 获得图片的 power of two 除比
     */
    private fun getPowerOfTwoForSampleRatio(ratio: Double): Int {
        // Rounds the ratio down to a power of two, so 6.7 becomes 4 and 1.0 becomes 1; a ratio
        // below 1 floors to 0, and that maps to 1, meaning no downscaling.
        val k = Integer.highestOneBit(Math.floor(ratio).toInt())
        return if (k == 0) 1 else k
    }

    /**
     * Compresses before any recycle, because a recycled bitmap can no longer be drawn; the quality
     * value has no effect on lossless PNG.
     */
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }

        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * Only content and file schemes resolve to a file; every other scheme, and a null URI, returns
     * null.
     */
    fun getFileFromUri(uri: Uri?): File? {
        if (uri == null) {
            return null
        }
        when (uri.scheme) {
            "content" ->
                return getFileFromContentUri(uri, AppContext.context())
            "file" -> return File(uri.path)
            else -> return null
        }
    }

    /**
     * 根据 content URI 获取文件路径
     * @return 文件
     */
    private fun getFileFromContentUri(contentUri: Uri?, context: Context): File? {

        if (contentUri == null) {
            return null
        }
        var	file: File? = null
        var filePath: String? = null
        var fileName = ""
        // DATA gives a direct file path when the provider exposes one; DISPLAY_NAME names the temp
        // copy when it does not.
        val filePathColumn = arrayOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME)
        val cursor = context.contentResolver.query(contentUri, filePathColumn, null, null, null)

        if (cursor != null) {
            // Only the first row is read; each column is used only when the provider returns it.
            cursor.moveToFirst()

            val columnIndex = cursor.getColumnIndex(filePathColumn[0])
            if (columnIndex > -1) {
                filePath = cursor.getString(columnIndex)
            }

            val columnName = cursor.getColumnIndex(filePathColumn[1])
            if (columnName > -1) {
                fileName = cursor.getString(columnName)
            }

            cursor.close()
            if (filePath != null && filePath.isNotEmpty()) {
                file = File(filePath)
            }

            // The stream is copied when the path is missing or blank, or the file does not exist
            // or is empty, so the result always points to readable bytes when the copy works.
            if (file == null || !file.exists() || file.length() <= 0 || filePath.isNullOrBlank()) {
                // 路径不存在
                if (fileName.isBlank()) {
                    // Providers that give no display name get a name from the current time with a
                    // .jpg suffix.
                    fileName = System.currentTimeMillis().toString() + ".jpg"
                }
                filePath = getPathFromInputStreamUri(context, contentUri, fileName)
            }
            // A failed copy leaves filePath null here, so file keeps the value it had before the
            // copy step.
            filePath?.let { file = File(filePath) }
        }
        return file
    }

    fun getPathFromInputStreamUri(context: Context, uri: Uri, fileName: String): String? {
        var inputStream: InputStream? = null
        var filePath: String? = null

        // A URI without an authority is not opened, and null is returned.
        if (uri.authority != null) {

            try {
                inputStream = context.contentResolver.openInputStream(uri) // context need
                // Any error, including the IOException for a rejected file name, is swallowed here
                // and leads to a null path.
                val file = createTemporalFileFrom(context, inputStream, fileName)
                filePath = file?.path

            } catch (e: Exception) {
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream!!.close()
                    } catch (ignored: Exception) {
                    }

                }
            }
        }
        return filePath
    }

    /**
     * 创建临时文件
     */
    @Throws(IOException::class)
    private fun createTemporalFileFrom(context: Context, inputStream: InputStream?, fileName: String): File? {
        var fileOutputStream: FileOutputStream? = null
        var targetFile: File? = null

        if (inputStream != null) {
            val bytesBufferLength = 8192
            val buffer = ByteArray(bytesBufferLength)

            // Taking only the name part of fileName drops any directory parts before the name is
            // joined to the temp directory.
            targetFile = File(AppDirs.getTempDir(context), File(fileName).name)
            // Rejects names whose canonical location is not directly inside the temp directory;
            // for example, .. resolves to the temp directory's parent.
            if (targetFile.canonicalFile.parentFile != targetFile.parentFile?.canonicalFile) {
                throw IOException("invalid file name: $fileName")
            }
            // An earlier file with the same name is deleted so the copy starts from an empty file.
            if (targetFile.exists()) {
                targetFile.delete()
            }
            fileOutputStream = FileOutputStream(targetFile)
            var read: Int
            val b: ByteArray
            b = buffer

            while (inputStream.read(b).also { read = it } != -1) {
                fileOutputStream.write(b, 0, read)
            }
            fileOutputStream.flush()

            try {
                fileOutputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return targetFile
    }

    internal fun saveToLocal(bitmap: Bitmap, fileName: String): File? {
        KLog.info(TAG, "saveToLocal bitmap")
        val imageName = fileName
        // Writing needs mounted external storage and the write permission; without either, null is
        // returned before any file is touched.
        if (!validSDPermission()) {
            return null
        }
        // The bytes written are PNG, though the file name ends in .jpg.
        val targetFile = File(SHARE_IMAGE_PATH + imageName + ".jpg")
        try {
            // The folders are created only when the target does not exist yet, because an existing
            // target means they are already there.
            if (targetFile.exists()) {
                targetFile.delete()
            } else {
                val dcimFile = File(DCIM_PATH)
                if (!dcimFile.exists()) {
                    dcimFile.mkdir()
                }
                val dir = File(SHARE_IMAGE_PATH)
                if (!dir.exists()) {
                    dir.mkdir()
                }
            }
        } catch (e: Exception) {
            KLog.error(TAG, "create image dir fail", e)
        }
        // 保存到本地
        var out: FileOutputStream? = null
        try {
            if (!targetFile.exists()) {
                targetFile.createNewFile()
            }
            KLog.info(TAG, "saveToLocal bitmap begin")
            out = FileOutputStream(targetFile)
            // The stream is closed again in finally, so a failed compress still releases the file,
            // while the empty or partial file is still returned.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                out.flush()
                out.close()
            }
        } catch (e: Exception) {
            // A failure while creating or writing the file returns null, so callers skip this
            // image.
            KLog.error(TAG, "save image fail: $fileName", e)
            return null
        } finally {
            try {
                out?.close()
            } catch (e: Exception) {
                KLog.info(TAG, "close File error!")
            }

        }
        return targetFile
    }

    @JvmStatic
    fun getResourcePackageName(context: Context): String {
        // When the app has an icon, resources are looked up in the package that owns that icon
        // resource; otherwise the context package name is used.
        val applicationInfo = context.applicationContext.applicationInfo
        if (applicationInfo.icon > 0) {
            return context.resources.getResourcePackageName(applicationInfo.icon)
        }
        return context.packageName
    }

    @JvmStatic
    fun getResourcesIdentifier(context: Context, key: String, resourceType: String): Int {
        val resources = context.resources
        return resources.getIdentifier(key, resourceType, getResourcePackageName(context))
    }

    @JvmStatic
    fun getBooleanResourceValue(context: Context, key: String, defaultValue: Boolean): Boolean {
        var out = defaultValue
        val resources = context.resources
        if (resources != null) {
            var id: Int
            // A bool resource wins; failing that, a string resource is parsed, where only the text
            // true in any letter case gives true.
            id = getResourcesIdentifier(context,key,"bool")
           if(id > 0) {
                out = resources.getBoolean(id)
            } else if (getResourcesIdentifier(context,key,"string").also { id = it } > 0) {
                out = java.lang.Boolean.parseBoolean(context.getString(id))
            }
        }
        return out
    }

    @JvmStatic
    fun getStringResourceValue(context: Context, key: String, defaultValue: String): String {
        var out = defaultValue
        val resource = context.resources
        if (resource != null) {
            // An id of 0 means the resource was not found, and the default is kept.
            val id = getResourcesIdentifier(context,key,"string")
           if(id > 0){
                out = resource.getString(id)
            }
        }
        return out
    }

    private fun validSDPermission(): Boolean {
        var state = ""

        try {
            // If reading the state throws, state stays empty, and the check below fails.
            state = Environment.getExternalStorageState()
        } catch (e: Exception) {
            KLog.error(TAG, "getExternalStorageState error.", e)
        }

        return Environment.MEDIA_MOUNTED == state && hasExternalStoragePermission()
    }

    private fun hasExternalStoragePermission(): Boolean {
        // Checks the caller's or the app's own grant of write access to external storage.
        val perm = AppContext.context().checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")
        return perm == PackageManager.PERMISSION_GRANTED
    }
}
