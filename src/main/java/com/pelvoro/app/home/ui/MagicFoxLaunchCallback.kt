/*
 * On a true answer, opens the app market for the given package using the application context;
 * false does nothing.
 */
package com.pelvoro.app.home.ui

import app.core.BasicConfig
import app.core.BooleanCallback
import app.core.LaunchUtil

object MagicFoxLaunchCallback:BooleanCallback {
    override fun invoke(it: Boolean) {
        if (it) {
            LaunchUtil.launchAppMarketAction(BasicConfig.getInstance().appContext,
                    "com.magicfox.app64", "", "")
        }
    }
}
