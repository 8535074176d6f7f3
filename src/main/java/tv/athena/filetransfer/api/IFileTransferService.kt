package tv.athena.filetransfer.api

/**
 * Downloads and uploads run in the file transfer service process; tasks are keyed by their url.
 * a(DownloadInfo) downloads, a(UploadInfo) uploads, b(url) pauses, a(url) cancels, a(url, callback)
 * continues a paused task.
 */
interface IFileTransferService {
    fun init()

    fun unInit()

    fun a(downloadInfo: DownloadInfo, callback: IFileTransferCallback)

    fun a(uploadInfo: UploadInfo, callback: IFileTransferCallback)

    fun b(url: String)

    fun a(url: String)

    fun a(url: String, callback: IFileTransferCallback?)
}
