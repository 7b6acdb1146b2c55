/*
 * Enumerates the app's screens, each tied to a string resource id for its title.
 */
package com.zallario.dartsAssistant.compose.screen

import com.zallario.dartsAssistant.R

enum class DartsScreen(val title: Int) {
    Home(R.string.APP_NAME),
    Players(R.string.PLAYERS),
    /**
     * Titles are not unique: Game reuses the X01 string, and both statistics screens share
     * STATISTICS.
     */
    Game(R.string.X01),
    Cricket(R.string.CRICKET),
    StatisticAfter(R.string.STATISTICS),
    Finish(R.string.GAME_SUMMARY),
    AllGames(R.string.ALL_GAMES),
    Settings(R.string.SETTINGS),
    StatisticsAll(R.string.STATISTICS),
}
