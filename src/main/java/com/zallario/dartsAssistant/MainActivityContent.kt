/*
 * Builds the root Compose UI for the main activity. It colours the status bar, then, inside a
 * full-screen surface, works out the current screen from the navigation back stack and passes it
 * to a scaffold with a top bar, a bottom bar and content. The dialog flags and the bottom-bar flag
 * are created here and handed to the bar and content composables, so a change made in one is read
 * by the others on the next recomposition. While a game or cricket route is current, that route's
 * gameId argument is copied into the throws model during composition.
 */
package com.zallario.dartsAssistant

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.savedstate.read
import com.zallario.dartsAssistant.compose.AppTheme
import com.zallario.dartsAssistant.compose.screen.DartsScreen
import com.zallario.dartsAssistant.util.logThis
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
internal class MainActivityContent(private val activity: MainActivity) :  @Composable () -> Unit {

    /**
     * This runs again whenever the back stack entry or the observed model state changes, and each
     * pass derives the screen and the bar flag again.
     */
    @Composable
    override fun invoke() {
        val systemUiController = rememberSystemUiController()
        val stateColor = AppTheme.colors.primary
        // Computed from the activity's window metrics and passed to the content so its layout can
        // follow the width and height classes.
        val sizeClass = calculateWindowSizeClass(activity)

        // SideEffect runs after every successful composition, so the status bar takes the theme's
        // primary colour with light icons each time.
        SideEffect {
            systemUiController.setStatusBarColor(
                color = stateColor,
                darkIcons = false
            )
        }
        Surface(
            modifier = Modifier
                .fillMaxSize(),
            color = AppTheme.colors.background
        ) {
            val navController = rememberNavController()
            val currentScreen by navController.currentBackStackEntryAsState()
            // Collected as state, so the content recomposes each time the model emits a new
            // add-player UI state.
            val shouldBeOpen = activity.mainAddPlayerModel.mainAddPlayerUIState.collectAsState()
            // The dialog flags use plain remember, so they go back to false after a configuration
            // change, unlike showBottomBar, which is saved.
            val showCreatePlayerDialog = remember { mutableStateOf(false) }
            val showDeleteAllGamesDialog = remember { mutableStateOf(false) }
            val showFilterPlayersDialog = remember { mutableStateOf(false) }
            val showBackButtonGameDialog = remember { mutableStateOf(false) }
            val showBackButtonFinishDialog = remember { mutableStateOf(false) }
            val showBottomBar = rememberSaveable { mutableStateOf(true) }
            // The LiveData values here are null until their first emission.
            val audioOn = activity.settingsScreenViewModel.isAudioOn.observeAsState()
            val voiceOn = activity.mainGameThrowsModel.isVoiceCallerOn.observeAsState()
            // The bottom bar is hidden while a game and its result screens are shown; their routes
            // carry arguments after the screen's name.
            when (currentScreen?.destination?.route?.substringBefore('/')) {
                // Any route not listed here, such as Cricket, keeps whatever value the flag
                // already had.
                DartsScreen.Finish.name -> showBottomBar.value = false
                DartsScreen.Game.name -> showBottomBar.value = false
                DartsScreen.Home.name -> showBottomBar.value = true
                DartsScreen.StatisticsAll.name -> showBottomBar.value = true
                DartsScreen.Players.name -> showBottomBar.value = true
                DartsScreen.Settings.name -> showBottomBar.value = true
                DartsScreen.StatisticAfter.name -> showBottomBar.value = false
            }
            // Routes that take parameters are matched on their placeholder text, ignoring case.
            // For example, the route "Game/{gameId}" with the argument "42" sets gameId to "42"
            // and yields Game. A missing argument stores an empty id.
            val currentDartsScreen = when {
                currentScreen?.destination?.route?.contains("Game/{gameId}", ignoreCase = true) == true -> {
                    activity.mainGameThrowsModel.gameId =
                        currentScreen?.arguments?.read { getStringOrNull("gameId") } ?: ""
                    logThis("GameID = " + activity.mainGameThrowsModel.gameId)
                    DartsScreen.Game
                }
                currentScreen?.destination?.route?.contains("Finish/{gameId}", ignoreCase = true) == true -> DartsScreen.Finish
                currentScreen?.destination?.route?.contains("StatisticAfter/{gameId}", ignoreCase = true) == true -> DartsScreen.StatisticAfter
                currentScreen?.destination?.route?.contains("Cricket/{gameId}", ignoreCase = true) == true -> {
                    activity.mainGameThrowsModel.gameId =
                        currentScreen?.arguments?.read { getStringOrNull("gameId") } ?: ""
                    logThis("CricketGameID = " + activity.mainGameThrowsModel.gameId)
                    DartsScreen.Cricket
                }
                else -> {
                    // Every other route must equal a DartsScreen name exactly for valueOf to
                    // succeed; before any back stack entry exists, Home is used.
                    DartsScreen.valueOf(currentScreen?.destination?.route ?: DartsScreen.Home.name)
                }
            }
            Log.d("CurrentScreen:",currentDartsScreen.name)
            // The same state holders go to both the top bar and the content, so either one can set
            // a flag the other reads. MainScreenContent is built first and then invoked with the
            // scaffold's inner padding.
            Scaffold(
                modifier = Modifier.fillMaxSize().background(AppTheme.colors.background),
                backgroundColor = AppTheme.colors.background,
                topBar = {
                    MainAppBarContent(
                        navController,
                        currentDartsScreen,
                        activity,
                        voiceOn,
                        audioOn,
                        showCreatePlayerDialog,
                        showFilterPlayersDialog,
                        showDeleteAllGamesDialog,
                        showBackButtonGameDialog,
                        showBackButtonFinishDialog,
                    )
                },
                bottomBar = {
                    MainBottomBarContent(navController , showBottomBar)
                },
                content = {
                    MainScreenContent(
                        activity,
                        navController,
                        shouldBeOpen,
                        currentDartsScreen,
                        showBottomBar,
                        sizeClass,
                        showCreatePlayerDialog,
                        showBackButtonGameDialog,
                        showBackButtonFinishDialog,
                        showFilterPlayersDialog,
                        showDeleteAllGamesDialog
                    )(it)
                }
            )
        }
    }
}
