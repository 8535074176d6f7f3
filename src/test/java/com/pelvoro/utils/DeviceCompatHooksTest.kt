package com.pelvoro.utils

import andhook.lib.xposed.XposedHelpers
import android.graphics.Insets
import android.view.DisplayCutout
import android.view.View
import com.lody.virtual.client.core.VirtualCore
import com.pelvoro.app.home.ui.HomeScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import standin.game.GameActivity

/** The device hooks install through AndHook when the container starts a game's process. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY) // a sandbox of its own: no hooks of another test's game launch
class DeviceCompatHooksTest {
    @Test
    fun aGameLaunchHooksTheNotchInsetsAndRepeatedClicks() {
        val cutout = DisplayCutout(Insets.of(0, 80, 0, 0), null, null, null, null)
        val top = DisplayCutout::class.java.getMethod("getSafeInsetTop")
        assertEquals(80, XposedHelpers.invoke(top, cutout))
        HomeScreen.installGame("com.supercell.clashofclans", "Clash of Clans")
        VirtualCore.get().installPackage("com.supercell.clashofclans")
        val game = Robolectric.buildActivity(GameActivity::class.java,
            VirtualCore.get().getLaunchIntent("com.supercell.clashofclans", 0)).setup().get()
        assertEquals(0, XposedHelpers.invoke(top, cutout))
        // repeated clicks on one view: the first repeat starts the throttle interval, the next within it is dropped
        val button = View(game).apply { id = 7; setOnClickListener { } }
        val performClick = View::class.java.getMethod("performClick")
        assertEquals(true, XposedHelpers.invoke(performClick, button))
        assertEquals(true, XposedHelpers.invoke(performClick, button))
        assertEquals(false, XposedHelpers.invoke(performClick, button))
    }
}
