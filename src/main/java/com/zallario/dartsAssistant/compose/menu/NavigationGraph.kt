package com.zallario.dartsAssistant.compose.menu

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.zallario.dartsAssistant.MainActivityActions
import com.zallario.dartsAssistant.compose.menu.bottom.BottomNavItem
import com.zallario.dartsAssistant.compose.screen.DartsScreen
import com.zallario.dartsAssistant.viewmodel.SettingsScreenViewModel

/**
 * The app's routes, starting at Home. Screens side by side with their lists when the window is not
 * compact; showBackButtonGameDialog pauses a running game.
 */
@Composable
fun NavigationGraph(
    navController: NavHostController,
    bottomBarState: MutableState<Boolean>,
    settingsScreenViewModel: SettingsScreenViewModel,
    showBackButtonGameDialog: Boolean,
    activityActions: MainActivityActions,
    widthSize: WindowWidthSizeClass,
    innerPadding: PaddingValues,
) {
    val isLandscape = widthSize != WindowWidthSizeClass.Compact
    NavHost(
        navController = navController,
        startDestination = BottomNavItem.Home.screen_route,
        modifier = Modifier.padding(innerPadding)
    ) {
        composable(BottomNavItem.Home.screen_route) { HomeDestination(bottomBarState, navController, isLandscape, it) }
        composable(BottomNavItem.Statistics.screen_route) { StatisticsRoute(bottomBarState, it) }
        composable(BottomNavItem.Players.screen_route) { PlayersRoute(bottomBarState)(this, it) }
        composable(BottomNavItem.Settings.screen_route) { SettingsDestination(bottomBarState, settingsScreenViewModel, activityActions, it) }
        composable(BottomNavItem.AllGames.screen_route) { AllGamesDestination(bottomBarState, navController, it) }
        composable("${DartsScreen.Game.name}/{gameId}") { GameRouteContent(bottomBarState, isLandscape, showBackButtonGameDialog, activityActions, navController, it) }
        composable("${DartsScreen.Cricket.name}/{gameId}") { CricketRouteContent(bottomBarState, isLandscape, showBackButtonGameDialog, activityActions, navController, it) }
        composable("${DartsScreen.Finish.name}/{gameId}") { FinishDestination(bottomBarState, isLandscape, navController, activityActions, it) }
        composable("${DartsScreen.StatisticAfter.name}/{gameId}/{previousScreenRoute}") { StatisticAfterGameRoute(bottomBarState, navController, it) }
    }
}
