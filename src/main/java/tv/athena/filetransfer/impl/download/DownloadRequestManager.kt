/*
 * Downloads files over HTTP, running at most three requests at once and holding any further tasks
 * in a first-in, first-out waiting list. Each running request is stored under its URL in
 * requestQueue, which both counts toward the limit and lets cancelTask find it. Bytes are written
 * to a ".tmp" file beside the target, which is renamed to the final name when the body has been
 * read. The resume path sends a Range header starting at the temp file's current length. Every
 * request that succeeds, fails or is cancelled mid-read calls removeRequestAndStartNext, which
 * frees the slot and passes the oldest waiting task back through addTask; outcomes reach the
 * caller through callback's onProgress, onError and onSuccess.
 */
package tv.athena.filetransfer.impl.download

import app.core.Axis
import app.core.FileTransferApi
import app.core.FileTransferTask
import app.core.HttpUtil
import app.core.IDownloadRequestCallback
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.RandomAccessFile
import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback
import tv.athena.klog.api.KLog

/**
 * Runs download requests, at most [MAX_CONCURRENT_TASKS] at a time; further tasks wait in a queue.
 */
class DownloadRequestManager(callback: IDownloadRequestCallback) {

    /**
     * Tasks that arrived while all slots were busy, in arrival order; only
     * removeRequestAndStartNext takes them out to start them, and cancelTask may drop one first.
     */
    private val waitingQueue = mutableListOf<FileTransferTask>()
    /**
     * Running requests keyed by URL, so two tasks with the same URL share one entry and the later
     * one replaces the earlier.
     */
    private val requestQueue = mutableMapOf<String, IRequest<InputStream>>()
    /**
     * Receives progress, error and success events keyed by URL; it is public, so it can be swapped
     * while downloads are running.
     */
    var callback: IDownloadRequestCallback = callback

    companion object {
        private const val TMP_SUFFIX = ".tmp"

        private const val MAX_CONCURRENT_TASKS = 3

        private const val BUFFER_SIZE = 2048

        private var TAG = "DownloadRequestManager"
    }

    /**
     * Returns false only when the task has no downloadInfo; otherwise the task is either started
     * now or queued, and the result is true either way.
     */
    fun addTask(task: FileTransferTask): Boolean {
        task.downloadInfo?.also {
            if (requestQueue.size < MAX_CONCURRENT_TASKS) {
                KLog.debug(TAG, "start task ====== ")
                // isContinuing must be set, since a null value throws here; true selects the
                // resume path, which keeps bytes already in the temp file.
                if (!it.isContinuing!!) {
                    KLog.debug(TAG, "start download--------" + task.downloadInfo?.isContinuing)
                    startDownload(it)
                } else {
                    startContinueDownload(it)
                }
            } else {
                waitingQueue.add(task)
            }
            return true
        }
        return false
    }

    /**
     * Called once each request finishes, so a freed slot is refilled right away; the next task
     * goes back through addTask, which checks the limit again.
     */
    private fun removeRequestAndStartNext(url: String) {
        requestQueue.remove(url)
        if (waitingQueue.size > 0) {
            val waitTask = waitingQueue.removeAt(0)
            addTask(waitTask)
        }
    }

    /**
     * Works for both running and waiting tasks: it cancels and forgets the request stored under
     * the URL, then removes the task from the waiting list. It leaves the temp file in place, so
     * deleteTempFile must be called separately to discard partial data.
     */
    fun cancelTask(task: FileTransferTask?): Boolean {
        task?.also {
            val request = requestQueue[task.url]
            request?.cancel()
            requestQueue.remove(task.url)
            waitingQueue.remove(task)
            return true
        }
        return false
    }

    /**
     * Builds the same "<path>/<name>.tmp" name that both download paths write to, and deletes it
     * only if it is a regular file.
     */
    fun deleteTempFile(filePath: String?, filename: String?) {
        val outFile = filePath + File.separator + filename
        val tmpFile = File(outFile + TMP_SUFFIX)
        if (tmpFile.exists() && tmpFile.isFile) {
            tmpFile.delete()
        }
    }

