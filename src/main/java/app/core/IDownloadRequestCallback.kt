package app.core

/**
 * What the download and upload request managers report for a task, keyed by its url.
 */
interface IDownloadRequestCallback {
    fun onProgress(url: String, progress: Int)

    /**
     * result: the downloaded file's path, or the upload's response text.
     */
    fun onSuccess(url: String, result: String)

    fun onError(url: String, message: String)
}
