/*
 * Shows the all-games list inside the navigation graph. On entry it turns the bottom bar on and
 * asks the view model to load games and throws. It also gives the screen a callback that opens a
 * statistic route.
 */
package com.zallario.dartsAssistant.compose.menu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.zallario.dartsAssistant.compose.menu.bottom.BottomNavItem
import com.zallario.dartsAssistant.compose.screen.AllGamesScreen
import com.zallario.dartsAssistant.viewmodel.AllGamesScreenViewModel

@Composable
fun AnimatedContentScope.AllGamesDestination(bottomBarState: MutableState<Boolean>, navController: NavHostController, backStackEntry: NavBackStackEntry) {
    val model = hiltViewModel<AllGamesScreenViewModel>()

    // Keyed on Unit, so this runs once when the destination enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        bottomBarState.value = true
        model.getAllGames()
        model.getAllThrows()
    }

    // Remembered per controller, so recompositions pass the screen the same lambda.
    val navigateToStatistic = remember(navController) {
        createNavigateToStatistic(navController)
    }
    AllGamesScreen(model, navigateToStatistic)
}

/**
 * For id 5 this navigates to "StatisticAfter/5/" followed by the AllGames route.
 */
private fun createNavigateToStatistic(navController: NavHostController): (Long) -> Unit =
    { statisticId ->
        navController.navigate("StatisticAfter/${statisticId}/${BottomNavItem.AllGames.screen_route}")
    }
