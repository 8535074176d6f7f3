/*
 * Keeps a Messenger link to the file transfer service process and routes its replies to callbacks
 * keyed by URL. bindService must run first, and until onServiceConnected stores the service
 * Messenger, send reposts itself every 50 ms on the main looper. Each outgoing Message carries
 * clientMessenger as replyTo, so the service answers into ClientHandler, which passes the data to
 * handleResponse. That method finds the callback by the reply's id, calls it according to the
 * response code, and removes it from the shared callbacks map once the transfer ends.
 */
package app.core

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import tv.athena.filetransfer.api.IFileTransferCallback
import tv.athena.filetransfer.impl.service.FileTransferProcess
import tv.athena.klog.api.KLog
import tv.athena.util.AppContext

internal object ClientMessageManager {
    private const val TAG = "ClientMessageManager"
    /**
     * Null until the binding connects and again after onServiceDisconnected; send checks it to
     * decide whether to wait.
     */
    private var serviceMessenger: Messenger? = null
    private var clientMessenger: Messenger = Messenger(ClientHandler())
    /**
     * The key type is nullable so a reply with no id string can be looked up directly; such a
     * lookup finds no callback and the reply is ignored.
     */
    private val callbacks = mutableMapOf<String?, IFileTransferCallback>()

    private val clientServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            KLog.info(TAG, name.className)
            serviceMessenger = Messenger(service)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            serviceMessenger = null
        }
    }

    //绑定文件传输进程服务
    fun bindService() {
        val intent = Intent(AppContext.getContext(), FileTransferProcess::class.java)
        intent.action = "tv.athena.filetransfer.impl.service.FileTransferProcess"
        intent.addCategory("android.intent.category.DEFAULT")
        AppContext.getContext()?.bindService(intent, clientServiceConnection, Context.BIND_AUTO_CREATE)
    }

    fun unbindService() {
        AppContext.getContext()?.unbindService(clientServiceConnection)
    }

    /**
     * Registers only when the url has no callback yet and returns false otherwise, so an existing
     * listener is kept; addIFileTransferCallback below overwrites instead.
     */
    fun addContinueCallback(url: String, callBack: IFileTransferCallback): Boolean {
        if (callbacks[url] == null) {
            callbacks[url] = callBack
            return true
        }
        return false
    }

    fun addIFileTransferCallback(url: String, callBack: IFileTransferCallback) {
        callbacks[url] = callBack
    }

    /**
     * Each retry checks the messenger again, so a message sent before binding completes goes out
     * on the first check after connection, with no cap on attempts.
     */
    fun send(bundle: Bundle, what: Int) {
        //服务尚未连接时，50ms后重试
        if (serviceMessenger == null) {
            Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                override fun run() {
                    send(bundle, what)
                }
            }, 50)
        } else {
            sendMessageToService(bundle, what)
        }
    }

    private fun sendMessageToService(bundle: Bundle, what: Int) {
        KLog.info(TAG, "send msg to service")
        val message = Message.obtain()
        message.data = bundle
        message.what = what
        message.replyTo = clientMessenger
        try {
            // If the service disconnected after the check in send, the ?. call skips sending and
            // nothing is retried.
            serviceMessenger?.send(message)
        } catch (e: RemoteException) {
            KLog.error(TAG, "send error", e)
        }
    }

    private fun handleResponse(message: Message) {
        val bundle = message.data
        if (bundle != null) {
            val id = bundle.getString("bundle_respond1")
            val respond3 = bundle.getInt("bundle_respond3")
            val callBack = callbacks[id]
            // Codes not listed are ignored. Code 1001 acts only when the flag is false, while 1003
            // and 1004 act only when it is true.
            when (respond3) {
                1001 -> {
                    if (!bundle.getBoolean("bundle_respond_msg")) {
                        callBack?.onFailure("传输任务创建失败！")
                        callbacks.remove(id)
                    }
                }
                1003 -> {
                    if (bundle.getBoolean("bundle_respond_msg")) {
                        callBack?.onPaused()
                    }
                }
                1004 -> {
                    if (bundle.getBoolean("bundle_respond_msg")) {
                        callBack?.onCanceled()
                        callbacks.remove(id)
                    }
                }
                1005 -> {
                    val progress = bundle.getInt("bundle_respond_msg")
                    callBack?.onProgressChange(progress)
                }
                // Codes 1004, 1006 and 1007, plus 1001 on failure, remove the callback, so later
                // replies for the id find none; 1003 and 1005 keep it.
                1006 -> {
                    val path = bundle.getString("bundle_respond_msg")
                    callBack?.onComplete(path ?: "")
                    callbacks.remove(id)
                }
                1007 -> {
                    val msg = bundle.getString("bundle_respond_msg")
                    callBack?.onFailure(msg ?: "文件传输失败失败！")
                    callbacks.remove(id)
                }
            }
        }
    }

    /**
     * Bound to the main looper, so handleResponse and every callback run on the main thread, the
     * same thread that send's retries use.
     */
    @SuppressLint("HandlerLeak")
    private class ClientHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            msg?.let {
                handleResponse(msg)
            }
        }
    }
}
