/*
 * Keeps one process-wide controller that switches notification interception on or off in the
 * NotificationInterceptor service. The wanted state lives in isIntercept. enableIntercept binds
 * the service when mRemote reports no connection, and onServiceConnected then pushes the stored
 * state through mRemote. Once connected, later calls go straight to mRemote.
 */
package com.pelvoro.app.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import app.core.Logger

class NotificationHelper : ServiceConnection {
    companion object {
        const val INTERVAL = 200L
        const val REQUEST_CODE_PERMISSION = 0x1001
        internal val TAG = NotificationHelper::class.java.simpleName
        
        private var notificationHelper:NotificationHelper? = null
            set(value) { field = value }
            get() = field
        
        /**
         * Synchronized so that concurrent first calls create only one instance, which the private
         * field then keeps for later calls.
         */
        @Synchronized
        fun getInstance(): NotificationHelper {
            if (null == notificationHelper) {
                notificationHelper = NotificationHelper()
            }
            return notificationHelper as NotificationHelper
        }
    }
    
    private val mHandler:Handler
    private val mRemote:SimpleBridgeMaster
    /**
     * Wanted interception state, kept apart from the remote so that it can be applied once a bind
     * completes.
     */
    private var isIntercept:Boolean
    
    init {
        // Handler() attaches to the Looper of the thread that first calls getInstance, so that
        // thread must have one.
        mHandler = Handler()
        mRemote = SimpleBridgeMaster(mHandler)
        isIntercept = false
    }
    
    override fun onServiceDisconnected(name:ComponentName?) {
        Logger.debug(TAG, "onServiceDisconnected(), ${name}")
    }
    
    override fun onServiceConnected(name:ComponentName?, service:IBinder?) {
        Logger.debug(TAG, "onServiceConnected(), ${name}, ${service}")
        // Binding is asynchronous, so the state recorded by the latest enable or disable call is
        // applied here rather than in enableIntercept.
        mRemote.setNotificationIntercept(isIntercept)
    }
    
    fun enableIntercept(context:Context) {
        Logger.debug(TAG, "enableIntercept(), ${mRemote}, ${this}")
        isIntercept = true
        if (!mRemote.isConnected()) {
            context.bindService(
                Intent(context, NotificationInterceptor::class.java).apply {
                    putExtra("arg_connect_master", mRemote)
                },
                this@NotificationHelper,
                Context.BIND_AUTO_CREATE
            )
        } else {
            mRemote.setNotificationIntercept(true)
        }
    }
    
    fun disableIntercept(context:Context) {
        disableIntercept(context, false)
    }
    
    /**
     * With kill false the service stays bound. With kill true it is also unbound, but only when
     * mRemote reports a connection, since the method returns early otherwise.
     */
    fun disableIntercept(context:Context, kill:Boolean) {
        Logger.debug(TAG, "disableIntercept(), ${mRemote}, ${this}")
        isIntercept = false
        if (!mRemote.isConnected()) {
            return
        }
        mRemote.setNotificationIntercept(false)
        if (kill) {
            context.unbindService(this@NotificationHelper)
        }
    }
}
