package tv.athena.filetransfer.api

/**
 * What happens to one transfer task; called on the main thread.
 */
interface IFileTransferCallback {
    fun onCanceled()

    fun onPaused()

    fun onProgressChange(percent: Int)

    fun onFailure(result: String)

    /**
     * result: the downloaded file's path, or the upload's response text.
     */
    fun onComplete(result: String)
}