    /**
     * Always writes the whole body into a fresh temp file, replacing any earlier partial data.
     */
    private fun startDownload(fileInfo: DownloadInfo) {
        KLog.verbose(TAG, "start download")
        val url = fileInfo.url
        val filePath = fileInfo.filePath
        val floder = File(filePath)
        if (!floder.exists()) {
            floder.mkdirs()
        }
        val outFile = filePath + File.separator + fileInfo.fileName
        val tmpFile = File(outFile + TMP_SUFFIX)

        val service = Axis.getService(IHttpService::class.java)
        val downApi = service?.create(FileTransferApi::class.java)
        // If the HTTP service or the API is missing, no request is made and no callback fires, so
        // the task never takes a slot.
        val request = downApi?.downloadFile(url)
        if (request == null) {
            return
        }
        KLog.debug(TAG, "-------> HeaderUrl:" + request?.getUrl())

        request?.enqueue(
            object : ICallback<InputStream> {
                override fun onFailure(request: IRequest<InputStream>, e: Throwable?) {
                    // A paused or canceled request ends here too: it has nothing to report.
                    if (request.isCanceled()) return
                    callback.onError(url, e?.message ?: "网络联接失败！")
                    removeRequestAndStartNext(url)
                }

                override fun onResponse(response: IResponse<InputStream>) {
                    KLog.info("Download:", "code:" + response.getStatusCode())
                    // A status that fails the check is reported as an error, and the body is not
                    // read.
                    if (!HttpUtil.checkStatusCode(response.getStatusCode())) {
                        callback.onError(url, "网络情况异常，http Status Code:" + response.getStatusCode())
                        removeRequestAndStartNext(url)
                        return
                    }
                    var downloadSize: Long = 0
                    val buff = ByteArray(BUFFER_SIZE)
                    // Progress is only reported when the server sends a non-zero content-length.
                    val totalSize = response.getHeader("content-length")?.toLong()
                    var numread = 0
                    val inputStream = response.getResult()
                    // FileOutputStream truncates the temp file, so a restarted plain download
                    // never appends to stale bytes.
                    val out = BufferedOutputStream(FileOutputStream(tmpFile))
                    try {
                        try {
                            while (inputStream.let {
                                    if (it != null) {
                                        numread = it.read(buff, 0, BUFFER_SIZE)
                                    }
                                    numread != -1
                                }
                            ) {
                                // Cancelling stops the loop between buffers; the slot is freed
                                // here with no error or success event.
                                if (request.isCanceled()) {
                                    removeRequestAndStartNext(url)
                                    return
                                }
                                out.write(buff, 0, numread)
                                downloadSize += numread

                                if (totalSize != null && totalSize != 0L) {
                                    // For example, 1024 bytes read out of a content-length of 4096
                                    // gives 1024 * 100 / 4096 = 25.
                                    val progress = (downloadSize * 100 / totalSize).toInt()
                                    callback.onProgress(url, progress)
                                }
                            }
                        } catch (exception: Throwable) {
                            // A read that fails because the request was cancelled is not reported
                            // as an error.
                            if (request.isCanceled()) return
                            callback.onError(url, exception.message ?: "")
                            removeRequestAndStartNext(url)
                            return
                        }
                    } finally {
                        inputStream?.close()
                        out.close()
                    }
                    // The final name only appears after the full body has been written and both
                    // streams have been closed.
                    tmpFile.renameTo(File(outFile))
                    callback.onSuccess(url, outFile)
                    removeRequestAndStartNext(url)
                }
            }
        )
        // Registering the request under its URL is what makes it count toward the limit and lets
        // cancelTask reach it.
        requestQueue[url] = request
    }

