/*
 * Connects the top AppBar to behaviour that depends on the current screen. MainAppBarContent reads
 * the voice-caller and audio flags, decides whether a back arrow is shown and gives AppBar three
 * lambdas. The menu lambda calls onMenuAction and the back lambda calls onBackAction. Both branch
 * on currentScreen and then flip one of the shared dialog MutableStates, call into MainActivity or
 * navigate up. The voice lambda acts only on the Game screen.
 */
package com.zallario.dartsAssistant

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import com.zallario.dartsAssistant.compose.menu.top.AppBar
import com.zallario.dartsAssistant.compose.screen.DartsScreen

@Composable
fun MainAppBarContent(
    navController: NavHostController,
    currentScreen: DartsScreen,
    activity: MainActivity,
    isVoiceCallerOn: State<Boolean?>,
    isAudioOn: State<Boolean?>,
    showCreatePlayerDialog: MutableState<Boolean>,
    showFilterPlayersDialog: MutableState<Boolean>,
    showDeleteAllGamesDialog: MutableState<Boolean>,
    showBackButtonGameDialog: MutableState<Boolean>,
    showBackButtonFinishDialog: MutableState<Boolean>,
) {
    val context = LocalContext.current
    // Both flags are unwrapped with !!, so the states must hold non-null values before this
    // composes, or it throws a NullPointerException.
    val isVoiceCallerOnValue = isVoiceCallerOn.value!!
    val isAudioOnValue = isAudioOn.value!!

    // The back arrow appears only when there is a back stack entry to return to and the screen is
    // Game, Finish, StatisticAfter or Cricket. For example, Players shows no back arrow even when
    // it has a back stack entry.
    val showBackAgain =
        navController.previousBackStackEntry != null && (currentScreen == DartsScreen.Game
                || currentScreen == DartsScreen.Finish
                || currentScreen == DartsScreen.StatisticAfter
                || currentScreen == DartsScreen.Cricket)
    AppBar(
        {
            onMenuAction(
                currentScreen,
                activity,
                context,
                showCreatePlayerDialog,
                showFilterPlayersDialog,
                showDeleteAllGamesDialog
            )
        },
        {
            if (currentScreen == DartsScreen.Game) {
                activity.mainGameThrowsModel.toggleVoiceCaller()
            }
        },
        isVoiceCallerOnValue,
        isAudioOnValue,
        currentScreen,
        showBackAgain,
        {
            onBackAction(
                currentScreen,
                navController,
                showBackButtonGameDialog,
                showBackButtonFinishDialog
            )
        },
    )
}

// The app bar action button does something different on each screen
private fun onMenuAction(
    currentScreen: DartsScreen,
    activity: MainActivity,
    context: Context,
    showCreatePlayerDialog: MutableState<Boolean>,
    showFilterPlayersDialog: MutableState<Boolean>,
    showDeleteAllGamesDialog: MutableState<Boolean>
) {
    when (currentScreen) {
        // Both game screens toggle audio. Any screen not listed here, such as Finish or
        // StatisticAfter, falls through to sharing.
        DartsScreen.Game, DartsScreen.Cricket -> activity.settingsScreenViewModel.toggleAudio()
        DartsScreen.Players -> showCreatePlayerDialog.value = true
        DartsScreen.StatisticsAll -> showFilterPlayersDialog.value = true
        DartsScreen.AllGames -> showDeleteAllGamesDialog.value = true
        else -> activity.shareBtnWasPressed(context)
    }
}

private fun onBackAction(
    currentScreen: DartsScreen,
    navController: NavHostController,
    showBackButtonGameDialog: MutableState<Boolean>,
    showBackButtonFinishDialog: MutableState<Boolean>
) {
    when (currentScreen) {
        // Game and Cricket raise the same confirmation dialog instead of leaving at once, and
        // Finish raises its own dialog. Every other screen navigates up directly.
        DartsScreen.Game -> showBackButtonGameDialog.value = true
        DartsScreen.Cricket -> showBackButtonGameDialog.value = true
        DartsScreen.Finish -> showBackButtonFinishDialog.value = true
        DartsScreen.StatisticAfter -> navController.navigateUp()
        else -> navController.navigateUp()
    }
}
