package com.pelvoro.app.utils

import android.support.customtabs.CustomTabsCallback
import app.core.Logger

/**
 * Logs the navigation events of the warmed-up Custom Tabs session.
 */
class ChromeSessionCallback : CustomTabsCallback() {
    override fun onNavigationEvent(navigationEvent: Int, extras: android.os.Bundle?) {
        Logger.debug("ChromeSessionCallback", "navigation event $navigationEvent")
    }
}
