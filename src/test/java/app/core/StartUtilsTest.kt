package app.core

import android.content.pm.PackageInfo
import com.pelvoro.app.home.ui.HomeScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class StartUtilsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val pref get() = MultiProcessPref.getInstance()

    @Test
    fun theStartKeepsTheScreenCopiesTheBuiltInFilesAndSavesTheAdvertisingId() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        PelvoRoUtils.init(app)
        AdvertisingIdGetter.getAndSaveAdvertisingId(app)

        assertEquals(1080, pref.getInt("screen_w", 0))
        assertEquals(1920, pref.getInt("screen_h", 0))
        assertEquals(0, pref.getInt("notch_size", -1))
        val copied = File(app.filesDir, "buildin/coc_data.cfg")
        assertEquals(app.assets.open("buildin/coc_data.cfg").use { String(it.readBytes()) }, copied.readText())
        assertTrue(HomeScreen.waitFor { pref.getString("AdvertisingId", null) != null })
        val id = pref.getString("AdvertisingId", null)!!
        assertTrue(id, Regex("[0-9a-f-]{36}").matches(id))

        // the id is the device's: asked again, the same
        pref.remove("AdvertisingId")
        AdvertisingIdGetter.getAndSaveAdvertisingId(app)
        assertTrue(HomeScreen.waitFor { pref.getString("AdvertisingId", null) == id })
    }

    @Test
    fun withoutGooglePlayServicesNoAdvertisingIdIsSaved() {
        AdvertisingIdGetter.getAndSaveAdvertisingId(app)
        Thread.sleep(300)
        HomeScreen.waitFor { true }
        assertNull(pref.getString("AdvertisingId", null))
    }
}
