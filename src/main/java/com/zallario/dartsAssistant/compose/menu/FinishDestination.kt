/*
 * Reads the gameId argument, hides the bottom bar and loads the last game once on entry, then
 * connects FinishScreen's buttons to navigation. Statistics opens a route built from gameId. Save
 * and don't save both pop back to Home, which stays on the stack, and then show an interstitial
 * ad. Undo steps back one screen to the previous destination.
 */
package com.zallario.dartsAssistant.compose.menu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.savedstate.read
import com.zallario.dartsAssistant.MainActivityActions
import com.zallario.dartsAssistant.compose.menu.bottom.BottomNavItem
import com.zallario.dartsAssistant.compose.screen.FinishScreen
import com.zallario.dartsAssistant.viewmodel.FinishScreenViewModel

/**
 * Screen for the finish route. It hides the bottom bar and offers statistics, undo of the last
 * throw, and saving or not saving the game.
 */
@Composable
internal fun AnimatedContentScope.FinishDestination(
    bottomBarState: MutableState<Boolean>,
    isLandscape: Boolean,
    navController: NavHostController,
    actions: MainActivityActions,
    navBackStackEntry: NavBackStackEntry
) {
    // This is null when the entry has no arguments or no gameId string.
    val gameId = navBackStackEntry.arguments?.read { getStringOrNull("gameId") }
    val viewModel = hiltViewModel<FinishScreenViewModel>()
    // Keyed on Unit, so it runs once each time the destination enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        bottomBarState.value = false
        viewModel.getLastGame()
    }
    // For example, gameId "7" makes the statistics button navigate to "StatisticAfter/7/Finish".
    // Because inclusive is false, Home is the visible screen after either save choice.
    FinishScreen(
        viewModel = viewModel,
        landscape = isLandscape,
        onStatisticsButtonClicked = {
            navController.navigate("StatisticAfter/${gameId}/Finish")
        },
        onDontSaveButtonClicked = {
            navController.popBackStack(
                route = BottomNavItem.Home.screen_route,
                inclusive = false
            )
            actions.showInterstitialAds()
        },
        onSaveButtonClicked = {
            navController.popBackStack(
                route = BottomNavItem.Home.screen_route,
                inclusive = false
            )
            actions.showInterstitialAds()
        },
        undoLastThrowButtonClicked = {
            navController.navigateUp()
        }
    )
}
