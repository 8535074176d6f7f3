package app.core

import android.annotation.SuppressLint
import android.content.Context
import com.lody.virtual.client.core.VirtualCore
import com.pelvoro.app.main.interfaces.IAppController

/**
 * Installs and starts games in the VirtualApp container.
 */
class AppController private constructor(private val context: Context) : IAppController {

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: AppController? = null

        @JvmStatic
        fun getInstance(context: Context): AppController =
            instance ?: synchronized(AppController::class.java) {
                instance ?: AppController(context.applicationContext).also { instance = it }
            }
    }

    override fun isAppInstalled(packageName: String): Boolean = VirtualCore.get().isOutsideInstalled(packageName)

    override fun isVirtualAppInstalled(context: Context, packageName: String): Boolean =
        VirtualCore.get().isAppInstalled(packageName)

    override fun isAppRunning(packageName: String, userId: Int): Boolean =
        VirtualCore.get().isAppRunning(packageName, userId)

    override fun installApp(context: Context, packageName: String) {
        if (!VirtualCore.get().isAppInstalled(packageName)) {
            VirtualCore.get().installPackage(packageName)
        }
    }

    override fun isEngineStarted(): Boolean = VirtualCore.get().isEngineStarted

    override fun waitForEngine() = VirtualCore.get().waitForEngine()
}
