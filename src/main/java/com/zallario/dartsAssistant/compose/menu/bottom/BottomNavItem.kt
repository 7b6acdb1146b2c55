/*
 * Defines the fixed set of bottom navigation tabs, each pairing a label string resource id, a
 * drawable icon and the route string used to navigate to it.
 */
package com.zallario.dartsAssistant.compose.menu.bottom

import androidx.annotation.DrawableRes
import com.zallario.dartsAssistant.R
import com.zallario.dartsAssistant.compose.screen.DartsScreen

sealed class BottomNavItem(
    val title: Int,
    @DrawableRes val icon: Int,
    val screen_route: String
) {
    /**
     * Home takes its label directly from a string resource, while the other tabs reuse the title
     * id of the matching DartsScreen.
     */
    object Home : BottomNavItem(R.string.HOME_TABBAR_ITEM_TITLE, R.drawable.ic_home_black_24dp, "Home")
    object Statistics : BottomNavItem(DartsScreen.StatisticsAll.title, R.drawable.ic_baseline_equalizer_24, "StatisticsAll")
    object Players : BottomNavItem(DartsScreen.Players.title, R.drawable.ic_baseline_people_24, "Players")
    object Settings : BottomNavItem(DartsScreen.Settings.title, R.drawable.ic_baseline_settings_24, "Settings")
    object AllGames : BottomNavItem(DartsScreen.AllGames.title, R.drawable.ic_allgames, "AllGames")
}
