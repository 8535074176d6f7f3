package com.pelvoro.app.push

import android.content.Context
import android.os.Build
import com.yy.pushsvc.simplify.PushDBHelper
import com.yy.pushsvc.simplify.TokenStore
import com.pelvoro.app.home.ui.HomeScreen
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import standin.server.StandInServer
import java.util.Locale

/**
 * Push as the app's start runs it (MainApplication, once per process): a process of its own (its
 * own Robolectric sandbox, through another graphics mode), with the stand-in server up before the
 * app is created.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class PushStartTest {
    companion object {
        private lateinit var server: StandInServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StandInServer.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Test
    fun startLogsInKeepsTheTokenIdAndSetsTheDeviceTags() {
        assertTrue(HomeScreen.waitFor { server.push.tags.values.any { it.size == 4 } })
        assertTrue(server.requests.contains("POST /push/PushLogin"))
        val token = server.push.devices.keys.single()
        assertEquals(token, TokenStore.getInstance().tokenID)
        assertTrue(HomeScreen.waitFor { PushDBHelper.getInstance(app).pushDeviceInfo.mToken == token })
        assertEquals(setOf("1.1.6", "sysVer-" + Build.VERSION.RELEASE, "model-" + Build.MODEL,
            "area-" + Locale.getDefault().country), server.push.tags[token])
    }

}
