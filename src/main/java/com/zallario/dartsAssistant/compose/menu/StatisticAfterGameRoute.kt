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
 * Composable route for the after-game statistics screen; it hides the bottom bar and routes a card
 * tap to the game screen matching its mode.
 */
internal class StatisticAfterGameRoute(
    private val bottomBarState: MutableState<Boolean>,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        val viewModel = hiltViewModel<StatisticAfterGameScreenViewModel>()

        // Keyed on Unit, so this runs once per entry into composition, not on every recomposition.
        LaunchedEffect(Unit) {
            bottomBarState.value = false
            viewModel.getLastGame()
        }

        StatisticAfterGameScreen(
            viewModel = viewModel,
            onCardClick = { gameIdWithMode ->
                if (gameIdWithMode.gameMode == GameMode.X01) {
                    // Only X01 games open the "Game/" route; every other mode falls through to
                    // "Cricket/".
                    navController.navigate("Game/" + gameIdWithMode.gameId)
                } else {
                    navController.navigate("Cricket/" + gameIdWithMode.gameId)
                }
            },
            onBack = {
                navController.navigateUp()
            },
        )
    }
}
