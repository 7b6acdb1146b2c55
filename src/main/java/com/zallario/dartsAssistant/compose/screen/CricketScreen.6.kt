package com.zallario.dartsAssistant.compose.screen

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zallario.dartsAssistant.R
import com.zallario.dartsAssistant.compose.AppTheme
import com.zallario.dartsAssistant.compose.model.OtherApp
import com.zallario.dartsAssistant.compose.state.CricketUIState
import com.zallario.dartsAssistant.model.CricketPlayer
import com.zallario.dartsAssistant.model.Throw
import com.zallario.dartsAssistant.viewmodel.CricketScreenViewModel

private fun openOtherApp(uriHandler: UriHandler, otherApp: OtherApp) {
    uriHandler.openUri(otherApp.appURL)
}

private fun openOtherAppSecond(uriHandler: UriHandler, otherApp: OtherApp) {
    uriHandler.openUri(otherApp.appURL)
}

private fun addNumberThrow(
    cricketScreenViewModel: CricketScreenViewModel,
    playSound: (Int) -> Unit,
    uiState: State<CricketUIState>,
    numberString: String
) {
    // While the dart bot is throwing, taps on the number pad are ignored so a manual throw never
    // lands in the bot's turn.
    if (cricketScreenViewModel.dartBotIsActive) {
        return
    }
    val multiplier: Int;
    // Double is checked first, so if both toggles were ever set the throw is recorded as a double
    // (2), not a triple (3).
    if (uiState.value.doubleButtonIsPressed) {
        multiplier = 2
    } else if (uiState.value.tripleButtonIsPressed) {
        multiplier = 3
    } else {
        multiplier = 1
    }

    // A missing game yields an empty list, which makes the guard below skip the throw entirely.
    val playersList = uiState.value.game?.players ?: emptyList()

    // The index comes from the view model and can point past the players list, which is empty when
    // no game is loaded; without this guard the list lookup below would throw.
    if (cricketScreenViewModel.currentPlayerIndex < playersList.count() && !playersList.isEmpty() && cricketScreenViewModel.currentPlayerIndex >= 0) {
        val currentPlayer = playersList[cricketScreenViewModel.currentPlayerIndex]

        // The flag is set before addThrow so a second tap during the pending write plays no sound
        // and adds no duplicate throw; a tap that arrives while the flag is set is dropped, not
        // queued.
        if (cricketScreenViewModel.isAddingThrowToDatabase == false) {
            playSound(R.raw.dartarrow)
            cricketScreenViewModel.isAddingThrowToDatabase = true

            cricketScreenViewModel.addThrow(
                Throw(
                    0,
                    numberString.toInt(),
                    multiplier,
                    0,
                    0,
                    0,
                    cricketScreenViewModel.currentRound,
                    true,
                    cricketScreenViewModel.currentLeg,
                    cricketScreenViewModel.currentSet,
                    currentPlayer.id,
                    cricketScreenViewModel.sumOFCorrectionsIfWinForLegsInCurrentSet,
                    cricketScreenViewModel.sumOFCorrectionsIfWinForSet,
                    uiState.value.game?.id ?: 0
                ))
        }
        // Logged whenever the index is valid, even when the throw was dropped because a write was
        // still pending.
        Log.d("CurrentPlayer:", currentPlayer.id.toString())
    }
}

private fun toggleDouble(
    playSound: (Int) -> Unit,
    cricketScreenViewModel: CricketScreenViewModel,
    uiState: State<CricketUIState>,
    isActive: Boolean
) {
    playSound(R.raw.double_sound)
    // Double and triple are mutually exclusive: the other toggle is cleared before this one is
    // set, so the multiplier read when a number is tapped is never ambiguous.
    if (uiState.value.tripleButtonIsPressed) {
        cricketScreenViewModel.pressTripleButton(false)
    }
    cricketScreenViewModel.pressDoubleButton(isActive)
}

private fun toggleTriple(
    playSound: (Int) -> Unit,
    cricketScreenViewModel: CricketScreenViewModel,
    uiState: State<CricketUIState>,
    isActive: Boolean
) {
    // Same exclusivity as the double toggle: an active double is released before triple takes the
    // new state.
    playSound(R.raw.double_sound)
    if (uiState.value.doubleButtonIsPressed) {
        cricketScreenViewModel.pressDoubleButton(false)
    }
    cricketScreenViewModel.pressTripleButton(isActive)
}

