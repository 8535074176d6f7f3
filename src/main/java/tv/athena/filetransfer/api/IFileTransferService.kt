package tv.athena.filetransfer.api

/**
 * Downloads and uploads run in the file transfer service process; tasks are keyed by their url.
 */
interface IFileTransferService {
    fun init()

    fun unInit()

    fun download(downloadInfo: DownloadInfo, callback: IFileTransferCallback)

    fun upload(uploadInfo: UploadInfo, callback: IFileTransferCallback)

    fun pauseTask(url: String)

    fun cancelTask(url: String)

    fun continueTask(url: String, callback: IFileTransferCallback?)
}
