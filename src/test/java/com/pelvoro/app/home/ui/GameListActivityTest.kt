package com.pelvoro.app.home.ui

import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import com.autotap.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class GameListActivityTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun startHome(): RecyclerView {
        val activity = Robolectric.buildActivity(GameListActivity::class.java).setup().get()
        var list: RecyclerView? = null
        HomeScreen.waitFor {
            list = activity.findViewById(R.id.fragment_game_lis_rv)
            (list?.adapter?.itemCount ?: 0) > 0
        }
        return list!!
    }

    @Test
    fun homeShowsInstalledAndRecommendedGamesAndFollowsInstalls() {
        HomeScreen.installGame("com.supercell.clashofclans", "Clash of Clans")
        val list = startHome()
        assertTrue(HomeScreen.waitFor { server.requests.contains("GET /gamepkg/pkgname.cfg") })
        assertEquals(listOf("My Games", "Clash of Clans Play", "Recommend", "Clash Royale Install"), HomeScreen.rowTexts(list))

        HomeScreen.installGame("com.supercell.clashroyale", "Clash Royale")
        RuntimeEnvironment.getApplication().sendBroadcast(
            Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.supercell.clashroyale")))
        assertTrue(HomeScreen.waitFor { list.adapter!!.itemCount == 3 })
        assertEquals(listOf("My Games", "Clash of Clans Play", "Clash Royale Play"), HomeScreen.rowTexts(list))
    }

    @Test
    fun withTheServerDownTheLastFetchedListDecidesWhatIsSupported() {
        server.stop()
        val cached = java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "pkgname.cfg")
        cached.writeText("com.supercell.clashofclans\n")
        HomeScreen.installGame("com.supercell.clashofclans", "Clash of Clans")
        HomeScreen.installGame("com.supercell.clashroyale", "Clash Royale")
        val list = startHome()
        assertEquals(listOf("My Games", "Clash of Clans Play", "Recommend", "Clash Royale Install"), HomeScreen.rowTexts(list))
    }
}
