package com.pelvoro.utils

import andhook.lib.xposed.XposedHelpers
import android.graphics.Insets
import android.view.DisplayCutout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The notch hooks install through AndHook and make a hooked call report no cutout inset. */
@RunWith(RobolectricTestRunner::class)
class DeviceCompatHooksTest {
    @Test
    fun cutoutInsetsReadAsZeroOnceHooked() {
        val cutout = DisplayCutout(Insets.of(0, 80, 0, 0), null, null, null, null)
        val top = DisplayCutout::class.java.getMethod("getSafeInsetTop")
        assertEquals(80, XposedHelpers.invoke(top, cutout))
        DeviceCompatHooks.installHooks()
        assertEquals(0, XposedHelpers.invoke(top, cutout))
    }
}
