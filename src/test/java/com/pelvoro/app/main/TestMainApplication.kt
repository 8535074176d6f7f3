package com.pelvoro.app.main

import app.core.GslbConfig
import app.core.MultiProcessPref
import com.pelvoro.app.push.PushServiceImpl

/**
 * The app as the tests and the start run it (robolectric.properties): before MainApplication starts,
 * the push and GSLB test-env settings point those SDKs at this machine, where the stand-in servers run.
 */
class TestMainApplication : MainApplication() {
    override fun onCreate() {
        MultiProcessPref.getInstance().init(this)
        MultiProcessPref.getInstance().putString(PushServiceImpl.PUSH_TEST_ENV_IP_KEY, "127.0.0.1")
        MultiProcessPref.getInstance().putString(GslbConfig.TEST_ENV_IP_KEY, "127.0.0.1")
        super.onCreate()
    }
}
