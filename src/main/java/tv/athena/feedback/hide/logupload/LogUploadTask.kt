/*
 * Gathers feedback material on a background coroutine and uploads it. It flushes the log service,
 * recreates a scratch directory under the app's logs folder, and copies or downscales the attached
 * images into it. It then passes the log file list to LogFileHelper.compressLogs and uploads the
 * returned path as a multipart file, with the nyy parameter built from the feedback. Order
 * matters: the flush must run before the log list is read, and the scratch directory is emptied
 * before images are written into it.
 */
package tv.athena.feedback.hide.logupload

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import app.core.Axis
import tv.athena.feedback.api.FeedbackData
import tv.athena.filetransfer.api.IFileTransferCallback
import tv.athena.filetransfer.api.IFileTransferService
import tv.athena.filetransfer.api.Multipart
import tv.athena.filetransfer.api.UploadInfo
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.KLog
import tv.athena.util.AppContext
import tv.athena.util.AppDirs
import app.core.FileUtils2
import tv.athena.util.image.ImageUtil
import tv.athena.util.taskexecutor.CoroutinesTask
import java.io.File

internal class LogUploadTask(internal var feedbackData: FeedbackData) {
    internal var defaultLogPath: String
    internal var tempDir: String

    init {
        // The non-null assertion throws at construction if no context is available; tempDir sits
        // inside defaultLogPath, so both depend on the same app directory.
        defaultLogPath = "${AppDirs.getAppDir(AppContext.getContext()!!)}${File.separator}logs${File.separator}"
        tempDir = "$defaultLogPath${File.separator}tempDir${File.separator}"
    }

    companion object {

        internal val TAG = "LogUploadTask"

        val COMPRESS_SIZE = 3

        /**
         * Declared as var, so the endpoint can be replaced before createUploadInfo reads it.
         */
        var FEEDBACK_POST_NEW_URL = "https://reportplf.example/userFeedback"
    }


    /**
     * filePath is the path returned by compressLogs; it is deleted on completion, failure or
     * cancellation, but kept when paused.
     */
    private class UploadCallback(private val filePath: String) : IFileTransferCallback {
        override fun onCanceled() {
            KLog.info(TAG, "onCanceled")
            FileUtils2.deleteFile(filePath)
        }

        override fun onPaused() {
            KLog.info(TAG, "onPaused")
        }

        override fun onProgressChange(percent: Int) {
            KLog.info(TAG, "onProgressChange : $percent")
        }

        override fun onFailure(result: String) {
            KLog.info(TAG, "onFailure :$result")
            FileUtils2.deleteFile(filePath)
        }

        override fun onComplete(result: String) {
            KLog.info(TAG, "onComplete : $result")
            FileUtils2.deleteFile(filePath)
        }
    }

    /**
     * The steps run inside CoroutinesTask; the `is String` check also filters a null result, so
     * nothing is uploaded when compressLogs returns null.
     */
    fun excute() {
        CoroutinesTask<String?> {
            Axis.getService(ILogService::class.java)?.flush()
            createTempDir()
            // The returned list is discarded; the copies only need to exist in tempDir before
            // compressLogs, which receives tempDir, runs.
            copyFeedBackImages(feedbackData.imagePathlist)
            val list = Axis.getService(ILogService::class.java)
                ?.getLogFiles()
            LogFileHelper.compressLogs(tempDir, list, defaultLogPath)
        }.onResponse { logPath ->
            if (logPath is String) {
                upload(logPath)
            }
        }.run()
    }

    private fun upload(filePath: String) {
        KLog.info(TAG, "CoroutinesTask uploadFile")
        Axis.getService(IFileTransferService::class.java)
            ?.apply {
                upload(
                    createUploadInfo(filePath),
                    UploadCallback(filePath)
                )
            }
    }

    private fun createUploadInfo(filePath: String): UploadInfo {
        val parts = ArrayList<Multipart>()
        parts.add(
            Multipart(
                filePath,
                filePath.split(File.separator).lastOrNull() ?: "abc.zip",
                "application/octet-stream",
                "file"
            )
        )
        val params = HashMap<String, String>()
        params["nyy"] = FeedbackNyyValue.createFeedbackNyyValue(feedbackData).toString()

        return UploadInfo(FEEDBACK_POST_NEW_URL, parts, params, null)
    }

    /**
     * Deleting an existing directory first keeps images from an earlier run out of this upload;
     * mkdir does not create missing parents.
     */
    private fun createTempDir() {
        val tmp = File(tempDir)
        if (tmp.exists() && tmp.isDirectory) {
            LogFileHelper.deleteDir(tmp)
        }
        tmp.mkdir()
    }

    /**
     * Returns null for a null or empty list; otherwise returns only the paths that were actually
     * written, named by index as upload_img0.jpg, upload_img1.jpg and so on.
     */
    private fun copyFeedBackImages(originPathList: List<String>?): ArrayList<String>? {
        originPathList ?: return null
        if (originPathList.size > 0) {

            val resultList: ArrayList<String> = ArrayList(originPathList.size)
            for (idx in 0 until originPathList.size) {
                val originFile = File(originPathList[idx])
                val fileName = "upload_img${idx}.jpg"
                // A file that does not exist skips scaling and takes the plain copy branch.
                if (originFile.exists()
                    && (originFile.length()
                        >= LogFileHelper.compressThreshold())
                ) {
                    KLog.info(TAG, "feedback image is larger then 3M, need scale to 0.5")
                    // 大于3M的原始图片缩放到0.5后存储到临时目录
                    val bitmap = BitmapFactory.decodeFile(originPathList[idx])
                    val resultBitMap = ImageUtil.scale(bitmap, 0.5f)
                    try {
                        val saveFilePath = LogFileHelper.saveBitmap(
                            resultBitMap,
                            fileName, this.tempDir, Bitmap.CompressFormat.JPEG
                        )
                        // An empty saved path is treated as a failed save and is left out of the
                        // result.
                        if (!TextUtils.isEmpty(saveFilePath))
                            resultList.add(saveFilePath)
                    } catch (e: Exception) {
                        KLog.error(TAG, "copyFeedBackImagePath", e)
                    }
                } else {
                    // 不足3M不需要压缩，直接复制
                    val newPath = "$tempDir${File.separator}$fileName"
                    // A failed copy is skipped, so the result list can be shorter than the input
                    // list.
                    if (FileUtils2.copyFile(originPathList[idx], newPath)) {
                        resultList.add(newPath)
                    }
                }
            }
            return resultList
        }
        return null
    }
}
