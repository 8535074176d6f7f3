package app.core

import com.quaredex.model.GameBean
import com.quaredex.model.GameType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.TreeSet

@RunWith(RobolectricTestRunner::class)
class GamePkgCacheTest {

    @Test
    fun unsupportedInstalledGamesDropAndInstalledRecommendationsMoveUpWithTheirScriptCount() {
        val installed = mutableListOf(
            GameBean(GameType.MyGames, "Other", "com.other.game", "com.other.game", 0),
            GameBean(GameType.MyGames, "Clash Royale", "com.supercell.clashroyale", "com.supercell.clashroyale", 0))
        val recommends = mutableListOf(
            GameBean(GameType.Recommend, "Clash of Clans", "com.supercell.clashofclans", "com.supercell.clashofclans", 2),
            GameBean(GameType.Recommend, "Clash Royale", "com.supercell.clashroyale", "com.supercell.clashroyale", 1))
        val supported = TreeSet(listOf("com.supercell.clashofclans", "com.supercell.clashroyale"))

        val rows = GamePkgCache.mergeGameBeans(supported, installed, recommends)

        assertEquals(listOf("My Games", "Clash Royale", "Recommend", "Clash of Clans"), rows.map { it.appName.toString() })
        assertEquals(listOf(GameType.TitleMyGames, GameType.MyGames, GameType.TitleRecommend, GameType.Recommend), rows.map { it.gameType })
        assertEquals(1, rows[1].scriptNums)
    }
}