private fun addNumberThrowSecond(
    cricketScreenViewModel: CricketScreenViewModel,
    playSound: (Int) -> Unit,
    uiState: State<CricketUIState>,
    numberString: String
) {
    // Same rules as addNumberThrow: bot turns ignore input, double takes precedence over triple,
    // and the pending-write flag drops repeated taps.
    if (cricketScreenViewModel.dartBotIsActive) {
        return
    }
    val multiplier: Int;
    if (uiState.value.doubleButtonIsPressed) {
        multiplier = 2
    } else if (uiState.value.tripleButtonIsPressed) {
        multiplier = 3
    } else {
        multiplier = 1
    }

    val playersList = uiState.value.game?.players ?: emptyList()

    if (cricketScreenViewModel.currentPlayerIndex < playersList.count() && !playersList.isEmpty() && cricketScreenViewModel.currentPlayerIndex >= 0) {


        val currentPlayer = playersList[cricketScreenViewModel.currentPlayerIndex]

        // Set before addThrow so a second tap during the pending write adds no duplicate throw.
        if (cricketScreenViewModel.isAddingThrowToDatabase == false) {
            playSound(R.raw.dartarrow)
            cricketScreenViewModel.isAddingThrowToDatabase = true

            cricketScreenViewModel.addThrow(
                Throw(
                    0,
                    numberString.toInt(),
                    multiplier,
                    0,
                    0,
                    0,
                    cricketScreenViewModel.currentRound,
                    true,
                    cricketScreenViewModel.currentLeg,
                    cricketScreenViewModel.currentSet,
                    currentPlayer.id,
                    cricketScreenViewModel.sumOFCorrectionsIfWinForLegsInCurrentSet,
                    cricketScreenViewModel.sumOFCorrectionsIfWinForSet,
                    uiState.value.game?.id ?: 0
                ))
        }
        Log.d("CurrentPlayer:", currentPlayer.id.toString())
    }
}

private fun toggleDoubleSecond(
    playSound: (Int) -> Unit,
    cricketScreenViewModel: CricketScreenViewModel,
    uiState: State<CricketUIState>,
    isActive: Boolean
) {
    playSound(R.raw.double_sound)
    // Clearing triple first keeps at most one multiplier toggle active.
    if (uiState.value.tripleButtonIsPressed) {
        cricketScreenViewModel.pressTripleButton(false)
    }
    cricketScreenViewModel.pressDoubleButton(isActive)
}

private fun toggleTripleSecond(
    playSound: (Int) -> Unit,
    cricketScreenViewModel: CricketScreenViewModel,
    uiState: State<CricketUIState>,
    isActive: Boolean
) {
    playSound(R.raw.double_sound)
    // Clearing double first keeps at most one multiplier toggle active.
    if (uiState.value.doubleButtonIsPressed) {
        cricketScreenViewModel.pressDoubleButton(false)
    }
    cricketScreenViewModel.pressTripleButton(isActive)
}

/**
 * Shows a player's name coloured by level and, only when points mode is ON, their points; an
 * optional green bar along the bottom edge marks the player it is drawn for.
 */
@Composable
fun PlayerNameAndPointsBox(
    cricketPlayer: CricketPlayer,
    showGreenLine: Boolean,
    pointsMode: CricketPointsMode,
    boxWidth: Dp,
    modifier: Modifier
) {
    Box(modifier = modifier.background(color = AppTheme.colors.systemGray6),
        contentAlignment = Alignment.BottomCenter
    ) {
        Column(
            modifier = Modifier
                .width(boxWidth)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = cricketPlayer.player.username,
                color = when (cricketPlayer.player.level) {
                    0 -> AppTheme.colors.colorTextLabel2
                    1 -> AppTheme.colors.systemGreen
                    2 -> AppTheme.colors.systemOrange
                    3 -> AppTheme.colors.systemRed
                    else -> AppTheme.colors.colorTextLabel2
                },
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )

            Text(
                text = if (pointsMode == CricketPointsMode.ON) cricketPlayer.points.toString() else "",
                color = AppTheme.colors.pointsColor,
                fontSize = 17.sp,
                fontWeight = FontWeight.ExtraBold
            )
        }

        // The bar sits at the bottom because the Box aligns its children to BottomCenter,
        // overlapping the column rather than pushing it up.
        if (showGreenLine) {
            Spacer(modifier = Modifier
                .height(11.dp)
                .width(boxWidth)
                .background(AppTheme.colors.systemGreen)
            )
        }
    }
}
