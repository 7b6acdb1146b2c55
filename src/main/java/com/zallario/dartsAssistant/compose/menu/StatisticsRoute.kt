/*
 * Shows the saved-games statistics list: on first composition it turns the bottom bar on and loads
 * all games through the view model, which StatisticsScreen then renders.
 */
package com.zallario.dartsAssistant.compose.menu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import com.zallario.dartsAssistant.compose.screen.StatisticsScreen
import com.zallario.dartsAssistant.viewmodel.StatisticsScreenViewModel

@Composable
internal fun AnimatedContentScope.StatisticsRoute(
    bottomBarState: MutableState<Boolean>,
    backStackEntry: NavBackStackEntry,
) {
    val viewModel = hiltViewModel<StatisticsScreenViewModel>()

    // Keyed on Unit, so the load runs once per entry into composition, not per recomposition.
    LaunchedEffect(Unit) {
        bottomBarState.value = true
        viewModel.getAllGames()
    }

    StatisticsScreen(viewModel)
}
