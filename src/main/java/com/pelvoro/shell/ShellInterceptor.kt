package com.pelvoro.shell

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.os.Build
import android.os.IBinder
import app.core.Logger
import app.core.MultiProcessPref
import app.core.RecognitionTask
import com.google.gson.Gson
import com.lody.virtual.client.core.VirtualCore
import com.pelvoro.accessibility.AshmemBitmapService
import com.pelvoro.accessibility.IAshmemBitmapService
import com.pelvoro.screenshot.ScriptScreenShotManager
import com.pelvoro.utils.ScreenShotUtils
import java.lang.ref.SoftReference
import java.util.Locale

class ShellInterceptor(val context: Context) : RecognitionTask {
    private val scriptScreenShotManagerDelegate = lazy { ScriptScreenShotManager(context) }
    private val mScriptScreenShotManager: ScriptScreenShotManager
        get() {
            return scriptScreenShotManagerDelegate.value
        }

    var service: IAshmemBitmapService? = null
    private var frame: SoftReference<Bitmap>? = null
    private var waiting = false

    private fun launchAshmemForWrite(size: Int) {
        Logger.debug(TAG, "launchAshmemForWrite():$waiting, $size")
        if (waiting) return

        waiting = true
        val intent = Intent(context, AshmemBitmapService::class.java)
        context.bindService(intent, ServiceConnectionWrapper { binder ->
            service = if (binder != null) {
                IAshmemBitmapService.Stub.asInterface(binder)
            } else {
                null
            }

            waiting = false
        }, Context.BIND_AUTO_CREATE)
    }

    fun require(flag: Boolean) {
        if (useEGLHook()) return
        // the MediaProjection capture starts with its manager
        if (flag) mScriptScreenShotManager

        if (service == null) {
            launchAshmemForRead(flag)
        } else {
            service?.require(flag)
        }
    }

    private fun launchAshmemForRead(flag: Boolean = true) {
        Logger.debug(TAG, "launchAshmemForWrite():$waiting")
        if (waiting) return

        waiting = true
        val intent = Intent(context, AshmemBitmapService::class.java)
        context.bindService(intent, ServiceConnectionWrapper { binder ->
            service = if (binder != null) {
                IAshmemBitmapService.Stub.asInterface(binder)
            } else {
                null
            }
            service?.require(flag)

            waiting = false
        }, Context.BIND_AUTO_CREATE)
    }

    override fun addComparingResource() {
        Logger.debug(TAG, "addComparingResource()")
    }

    fun push(bitmap: Bitmap) {
        // Recycle the previous frame unless it is the bitmap being pushed
        frame?.get().run {
            if (this != null && !isRecycled && this != bitmap) {
                recycle()
            }
        }

        val ro = System.currentTimeMillis()
        val copy = bitmap.copy(Bitmap.Config.ARGB_8888, false)
        frame = SoftReference(copy)
        Logger.debug(TAG, "push():ref = " + (System.currentTimeMillis() - ro))

        val ms = System.currentTimeMillis()
        if (service == null) {
            launchAshmemForWrite(copy.height * copy.rowBytes)
        } else if (!waiting) {
            service?.writeBitmap(copy)
        }

        Logger.debug(TAG, "push():memory = " + (System.currentTimeMillis() - ms))
    }

    fun pop(): ScreenShotUtils.ScreenImageInfo? {
        return ScreenShotUtils.getSnapshot()
    }

    private fun useEGLHook(): Boolean {
        val first = MultiProcessPref.getInstance().getString(SUPPORT_EGL_HOOK, "")
        if (first != null) {
            Logger.debug(TAG, "useEGLHook():$first")
            if (first.isBlank()) return false
            val eglHookConfig = Gson().fromJson(first, EGLHookConfig::class.java)
            Logger.debug(TAG, "EGLHookConfig.enable:" + eglHookConfig.enable)
            if (!eglHookConfig.enable) return false
            val items = eglHookConfig.black
            Logger.debug(TAG, "EGLHookConfig.black:" + eglHookConfig.black.size)
            if (items.isEmpty()) return true
            val manufacturer = Build.MANUFACTURER.lowercase(Locale.getDefault())
            val brand = Build.BRAND.lowercase(Locale.getDefault())
            val model = Build.MODEL.lowercase(Locale.getDefault())
            Logger.debug(TAG, "useEGLHook() MINE:$manufacturer, $brand, $model")
            // Devices matching a black-list entry do not use the EGL hook
            return !items.any {
                Logger.debug(TAG, "useEGLHook() ITEM:" + it.manufacturer + ", " + it.brand + ", " + it.model)
                isBlankOrEquals(it.manufacturer, manufacturer) &&
                        isBlankOrEquals(it.brand, brand) &&
                        isBlankOrEquals(it.model, model)
            }
        }
        return false
    }

    private fun isBlankOrEquals(str: String?, ref: String): Boolean {
        if (str.isNullOrBlank()) return true
        val lowered = str.lowercase(Locale.getDefault())
        return lowered == ref
    }

    override fun onScreenCaptured(screenBitmap: Bitmap) {
        Logger.debug(TAG, "onScreenCaptured()")
        synchronized(screenBitmap) {
            push(screenBitmap)
        }
    }

    companion object {
        const val TAG = "ShellInterceptor"
        const val SUPPORT_EGL_HOOK = "Support-EGL-Hook"
        @SuppressLint("StaticFieldLeak")
        private var instance: ShellInterceptor? = null

        @JvmStatic
        fun obtain(): ShellInterceptor {
            return obtain(VirtualCore.get().context)
        }

        @JvmStatic
        fun obtain(context: Context): ShellInterceptor {
            if (instance == null) {
                instance = ShellInterceptor(context.applicationContext)
            }
            return instance!!
        }

        fun release() {
            instance?.let {
                it.service?.require(false)
                if (it.scriptScreenShotManagerDelegate.isInitialized()) it.mScriptScreenShotManager.release()
            }
            instance = null
        }
    }

    class ServiceConnectionWrapper(
        val callback: (IBinder?) -> Unit
    ) : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            Logger.debug(TAG, "onServiceConnected()")
            callback(service)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Logger.debug(TAG, "onServiceDisconnected()")
            callback(null)
        }
    }
}
