/*
 * Shows HomeScreen with its view model and makes the bottom bar visible on entry. It turns each
 * game id and mode emitted by the view model into navigation: X01 games open the Game route and
 * any other mode opens the Cricket route.
 */
package com.zallario.dartsAssistant.compose.menu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zallario.dartsAssistant.compose.screen.GameMode
import com.zallario.dartsAssistant.compose.screen.HomeScreen
import com.zallario.dartsAssistant.util.collectAsEffect
import com.zallario.dartsAssistant.util.logThis
import com.zallario.dartsAssistant.viewmodel.HomeScreenViewModel

@Composable
internal fun AnimatedContentScope.HomeDestination(
    bottomBarState: MutableState<Boolean>,
    navController: NavHostController,
    isLandscape: Boolean,
    navBackStackEntry: NavBackStackEntry
) {
    val viewModel = hiltViewModel<HomeScreenViewModel>()
    // Runs once when the destination enters composition, so the bar reappears after returning from
    // screens that hid it.
    LaunchedEffect(Unit) {
        bottomBarState.value = true
    }
    // Ids of zero or below are ignored, so a default or reset value does not start a game.
    viewModel.gameIdWithMode.collectAsEffect { gameIdWithMode ->
        if (gameIdWithMode.gameId > 0L) {
            logThis("Start game with Id: ${gameIdWithMode.gameId}")
            // For example, id 5 with X01 navigates to "Game/5", and id 5 with any other mode
            // navigates to "Cricket/5".
            if (gameIdWithMode.gameMode == GameMode.X01) {
                navController.navigate("Game/${gameIdWithMode.gameId}")
            } else {
                navController.navigate("Cricket/${gameIdWithMode.gameId}")
            }
        }
    }
    HomeScreen(homeViewModel = viewModel, isLandscape)
}
