package tv.athena.filetransfer.impl.download

import app.core.FileTransferTask
import app.core.IDownloadRequestCallback
import app.core.IFileTransferProcessCallback
import app.core.MessageDef
import app.core.SendMessageClient
import app.core.UploadRequestManager
import java.util.concurrent.ConcurrentHashMap
import tv.athena.klog.api.KLog

/**
 * Runs the tasks the client sends (service side): downloads through DownloadRequestManager, uploads
 * through UploadRequestManager, and answers each task's state to the client by its url.
 */
class FileTransferCenter(
    private val processCallback: IFileTransferProcessCallback,
    private val client: SendMessageClient
) : IDownloadRequestCallback {

    private val tasks = ConcurrentHashMap<String, FileTransferTask>()
    private val downloadManager = DownloadRequestManager(this)
    private val uploadManager = UploadRequestManager(this)

    fun createTask(task: FileTransferTask) {
        val added = if (task.type == MessageDef.DOWNLOAD_CODE) {
            downloadManager.addTask(task)
        } else {
            uploadManager.uploadRequest(task)
        }
        if (added) {
            task.status = MessageDef.START_TASK
            tasks[task.url] = task
            processCallback.onTaskCountChanged(tasks.size)
        }
        client.sendMessage(task.url, MessageDef.CREATE_TASK, added)
    }

    fun pauseTask(url: String?) {
        val task = tasks[url ?: return] ?: return
        task.status = MessageDef.PAUSE_TASK
        stop(task)
        client.sendMessage(url, MessageDef.PAUSE_TASK, true)
    }

    fun cancelTask(url: String?) {
        val task = tasks.remove(url ?: return) ?: return
        task.status = MessageDef.CANCEL_TASK
        stop(task)
        task.downloadInfo?.let { downloadManager.deleteTempFile(it.filePath, it.fileName) }
        processCallback.onTaskCountChanged(tasks.size)
        client.sendMessage(url, MessageDef.CANCEL_TASK, true)
    }

    fun continuing(url: String?) {
        val task = tasks[url ?: return] ?: return
        if (task.status != MessageDef.PAUSE_TASK) return
        KLog.info(TAG, "continue $url")
        task.status = MessageDef.CONTINUE
        task.downloadInfo?.isContinuing = true
        if (task.type == MessageDef.DOWNLOAD_CODE) {
            downloadManager.addTask(task)
        } else {
            uploadManager.uploadRequest(task)
        }
    }

    private fun stop(task: FileTransferTask) {
        if (task.type == MessageDef.DOWNLOAD_CODE) {
            downloadManager.cancelTask(task)
        } else {
            uploadManager.uploadCancel(task.url)
        }
    }

    override fun onProgress(url: String, progress: Int) {
        if (isRunning(url)) client.sendMessage(url, MessageDef.TRANSMISSION, progress)
    }

    override fun onSuccess(url: String, result: String) {
        if (!isRunning(url)) return
        tasks.remove(url)
        processCallback.onTaskCountChanged(tasks.size)
        client.sendMessage(url, MessageDef.FINISH, result)
    }

    override fun onError(url: String, message: String) {
        // A paused or canceled task's request ends with an error too; that is no failure.
        if (!isRunning(url)) return
        tasks.remove(url)
        processCallback.onTaskCountChanged(tasks.size)
        client.sendMessage(url, MessageDef.FAILURE, message)
    }

    private fun isRunning(url: String): Boolean {
        val status = tasks[url]?.status
        return status == MessageDef.START_TASK || status == MessageDef.CONTINUE
    }

    companion object {
        private const val TAG = "FileTransferCenter"
    }
}
