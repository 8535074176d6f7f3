package tv.athena.config.manager

import android.app.AlarmManager
import android.content.Context
import android.os.Looper
import app.core.ConfigKeyChangedCallBack
import app.core.FrameworkTestSupport
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.athena.config.manager.data.ConfigDataProvider

@RunWith(RobolectricTestRunner::class)
class AppConfigTest {
    private fun configPosts() = FrameworkTestSupport.server().requests.count { it == "POST /config/getConfigs" }

    @Test
    fun configsAreServedCachedAnnouncedAndRefreshedByTheAlarm() {
        val app = FrameworkTestSupport.start()
        var announced: String? = null
        var onMainThread = false
        AppConfig.registerKeyChanged("notice_text", object : ConfigKeyChangedCallBack {
            override fun keyChanged(valuse: String) {
                announced = valuse
                onMainThread = Looper.myLooper() == Looper.getMainLooper()
            }
        })

        AppConfig.initConfigs("autotap")
        FrameworkTestSupport.waitFor { !announced.isNullOrEmpty() } // (the start's own load, with no server up yet, announces "")

        assertEquals("Scripts updated for the new season", AppConfig.getString("notice_text", ""))
        assertEquals(announced, AppConfig.getString("notice_text", ""))
        assertTrue(onMainThread)
        assertEquals(3, AppConfig.getInt("feedback_max_images", 0))
        assertTrue(AppConfig.getBoolean("script_market_enabled", false))
        FrameworkTestSupport.waitFor { File(app.cacheDir, "config/config_autotap.dat").length() > 0 }

        // the refresh alarm, once armed, reaches the receiver and the configs are asked for again
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        FrameworkTestSupport.waitFor { alarms.scheduledAlarms.isNotEmpty() }
        val refresh = alarms.scheduledAlarms[0].operation!!
        val posts = configPosts()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        refresh.send()
        FrameworkTestSupport.waitFor { configPosts() > posts }
    }

    @Test
    fun anUnknownBssCodeFailsAndLeavesNoConfigs() {
        FrameworkTestSupport.start()
        AppConfig.setConfigEnvHost(AppConfig.PRODUCT_HOST)
        val statuses = mutableListOf<Int>()
        val provider = ConfigDataProvider("nobss", object : ConfigDataProvider.PullConfigStatusListener {
            override fun onConfigUpdate(newStatus: Int) {
                statuses.add(newStatus)
            }
        })

        FrameworkTestSupport.waitFor { ConfigDataProvider.STATUS_CLOUD_FAILED in statuses }

        assertEquals(listOf(ConfigDataProvider.STATUS_CACHE_FAILED, ConfigDataProvider.STATUS_CLOUD_FAILED), statuses)
        assertTrue(provider.getConfigs().isEmpty())
    }
}
