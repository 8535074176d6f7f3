/*
 * Keeps one process-wide client that binds to ScreenShotService and forwards the screenshot
 * control calls to the binder proxy it gets back. A caller runs bindService first. Once
 * onServiceConnected stores the proxy in mRemote and runs the stored callback, the forwarding
 * methods reach the service. Before that, the ?. forwarders do nothing and
 * isMediaProjectionPermissionAllowed reports false. Every forwarded call catches exceptions and
 * logs them.
 */
package com.pelvoro.screenshot

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.pelvoro.IScreenShotControllInterface
import app.core.Logger

class LocalScreenShotManager private constructor(private val mContext: Context) : ServiceConnection, IScreenShotControllInterface {

    companion object {
        const val REQUEST_MEDIA_PROJECTION = 0x1002

        private val TAG = LocalScreenShotManager::class.java.simpleName

        // Only the application context is kept here.
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var INSTANCE: LocalScreenShotManager? = null

        /**
         * Double-checked locking: the volatile INSTANCE lets the unlocked check skip the lock
         * after creation, and the inner check stops two threads from each building an instance.
         */
        fun getInstance(context: Context): LocalScreenShotManager {
            if(INSTANCE == null) {
                synchronized(LocalScreenShotManager::class.java) {
                    if(INSTANCE == null) {
                        INSTANCE = LocalScreenShotManager(context.applicationContext)
                    }
                }
            }

            return INSTANCE!!
        }

    }

    private var mRemote: IScreenShotControllInterface? = null

    private var onScreenShotBind: (() -> Unit)? = null

    /**
     * If a proxy is already held, this returns true and runs the callback synchronously. Otherwise
     * the callback runs later from onServiceConnected, and the result is whatever
     * ScreenShotService.bindService returns.
     */
    fun bindService(callback: (() -> Unit)?): Boolean {
        if (mRemote != null) {
            callback?.invoke()
            return true
        }

        // A second call before the connection arrives replaces this callback, so only the latest
        // one runs.
        this.onScreenShotBind = callback

        return ScreenShotService.bindService(mContext, this)
    }

    /**
     * Only logs; mRemote keeps the proxy it had.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        Logger.debug(TAG, "  onServiceDisconnected")
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        Logger.debug(TAG, "  onServiceConnected")
        mRemote = IScreenShotControllInterface.Stub.asInterface(service)
        onScreenShotBind?.invoke()
    }

    override fun isMediaProjectionPermissionAllowed(): Boolean {
        try {
            return mRemote?.isMediaProjectionPermissionAllowed() ?: false
        }catch (e : Exception) {
            Logger.logException(TAG, "  isMediaProjectionPermissionAllowed failed e.msg = " + e.message, e)
            return false
        }
    }

    override fun mediaProjectionPermissionResult(resultCode: Int, resultIntent: Intent?) {
        try {
            // This uses !!, so a call before connection throws NullPointerException, which the
            // catch logs.
            mRemote!!.mediaProjectionPermissionResult(resultCode, resultIntent)
        } catch (e: Exception) {
            Logger.logException(TAG, "  mediaProjectionPermissionResult failed e.msg = " + e.message, e)
        }

    }

    override fun startScreenShot() {
        try {
            mRemote?.startScreenShot()
        } catch (e: Exception) {
            Logger.logException(TAG, "  startScreenShot failed e.msg = " + e.message, e)
        }
    }

    override fun pauseScreenShot() {
        try {
            mRemote?.pauseScreenShot()
        } catch (e: Exception) {
            Logger.logException(TAG, "  pauseScreenShot failed e.msg = " + e.message, e)
        }

    }

    override fun resumeScreenShot() {
        try {
            mRemote?.resumeScreenShot()
        } catch (e: Exception) {
            Logger.logException(TAG, "  resumeScreenShot failed e.msg = " + e.message, e)
        }

    }

    /**
     * Returns null because this object forwards calls rather than being a binder itself.
     */
    override fun asBinder(): IBinder? {
        return null
    }

}
