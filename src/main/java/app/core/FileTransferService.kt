/*
 * Client-side entry point for file transfers: each request is packed into a Bundle and handed to
 * ClientMessageManager.send together with a message code from MessageDef. Callbacks for downloads
 * and uploads are registered with the manager, keyed by url, before anything is sent. init binds
 * the manager's service connection and unInit unbinds it, and the lifecycle hooks onCreate and
 * onDestroy simply call these two.
 */
package app.core

import android.os.Bundle
import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.filetransfer.api.IFileTransferCallback
import tv.athena.filetransfer.api.IFileTransferService
import tv.athena.filetransfer.api.UploadInfo
import tv.athena.klog.api.KLog

@ServiceRegister(IFileTransferService::class)
class FileTransferService : IFileTransferService, AxisLifecycle {

    companion object {
        private const val TAG = "DownloadService"
    }

    override fun init() {
       KLog.verbose(TAG,"--------------------FileTransferService init --------------")
        ClientMessageManager.bindService()
    }

    override fun unInit() {
        ClientMessageManager.unbindService()
    }

    override fun onCreate() = init()

    override fun onDestroy() = unInit()

    override fun continueTask(url: String, callback: IFileTransferCallback?) {
        // A null callback skips registration, but the continue message is still sent.
        if (callback != null) {
            ClientMessageManager.addIFileTransferCallback(url, callback)
        }
        val bundle = Bundle()
        // The operation code goes in the bundle under BUNDLE_SEND_STATUS and is also passed as the
        // message code, so both carry the same value.
        bundle.putInt(MessageDef.BUNDLE_SEND_STATUS, MessageDef.CONTINUE)
        bundle.putString(MessageDef.BUNDLE_SEND_URL, url)
        ClientMessageManager.send(bundle, MessageDef.CONTINUE)
    }

    /**
     * Cancel and pause register no callback and send only the status and url, so no result reaches
     * the caller through this method.
     */
    override fun cancelTask(url: String) {
        val bundle = Bundle()
        bundle.putInt(MessageDef.BUNDLE_SEND_STATUS, MessageDef.CANCEL_TASK)
        bundle.putString(MessageDef.BUNDLE_SEND_URL, url)
        ClientMessageManager.send(bundle, MessageDef.CANCEL_TASK)
    }

    override fun pauseTask(url: String) {
        val bundle = Bundle()
        bundle.putInt(MessageDef.BUNDLE_SEND_STATUS, MessageDef.PAUSE_TASK)
        bundle.putString(MessageDef.BUNDLE_SEND_URL, url)
        ClientMessageManager.send(bundle, MessageDef.PAUSE_TASK)
    }

    override fun download(downloadInfo: DownloadInfo, callback: IFileTransferCallback) {
        // A false return from addContinueCallback is treated as the url already being queued:
        // nothing is sent and the caller's callback fails straight away.
        if(ClientMessageManager.addContinueCallback(downloadInfo.url, callback)){
            val bundle = Bundle()
            bundle.putParcelable(MessageDef.BUNDLE_SEND_DOWNLOAD, downloadInfo)
            //加任务是队列服务
            ClientMessageManager.send(bundle, MessageDef.DOWNLOAD_CODE)
        }else{
            // This failure is reported synchronously, before download returns.
            callback.onFailure("任务以存在队列中，请勿重复执行任务。")
            KLog.info(TAG, "任务以存在队列中，请耐心等候。")
        }


    }

    override fun upload(uploadInfo: UploadInfo, callback: IFileTransferCallback) {
        KLog.debug(TAG,"接收上传任务")
        // Uploads use the same duplicate check as downloads, keyed by the upload url.
        if(ClientMessageManager.addContinueCallback(uploadInfo.url,callback)){
            val bundle = Bundle()
            bundle.putParcelable(MessageDef.BUNDLE_SEND_UPLOAD, uploadInfo)
            //加任务是队列服务
            ClientMessageManager.send(bundle, MessageDef.UPLOAD_CODE)
        }else{
            callback.onFailure("任务以存在队列中，请勿重复执行任务。")
            KLog.info(TAG, "任务以存在队列中，请耐心等候。")
        }

    }
}
