package com.quaredex.model

/**
 * The rows of the home list: a game installed on the device, a recommended one, and the two section titles.
 */
enum class GameType {
    MyGames, Recommend, TitleMyGames, TitleRecommend
}
