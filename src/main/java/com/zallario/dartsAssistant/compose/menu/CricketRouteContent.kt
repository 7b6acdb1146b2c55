/*
 * Shows the cricket game destination: it reads the game id from the route, hides the bottom bar,
 * and passes a Hilt view model plus sound and finish callbacks to the cricket screen.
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
import com.zallario.dartsAssistant.compose.screen.CricketScreen
import com.zallario.dartsAssistant.util.logThis
import com.zallario.dartsAssistant.viewmodel.CricketScreenViewModel
import kotlin.Unit

@Composable
internal fun AnimatedContentScope.CricketRouteContent(
    bottomBarState: MutableState<Boolean>,
    isLandscape: Boolean,
    isGamePaused: Boolean,
    actions: MainActivityActions,
    navController: NavHostController,
    entry: NavBackStackEntry,
) {
    // Null when the entry has no arguments or no gameId string.
    val gameId = entry.arguments?.read { getStringOrNull("gameId") }
    logThis("CricketGameRoute with id: $gameId")

    val sharedViewModel: CricketScreenViewModel = hiltViewModel()

    // Unit is a constant key, so the effect runs once per entry into composition, not on
    // recomposition.
    LaunchedEffect(Unit, HideBottomBarEffect(bottomBarState))

    // Finishing navigates to the finish route with the same id, e.g. "42" gives "Finish/42".
    CricketScreen(
        sharedViewModel,
        isLandscape,
        isGamePaused,
        PlaySoundFunction(actions),
        { navController.navigate("Finish/$gameId") },
    )
}
