/*
 * Runs multipart uploads through IHttpService, with at most three running at once. uploadRequest
 * starts a task right away while a slot is free and otherwise appends it to a waiting list. Each
 * failure, response or cancel of a running request calls startNextTask, which frees that url's
 * slot and starts the oldest waiting task. Progress, errors and results go to the callback, keyed
 * by url. Neither collection is synchronized.
 */
package app.core

import java.io.File
import tv.athena.filetransfer.api.UploadInfo
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.IUpLoadRequest
import tv.athena.http.api.callback.ICallback
import tv.athena.http.api.callback.IProgressListener

class UploadRequestManager(callback: IDownloadRequestCallback) {


    /**
     * It is public and mutable, and the listeners read it when each event fires, so replacing it
     * redirects events for uploads already running.
     */
    var callback: IDownloadRequestCallback = callback

    /**
     * Tasks waiting for a slot, oldest first; only tasks that have uploadInfo are ever added.
     */
    private val waitingQueue: MutableList<FileTransferTask> = mutableListOf()

    /**
     * Running requests keyed by upload url; its size is the number of occupied slots.
     */
    private val requestQueue: MutableMap<String, IRequest<String>> = linkedMapOf()

    companion object {
        //最多同时上传任务数量
        private const val SAME_TIME_LOAD: Int = 3
    }

    /**
     * Returns false only when the task has no uploadInfo. For example, with three uploads running,
     * a fourth task is queued and still returns true without starting.
     */
    fun uploadRequest(task: FileTransferTask): Boolean {

        val info = task.uploadInfo
        if (info != null) {
            if (requestQueue.size >= SAME_TIME_LOAD) {
                waitingQueue.add(task)
                return true
            }

            uploadStart(info)
            return true
        }
        return false
    }

    private fun startNextTask(url: String) {
        // The finished url must be removed before the next task is started; otherwise
        // uploadRequest would still see three running and put the task back in the waiting list.
        requestQueue.remove(url)
        if (waitingQueue.size > 0) {
            val task = waitingQueue.removeAt(0)
            uploadRequest(task)
        }
    }

    /**
     * 取消任务
     */
    fun uploadCancel(url: String) {


        // A url with no running request is only dropped from the waiting queue.
        val request = requestQueue[url]
        if (request != null) {
            request.cancel()
            startNextTask(url)
        } else {
            waitingQueue.removeAll { it.uploadInfo?.url == url }
        }
    }

    /**
     * If the HTTP service or the API cannot be obtained, request is null and nothing is recorded,
     * so no slot is taken and no callback ever fires for this url.
     */
    private fun uploadStart(uploadInfo: UploadInfo) {
        val multipart = uploadInfo.multipart
        val parts = arrayListOf<tv.athena.http.api.MultipartFile>()
        multipart.forEach {
            val file = File(it.mFile)
            // A missing content type falls back to a generic binary type, and a missing form name
            // falls back to "file".
            val mime = it.mContentType ?: "application/octet-stream"
            val formName = it.mName ?: "file"
            val part = tv.athena.http.api.MultipartFile(mime, formName, it.mFileName, file)
            parts.add(part)
        }


        val xHttpService = Axis.getService(IHttpService::class.java)
        val fileTransferApi = xHttpService?.create(FileTransferApi::class.java)

        val request: IUpLoadRequest<String>? = fileTransferApi?.uploadFile(
                uploadInfo.url,
                parts,
                uploadInfo.params ?: hashMapOf()
        )
        request?.apply {
            // The request is recorded before enqueue so that a cancel issued right after this call
            // can find it.
            requestQueue[uploadInfo.url] = this
            addHeaders(uploadInfo.header)

            setProgressListener(object : IProgressListener {
                override fun onProgress(total: Long, current: Long) {
                    //进度换算为百分比
                    callback.onProgress(uploadInfo.url, (current * 100 / total).toInt())
                }
            })

            enqueue(object : ICallback<String> {
                override fun onFailure(request: IRequest<String>, throwable: Throwable?) {
                    callback.onError(uploadInfo.url, throwable?.message ?: "网络联接失败")
                    startNextTask(uploadInfo.url)
                }

                override fun onResponse(response: IResponse<String>) {
                    // A response that fails HttpUtil's status check is reported as an error, and
                    // its slot is freed on this path as well.
                    if (!HttpUtil.checkStatusCode(response.getStatusCode())) {
                        callback.onError(uploadInfo.url, "网络情况异常，http Status Code:${response.getStatusCode()}")
                        startNextTask(uploadInfo.url)
                        return
                    }
                    // A null body is still reported as success, with placeholder text in place of
                    // the body.
                    callback.onSuccess(uploadInfo.url, response.getResult() ?: "后返回数据为空")
                    startNextTask(uploadInfo.url)

                }
            })
        }
    }
}