    /**
     * Resumes from the byte count already in the temp file; an empty or missing temp file makes
     * the request start at byte 0.
     */
    private fun startContinueDownload(fileInfo: DownloadInfo) {
        KLog.verbose(TAG, "start continue  download")
        var out: RandomAccessFile? = null
        val url = fileInfo.url
        val filePath = fileInfo.filePath
        val root = File(filePath)
        if (!root.exists()) {
            root.mkdirs()
        }
        var downloadLength: Long = 0
        val outFile = filePath + File.separator + fileInfo.fileName
        var tmpFile = File(outFile + TMP_SUFFIX)
        // The length of the temp file is taken as the number of bytes already downloaded.
        if (tmpFile.exists()) {
            downloadLength = tmpFile.length()
            KLog.verbose(TAG, "downloadLength:" + downloadLength)
        }
        KLog.debug(TAG, "downlaod:" + url)
        val service = Axis.getService(IHttpService::class.java)
        val downApi = service?.create(FileTransferApi::class.java)
        // For example, a temp file of 5000 bytes sends the range "bytes=5000-".
        val request = downApi?.downloadContinueFile(url, "bytes=" + (downloadLength).toString() + "-")
        if (request == null) {
            return
        }

        request?.enqueue(
            object : ICallback<InputStream> {

                override fun onFailure(request: IRequest<InputStream>, e: Throwable?) {
                    if (request.isCanceled()) return
                    callback.onError(url, e?.message ?: "网络链接失败！")
                    removeRequestAndStartNext(url)
                }

                override fun onResponse(response: IResponse<InputStream>) {
                    var inputStream: InputStream?
                    KLog.verbose(TAG, "网络情况异常，http Status Code:" + response.getStatusCode())
                    if (!HttpUtil.checkStatusCode(response.getStatusCode())) {
                        callback.onError(url, "网络情况异常，http Status Code:" + response.getStatusCode())
                        removeRequestAndStartNext(url)
                        return
                    }

                    // A full response (not 206) ignored the range, so it is written from the start.
                    if (response.getStatusCode() != 206) downloadLength = 0

                    // A missing content-length counts as 0.
                    var contentLength = response.getHeader("content-length")?.toLong() ?: 0
                    // With 206, content-length covers only the remaining part, so adding the held
                    // bytes gives the file size: 5000 held plus 7000 sent makes 12000.
                    var totalSize = contentLength + downloadLength

                    KLog.verbose(TAG, "totalSize:$totalSize")
                    // A total of zero means neither the server nor the temp file supplied any
                    // bytes, so this is reported as an error.
                    if (totalSize == 0L) {
                        callback.onError(url, "下载文件大小异常")
                        removeRequestAndStartNext(url)
                        return
                    }

                    // This holds when the server reports a content-length of 0 for a partial
                    // response: the temp file already holds everything, so it is renamed without
                    // reading a body.
                    if (totalSize == downloadLength && response.getHeader("content-length") != null) { // Download has finished.
                        tmpFile.renameTo(File(outFile))
                        callback.onSuccess(url, outFile)
                        removeRequestAndStartNext(url)
                        return
                    } else if (totalSize < downloadLength) {
                        // If the reported total is smaller than the bytes already held, the temp
                        // file is deleted.
                        tmpFile.delete()
                        tmpFile = File(outFile + TMP_SUFFIX)
                    } else {
                        // In "rwd" mode, writes reach the storage device synchronously. setLength
                        // trims the file to downloadLength, so after a full (non-206) response the
                        // file is emptied and rewritten from byte 0.
                        out = RandomAccessFile(tmpFile, "rwd")
                        out?.setLength(downloadLength)
                        out?.seek(downloadLength) // Set a start position.
                    }

                    inputStream = response.getResult()
                    val buff = ByteArray(BUFFER_SIZE)
                    var numread = 0
                    // Progress counts from the held bytes, so a resumed download does not restart
                    // at 0%.
                    var progress = downloadLength

                    try {
                        try {
                            while (inputStream.let {
                                    if (it != null) {
                                        numread = it.read(buff, 0, BUFFER_SIZE)
                                    }
                                    numread != -1
                                }
                            ) {
                                if (request.isCanceled()) {
                                    removeRequestAndStartNext(url)
                                    return
                                }
                                out?.write(buff, 0, numread)
                                progress += numread

                                if (contentLength != 0L) {
                                    val mProgress = progress
                                    KLog.verbose(TAG, "progress:" + mProgress + "   totalSize:" + totalSize)
                                    // For example, with 3000 bytes held and 7000 sent, the first
                                    // 2048-byte read gives 100 * 5048 / 10000 = 50.
                                    callback.onProgress(url, (100 * mProgress / totalSize).toInt())
                                }
                            }
                        } catch (exception: Throwable) {
                            // A read that fails because the request was cancelled is not reported
                            // as an error.
                            if (request.isCanceled()) return
                            callback.onError(url, exception.message ?: "文件读写流异常！")
                            KLog.info(TAG, { exception })
                            removeRequestAndStartNext(url)
                            return
                        }
                    } finally {
                        inputStream?.close()
                        out?.close()
                    }
                    // Renamed only after the whole remainder has been written and the file has
                    // been closed.
                    tmpFile.renameTo(File(outFile))
                    callback.onSuccess(url, outFile)
                    removeRequestAndStartNext(url)
                }
            }
        )

        // Registering the request under its URL lets cancelTask cancel this resumed request too.
        requestQueue[url] = request
    }
}
