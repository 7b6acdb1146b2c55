/*
 * Builds the app's root screen content: a set of dialogs, a system back handler and the navigation
 * graph. Each dialog is shown only while its shared MutableState<Boolean> flag is true, and its
 * callbacks clear that flag to close it. Other code owns these flags, and the back handler below
 * sets two of them. Dialog actions go through the activity's models (player and game-throws) and
 * the NavHostController, so each dialog can change stored data and the back stack in a single tap.
 */
package com.zallario.dartsAssistant

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.AlertDialog
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.zallario.dartsAssistant.compose.AppTheme
import com.zallario.dartsAssistant.compose.menu.NavigationGraph
import com.zallario.dartsAssistant.compose.menu.bottom.BottomNavItem
import com.zallario.dartsAssistant.compose.screen.AddPlayersDialog
import com.zallario.dartsAssistant.compose.screen.BackButtonDialog
import com.zallario.dartsAssistant.compose.screen.BackButtonFinishDialog
import com.zallario.dartsAssistant.compose.screen.CreatePlayerDialog
import com.zallario.dartsAssistant.compose.screen.DartsScreen
import com.zallario.dartsAssistant.compose.state.MainAddPlayerUIState
import com.zallario.dartsAssistant.model.Player
import com.zallario.dartsAssistant.util.logThis

/**
 * Holds no state of its own. All dialog visibility lives in the injected MutableState flags, so
 * any holder of the same instances can open or close these dialogs.
 */
