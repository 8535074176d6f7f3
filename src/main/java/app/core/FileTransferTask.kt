package app.core

import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.filetransfer.api.UploadInfo

/**
 * One transfer in the service process: status is a MessageDef task state, type DOWNLOAD_CODE or
 * UPLOAD_CODE.
 */
class FileTransferTask(
    val url: String,
    var status: Int,
    val type: Int,
    val downloadInfo: DownloadInfo? = null,
    val uploadInfo: UploadInfo? = null
)
