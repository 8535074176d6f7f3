package com.pelvoro.app.main

import app.core.MultiProcessPref
import com.pelvoro.app.push.PushServiceImpl

/**
 * The app as the tests and the start run it (robolectric.properties): before MainApplication starts,
 * the push test-env setting points the push SDK at this machine, where the stand-in push server runs.
 */
class TestMainApplication : MainApplication() {
    override fun onCreate() {
        MultiProcessPref.getInstance().init(this)
        MultiProcessPref.getInstance().putString(PushServiceImpl.PUSH_TEST_ENV_IP_KEY, "127.0.0.1")
        super.onCreate()
    }
}