class MainScreenContent(
    private val activity: MainActivity,
    private val navController: NavHostController,
    private val mainAddPlayerUIState: State<MainAddPlayerUIState>,
    private val currentScreen: DartsScreen,
    private val bottomBarState: MutableState<Boolean>,
    private val windowSize: WindowSizeClass,
    private val showCreatePlayerDialog: MutableState<Boolean>,
    private val showBackButtonGameDialog: MutableState<Boolean>,
    private val showBackButtonFinishDialog: MutableState<Boolean>,
    private val showFilterPlayersDialog: MutableState<Boolean>,
    private val showDeleteAllGamesDialog: MutableState<Boolean>,
) {
    /**
     * Reads every flag on each recomposition. Several flags can be true at once, and then the
     * matching dialogs are all composed in the order below.
     */
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        if(showCreatePlayerDialog.value) {
            // Keyed on activity, so the same lambda instance is reused across recompositions until
            // the activity reference changes. The dialog closes right after the create call.
            val onCreatePlayer = remember(activity) {
                { username: String ->
                    activity.mainAddPlayerModel.createNewPlayer(username, 0, 0)
                    showCreatePlayerDialog.value = false
                }
            }
            val onDismissCreatePlayer = remember {
                {
                    showCreatePlayerDialog.value = false
                }
            }
            CreatePlayerDialog(
                onCreatePlayer = onCreatePlayer,
                onDismiss = onDismissCreatePlayer,
            )
        }

        if(showBackButtonGameDialog.value) {
            // Confirming navigates up one entry and keeps the game data. The "abort" path below
            // deletes it instead.
            val onBackConfirm = remember(navController) {
                {
                    navController.navigateUp()
                    showBackButtonGameDialog.value = false
                }
            }
            // The order matters: the last game is deleted before the stack is popped back to Home.
            val onNewGame: () -> Unit = remember(activity, navController) {
                {
                    showBackButtonGameDialog.value = false
                    activity.mainGameThrowsModel.deleteLastGame()
                    // With inclusive=false, every entry above the Home route is removed and Home
                    // itself stays as the top destination.
                    navController.popBackStack(BottomNavItem.Home.screen_route, false)
                }
            }

            val onBackDismiss = remember {
                {
                    showBackButtonGameDialog.value = false
                }
            }
            BackButtonDialog(
                onSaveGameButtonClicked = onBackConfirm,
                onAbortGameButtonClicked = onNewGame,
                onDismissRequest = onBackDismiss
            )
        }

        if(showBackButtonFinishDialog.value) {
            // Wired to the "don't save" button. It pops back to Home, deletes the last game and
            // then asks the activity to show an interstitial ad.
            val onFinishGame = remember(navController, activity) {
                {
                    navController.popBackStack(BottomNavItem.Home.screen_route, false)
                    showBackButtonFinishDialog.value = false
                    activity.mainGameThrowsModel.deleteLastGame()
                    activity.showInterstitialAds()
                }
            }
            // Wired to the "save" button. It does the same as the path above but leaves the last
            // game in place.
            val onRematch = remember(navController, activity) {
                {
                    navController.popBackStack(BottomNavItem.Home.screen_route, false)
                    showBackButtonFinishDialog.value = false
                    activity.showInterstitialAds()
                }
            }

            val onBackDismiss = remember {
                {
                    showBackButtonFinishDialog.value = false
                }
            }
            BackButtonFinishDialog(
                onDontSaveButtonClicked = onFinishGame,
                onSaveButtonClicked = onRematch,
                onDismissRequest = onBackDismiss
            )
        }

        if(showFilterPlayersDialog.value) {

            // Read from the state on every recomposition, so the dialog list follows model updates
            // while the dialog is open.
            val playersList = mainAddPlayerUIState.value.playersList

            val onDismiss = remember {
                {
                    showFilterPlayersDialog.value = false
                }
            }
            val onCheckBoxClick = remember(activity) {
                { player: Player ->
                    activity.mainAddPlayerModel.updateSelectedInCheckBox(player)
                }
            }
            // Keyed on the State object rather than its value, so the list is read when the button
            // is pressed and never captured stale. The Boolean argument is ignored. Each player is
            // rebuilt with only the fourth constructor field set to false and is saved with its
            // own updatePlayer call.
            val onCloseClick = remember(mainAddPlayerUIState, activity) {
                { _: Boolean ->
                    // Clear the checkbox flag on every player before closing the filter
                    mainAddPlayerUIState.value.playersList.forEach { player ->
                        val playerUpdated = Player(
                            player.id,
                            player.username,
                            player.displayOrder,
                            false,
                            player.addedToGame,
                            player.level,
                            player.selected
                        )
                        activity.mainAddPlayerModel.updatePlayer(playerUpdated)
                    }
                    showFilterPlayersDialog.value = false
                }
            }

            AddPlayersDialog(
                playersList = playersList,
                onDismiss = onDismiss,
                isForFilterPlayers = true,
                onCheckBoxClick = onCheckBoxClick,
                onCloseClick = onCloseClick
            )
        }

        if(showDeleteAllGamesDialog.value) {
            // The theme colours are read here in composable scope, because the AlertDialog
            // parameters need plain values.
            val backgroundColor = AppTheme.colors.cardsBackgroundColor
            val darkGrayWhite = AppTheme.colors.darkGrayWhite
            val onDismissDeleteAllGamesDialogClick = remember {
                {
                    showDeleteAllGamesDialog.value = false
                }
            }
            // Uses the Material 2 AlertDialog with an empty title and no dismiss button.
            // DeleteAllGamesRow is the only content and receives the flag so it can close the
            // dialog itself.
            AlertDialog(
                title = {},
                onDismissRequest = onDismissDeleteAllGamesDialogClick,
                confirmButton = {
                    DeleteAllGamesRow(
                        activity = activity,
                        showDeleteAllGamesDialog = showDeleteAllGamesDialog
                    )
                },
                dismissButton = {},
                backgroundColor = backgroundColor,
                contentColor = darkGrayWhite
            )
        }

        // Keyed on currentScreen so each screen gets a fresh lambda. Game and Cricket ask for
        // confirmation, Finish shows the finish dialog, Home closes the activity, and every other
        // screen simply navigates up.
        val onBack: () -> Unit = remember(currentScreen, navController, activity) {
            {
                logThis("onBack currentScreen= $currentScreen")
                when (currentScreen) {
                    DartsScreen.Game -> showBackButtonGameDialog.value = true
                    DartsScreen.Cricket -> showBackButtonGameDialog.value = true
                    DartsScreen.Finish -> showBackButtonFinishDialog.value = true
                    DartsScreen.StatisticAfter -> navController.navigateUp()
                    DartsScreen.Home -> activity.finish()
                    else -> navController.navigateUp()
                }
            }
        }

        // Takes over the system back press while this content is in composition, sending it to the
        // screen-specific logic above.
        BackHandler(
            onBack = onBack
        )

        // Passes the game-dialog flag as a plain value, so the graph recomposes whenever that
        // dialog opens or closes. The activity is also passed as activityActions.
        NavigationGraph(
            navController = navController,
            bottomBarState = bottomBarState,
            settingsScreenViewModel = activity.settingsScreenViewModel,
            showBackButtonGameDialog = showBackButtonGameDialog.value,
            activityActions = activity,
            widthSize = windowSize.widthSizeClass,
            innerPadding = innerPadding
        )
    }
}
