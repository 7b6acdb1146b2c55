/*
 * Shows the players list as a navigation destination: on first composition it makes the bottom bar
 * visible and has the view model load all players, which PlayersScreen then displays.
 */
package com.zallario.dartsAssistant.compose.menu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import com.zallario.dartsAssistant.compose.screen.PlayersScreen
import com.zallario.dartsAssistant.viewmodel.PlayersScreenViewModel

internal class PlayersRoute(
    private val bottomBarState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        val viewModel = hiltViewModel<PlayersScreenViewModel>()

        // Keyed on Unit, so this runs once when the destination enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) {
            bottomBarState.value = true
            viewModel.getAllPlayers()
        }

        PlayersScreen(viewModel)
    }
}
