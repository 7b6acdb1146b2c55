/*
 * Shows the standard game destination: it reads the game id, hides the bottom bar, and wires a
 * Hilt view model to the game screen with callbacks for sounds, spoken scores and finishing.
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
import com.zallario.dartsAssistant.compose.screen.GameScreen
import com.zallario.dartsAssistant.util.logThis
import com.zallario.dartsAssistant.viewmodel.GameScreenViewModel
import kotlin.Unit

/**
 * Content of the game route inside a navigation host. Landscape and the pause flag are read on
 * each composition.
 */
@Composable
internal fun AnimatedContentScope.GameRouteContent(
    bottomBarState: MutableState<Boolean>,
    isLandscape: Boolean,
    isGamePaused: Boolean,
    actions: MainActivityActions,
    navController: NavHostController,
    entry: NavBackStackEntry,
) {
    // Null when the entry has no arguments or no gameId string.
    val gameId = entry.arguments?.read { getStringOrNull("gameId") }
    logThis("GameRoute with id: $gameId")

    // Comes from the composition's ViewModel store owner, so recomposition reuses the same
    // instance.
    val sharedViewModel: GameScreenViewModel = hiltViewModel()

    // Unit is a constant key, so the bar is hidden once per entry into composition.
    LaunchedEffect(Unit, HideBottomBarEffect(bottomBarState))

    GameScreen(
        sharedViewModel,
        isLandscape,
        isGamePaused,
        PlaySoundFunction(actions),
        actions::sayScore,
        { navController.navigate("Finish/$gameId") }
    )
}
