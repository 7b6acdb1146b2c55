/*
 * Connects the after-game statistics view model to its screen and navigation: the launched effect
 * loads the last game into the view model, and the screen reports which game and mode to resume
 * through a callback.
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
import com.zallario.dartsAssistant.compose.screen.StatisticAfterGameScreen
import com.zallario.dartsAssistant.viewmodel.StatisticAfterGameScreenViewModel

/**
 * Composable route for the after-game statistics screen; it hides the bottom bar and routes
 * continue to the game screen matching its mode; delete goes back.
 */
@Composable
internal fun AnimatedContentScope.StatisticAfterGameRoute(
    bottomBarState: MutableState<Boolean>,
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
) {
    val viewModel = hiltViewModel<StatisticAfterGameScreenViewModel>()

    // Runs once per entry into composition rather than per recomposition; the bottom bar flag is
    // the caller's shared state, which the players and statistics routes set back to true.
    LaunchedEffect(Unit) {
        bottomBarState.value = false
        viewModel.getLastGame()
    }

    StatisticAfterGameScreen(
        viewModel = viewModel,
        onContinueGameClicked = { gameIdWithMode ->
            if (gameIdWithMode.gameMode == GameMode.X01) {
                // Routes are built by string concatenation, so game id 7 yields "Game/7" for X01
                // and "Cricket/7" for every other mode.
                navController.navigate("Game/" + gameIdWithMode.gameId)
            } else {
                navController.navigate("Cricket/" + gameIdWithMode.gameId)
            }
        },
        onDeleteButtonClicked = {
            navController.navigateUp()
        },
    )
}
