package com.zallario.dartsAssistant.compose.menu

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zallario.dartsAssistant.MainActivityActions
import com.zallario.dartsAssistant.compose.screen.GameScreen
import com.zallario.dartsAssistant.util.logThis
import com.zallario.dartsAssistant.viewmodel.GameScreenViewModel
import kotlin.Unit
import kotlin.jvm.internal.Ref

/**
 * Content of the game route inside a navigation host. Landscape is read from a shared ref on each
 * composition, while the pause flag is fixed when this object is built.
 */
internal class GameRouteContent(
    private val bottomBarState: MutableState<Boolean>,
    private val isLandscape: Ref.BooleanRef,
    private val isGamePaused: Boolean,
    private val actions: MainActivityActions,
    private val navController: NavHostController,
) : @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The id is only logged and forwarded to the finish route; when the argument is absent the
        // route becomes "Finish/null".
        val gameId = entry.arguments?.getString("gameId")
        logThis("GameRoute with id: $gameId")

        val sharedViewModel: GameScreenViewModel = hiltViewModel()

        // Keyed on Unit, so the bar is hidden once when this entry enters composition, not on
        // every recomposition.
        LaunchedEffect(Unit, HideBottomBarEffect(bottomBarState))

        GameScreen(
            sharedViewModel,
            isLandscape.element,
            isGamePaused,
            PlaySoundFunction(actions),
            actions::sayScore,
            { navController.navigate("Finish/$gameId") }
        )
    }
}
