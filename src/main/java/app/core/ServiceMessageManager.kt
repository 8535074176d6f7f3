/*
 * Relays Messenger IPC between a client and a FileTransferCenter. handleMessage decodes each
 * request by its what code into a create, pause, cancel or resume call on the center. The center
 * reports back through sendMessage, acting as the SendMessageClient, which packs url, status and
 * result into a Bundle. sendMessage replies to the replyTo of the last received message, so
 * nothing is sent before the first message arrives.
 */
package app.core

import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.Parcelable
import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.filetransfer.api.UploadInfo
import tv.athena.filetransfer.impl.download.FileTransferCenter
import tv.athena.klog.api.KLog

/**
 * 用来管理和client之间通讯
 */
class ServiceMessageManager(callback: IFileTransferProcessCallback) : SendMessageClient {
    /**
     * Created once in init, with this manager passed in as its message sender.
     */
    private var fileTransferCenter: FileTransferCenter? = null
    private var mServiceMessenger: Messenger? = null

    init {
        fileTransferCenter = FileTransferCenter(callback, this)
    }

    fun handleMessage(msg: Message?) {
        if (msg == null) return
        // Overwritten by every message. A message without replyTo sets it to null, and later
        // replies are then skipped by the ?. call.
        mServiceMessenger = msg.replyTo
        KLog.log("ServiceMessageManager", "---------" + msg.what)
        val data = msg.data
        when (msg.what) {
            2001 -> {
                // The class loader must be set before getParcelable so the Bundle can unmarshal
                // DownloadInfo.
                data.classLoader = DownloadInfo::class.java.classLoader
                val downloadInfo = data.getParcelable<Parcelable>("download_info") as DownloadInfo
                KLog.log("ServiceMessageManager", downloadInfo.url)
                fileTransferCenter?.createTask(
                    FileTransferTask(
                        downloadInfo.url,
                        1001,
                        2001,
                        downloadInfo
                    )
                )
            }
            1003 -> {
                // getString returns null when "url" is missing, and that null is passed through to
                // the center.
                fileTransferCenter?.pauseTask(data.getString("url"))
            }
            1004 -> {
                fileTransferCenter?.cancelTask(data.getString("url"))
            }
            1008 -> {
                fileTransferCenter?.continuing(data.getString("url"))
            }
            2002 -> {
                // The class loader must be set before getParcelable so the Bundle can unmarshal
                // UploadInfo.
                data.classLoader = UploadInfo::class.java.classLoader
                val uploadInfo = data.getParcelable<Parcelable>("upload_info") as UploadInfo
                KLog.log("ServiceMessageManager", "upload url-----:" + uploadInfo.url)
                fileTransferCenter?.createTask(
                    FileTransferTask(
                        uploadInfo.url,
                        1001,
                        2002,
                        null,
                        uploadInfo
                    )
                )
            }
        }
    }

    override fun sendMessage(url: String, status: Int, response: Any) {
        val data = Bundle()
        data.putString("bundle_respond1", url)
        data.putInt("bundle_respond3", status)
        // The status decides the type that response must have. For example, 1005 needs an Int, and
        // a mismatch throws ClassCastException. Statuses not listed here send no
        // "bundle_respond_msg" at all.
        when (status) {
            1001, 1003, 1004 -> data.putBoolean(
                "bundle_respond_msg",
                response as Boolean
            )
            1005 -> data.putInt(
                "bundle_respond_msg",
                response as Int
            )
            1006, 1007 -> data.putString(
                "bundle_respond_msg",
                response as String
            )
        }
        val message = Message.obtain()
        message.data = data
        // Send failures are logged and swallowed, for example when the client process has died, so
        // callers never see them.
        try {
            mServiceMessenger?.send(message)
        } catch (e: Throwable) {
            KLog.log("ServiceMessageManager", "send error", e)
        }

    }
}
