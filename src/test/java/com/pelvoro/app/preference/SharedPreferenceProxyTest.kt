package com.pelvoro.app.preference

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SharedPreferenceProxyTest {

    @Test
    fun valuesWrittenThroughTheProviderAreReadFromTheSameStoreAndDefaultsComeBack() {
        val app = RuntimeEnvironment.getApplication()
        val proxy = SharedPreferenceProxy(app, "shared_prefs_test")
        proxy.edit().putString("name", "coc").putInt("level", 7).putBoolean("auto", true)

        val store = app.getSharedPreferences("shared_prefs_test", Context.MODE_PRIVATE)
        assertEquals("coc", store.getString("name", null))
        assertEquals(7, store.getInt("level", 0))
        assertEquals("coc", proxy.getString("name", "none"))
        assertEquals("coc", proxy.getString("name", null))
        assertEquals(true, proxy.getBoolean("auto", false))
        assertEquals("none", proxy.getString("missing", "none"))
        assertEquals(3L, proxy.getLong("missing", 3L))
    }
}
