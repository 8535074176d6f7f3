package com.pelvoro.app.main.interfaces

import android.content.Context

/**
 * Installs and starts games in the virtual container.
 */
interface IAppController {
    /** Installed on the device, outside the container. */
    fun isAppInstalled(packageName: String): Boolean

    /** Installed inside the container. */
    fun isVirtualAppInstalled(context: Context, packageName: String): Boolean

    fun isAppRunning(packageName: String, userId: Int): Boolean

    /** Installs the device's copy of the package into the container if it is not there yet. */
    fun installApp(context: Context, packageName: String)

    fun isEngineStarted(): Boolean

    fun waitForEngine()
}
