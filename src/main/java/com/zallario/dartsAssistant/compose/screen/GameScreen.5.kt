package com.zallario.dartsAssistant.compose.screen

import android.util.Log
import androidx.compose.runtime.State
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.tooling.preview.Preview
import com.zallario.dartsAssistant.R
import com.zallario.dartsAssistant.compose.AppTheme
import com.zallario.dartsAssistant.compose.model.OtherApp
import com.zallario.dartsAssistant.compose.state.GameUIState
import com.zallario.dartsAssistant.model.Throw
import com.zallario.dartsAssistant.viewmodel.GameScreenViewModel
import androidx.compose.runtime.Composable

// Handles a number button press: works out the multiplier, checks check-in and
// overthrow, plays the matching sound and stores the throw.
private fun submitThrow(
    earlyActiveThrowStackviewModel: GameScreenViewModel,
    playSound: (Int) -> Unit,
    say: (String) -> Unit,
    earlyActiveThrowStacks: State<GameUIState>,
    numberString: String,

    ) {
    var multiplier = 1

    // Manual input is ignored while the dart bot is throwing.
    if (!earlyActiveThrowStackviewModel.dartBotIsActive) {

        // Double wins over triple if both flags are somehow set; the press helpers below keep them
        // mutually exclusive.
        if (earlyActiveThrowStacks.value.doubleButtonIsPressed) {
            multiplier = 2
        } else {
            if (earlyActiveThrowStacks.value.tripleButtonIsPressed) {
                multiplier = 3
            }
        }

        // An absent game yields an empty list, which the index check below rejects.
        val players = earlyActiveThrowStacks.value.game?.players ?: emptyList()

        // Skips the throw entirely when there are no players or the index is out of range, so no
        // sound plays and nothing is stored.
        if (earlyActiveThrowStackviewModel.currentPlayerIndex < players.size && players.isNotEmpty() && earlyActiveThrowStackviewModel.currentPlayerIndex >= 0) {

            val playerState = players[earlyActiveThrowStackviewModel.currentPlayerIndex]

            //get all throws from the current player in the current leg
            val throwsByPlayer =
                earlyActiveThrowStacks.value.throwsList.filter { it.playerId == playerState.id && it.currentLeg == earlyActiveThrowStackviewModel.currentLeg }

            // Filters by the same player id again, so it holds the same throws as throwsByPlayer.
            val throwsByPlayer2 =
                throwsByPlayer.filter { it.playerId == playerState.id }

            // Only this leg's throws are passed, so check-in is judged per leg; an unknown game
            // falls back to an empty check-in mode.
            val checkedIn = earlyActiveThrowStackviewModel.checkCheckInPassed(
                throwsByPlayer2,
                earlyActiveThrowStacks.value.game?.checkInMode ?: "",
                multiplier,
                numberString.toIntOrNull() ?: 0
            )
            // Must run before isOverthrow is read below, since that flag is taken from the view
            // model rather than returned.
            earlyActiveThrowStackviewModel.checkOverThrow(
                multiplier,
                numberString.toIntOrNull() ?: 0
            )

            //get all throws from the current player for the current round
            val currentRoundThrowStack =
                throwsByPlayer.filter { it.currentRound == earlyActiveThrowStackviewModel.currentRound }

            // Running total for this player's round including this dart, e.g. a stored single 20
            // plus triple 19 now gives 20 + 57 = 77.
            val newThrow =
                currentRoundThrowStack.sumOf { it.throwInt * it.multiplier } + ((numberString.toIntOrNull()
                    ?: 0) * multiplier)

            // Points actually scored this round: the raw total minus what earlier darts lost to
            // overthrow and to failed check-in, so busted darts are not announced.
            val newPoints =
                newThrow - currentRoundThrowStack.sumOf {
                    it.throwOverthrow
                } - currentRoundThrowStack.sumOf {
                    it.throwCheckInOverthrow * it.multiplier
                }

            // Guards against a second tap storing a duplicate throw while the previous one is
            // still being written; the flag is set here and not cleared in this function.
            if (!earlyActiveThrowStackviewModel.isAddingThrowToDatabase) {
                earlyActiveThrowStackviewModel.isAddingThrowToDatabase = true
                if (!earlyActiveThrowStackviewModel.isOverthrow && checkedIn) {
                    playSound(R.raw.dartarrow)
                    // Two darts already stored means this is the third dart of the round, so the
                    // round total is spoken only once per round.
                    if (currentRoundThrowStack.size == 2) {
                        say(newPoints.toString())
                    }
                } else {
                    playSound(R.raw.overthrow)
                }

                earlyActiveThrowStackviewModel.addThrow(
                    dart1 = Throw(
                        throwInt = numberString.toInt(),
                        multiplier = multiplier,
                        throwOverthrow = if (earlyActiveThrowStackviewModel.isOverthrow) newThrow else 0,
                        throwCheckInOverthrow = if (!checkedIn) numberString.toIntOrNull()
                            ?: 0 else 0,
                        possibleCheckOut = earlyActiveThrowStackviewModel.possibleCheckOut,
                        currentRound = earlyActiveThrowStackviewModel.currentRound,
                        checkedIn = checkedIn,
                        currentLeg = earlyActiveThrowStackviewModel.currentLeg,
                        currentSet = earlyActiveThrowStackviewModel.currentSet,
                        playerId = playerState.id,
                        sumOFCorrectionsIfWinForLegsInCurrentSet = earlyActiveThrowStackviewModel.sumOFCorrectionsIfWinForLegsInCurrentSet,
                        sumOFCorrectionsIfWinForSet = earlyActiveThrowStackviewModel.sumOFCorrectionsIfWinForSet,
                        matchId = earlyActiveThrowStacks.value.game?.id ?: 0
                    )
                )
            }
            Log.d(
                "CurrentPlayer:",
                playerState.id.toString()
            )
        }
    }
}


private fun pressDoubleWithSound(
    playSound: (Int) -> Unit,
    earlyActiveThrowStackviewModel: GameScreenViewModel,
    earlyActiveThrowStacks: State<GameUIState>,
    pressed: Boolean,
) {
    playSound(R.raw.double_sound)
    // Double and triple are exclusive, so pressing double clears triple before setting its own
    // state.
    if (earlyActiveThrowStacks.value.tripleButtonIsPressed) {
        earlyActiveThrowStackviewModel.pressTripleButton(false)
    }
    earlyActiveThrowStackviewModel.pressDoubleButton(
        pressed
    )
}

private fun pressTripleWithSound(
    playSound: (Int) -> Unit,
    earlyActiveThrowStackviewModel: GameScreenViewModel,
    earlyActiveThrowStacks: State<GameUIState>,
    pressed: Boolean,
) {
    // Triple uses the same sound resource as double.
    playSound(R.raw.double_sound)
    // Pressing triple clears double first, keeping at most one multiplier active.
    if (earlyActiveThrowStacks.value.doubleButtonIsPressed) {
        earlyActiveThrowStackviewModel.pressDoubleButton(false)
    }
    earlyActiveThrowStackviewModel.pressTripleButton(
        pressed
    )
}

/**
 * Same flow as submitThrow: multiplier from the pressed button, check-in and overthrow checks,
 * sound, then the stored throw.
 */
private fun submitThrowAlt(
    earlyActiveThrowStackviewModel: GameScreenViewModel,
    playSound: (Int) -> Unit,
    say: (String) -> Unit,
    earlyActiveThrowStacks: State<GameUIState>,
    numberString: String,

    ) {
    var multiplier = 1

    if (!earlyActiveThrowStackviewModel.dartBotIsActive) {

        if (earlyActiveThrowStacks.value.doubleButtonIsPressed) {
            multiplier = 2
        } else {
            if (earlyActiveThrowStacks.value.tripleButtonIsPressed) {
                multiplier = 3
            }
        }

        val players = earlyActiveThrowStacks.value.game?.players ?: emptyList()

        if (earlyActiveThrowStackviewModel.currentPlayerIndex < players.size && players.isNotEmpty() && earlyActiveThrowStackviewModel.currentPlayerIndex >= 0) {

            val playerState = players[earlyActiveThrowStackviewModel.currentPlayerIndex]

            //get all throws from the current player in the current leg
            val throwsByPlayer =
                earlyActiveThrowStacks.value.throwsList.filter { it.playerId == playerState.id && it.currentLeg == earlyActiveThrowStackviewModel.currentLeg }

            val throwsByPlayer2 =
                throwsByPlayer.filter { it.playerId == playerState.id }

            val checkedIn = earlyActiveThrowStackviewModel.checkCheckInPassed(
                throwsByPlayer2,
                earlyActiveThrowStacks.value.game?.checkInMode ?: "",
                multiplier,
                numberString.toIntOrNull() ?: 0
            )
            earlyActiveThrowStackviewModel.checkOverThrow(
                multiplier,
                numberString.toIntOrNull() ?: 0
            )

            //get all throws from the current player for the current round
            val currentRoundThrowStack =
                throwsByPlayer.filter { it.currentRound == earlyActiveThrowStackviewModel.currentRound }

            // Round total including this dart, computed as in submitThrow.
            val newThrow =
                currentRoundThrowStack.sumOf { it.throwInt * it.multiplier } + ((numberString.toIntOrNull()
                    ?: 0) * multiplier)

            val newPoints =
                newThrow - currentRoundThrowStack.sumOf {
                    it.throwOverthrow
                } - currentRoundThrowStack.sumOf {
                    it.throwCheckInOverthrow * it.multiplier
                }


            // Blocks duplicate stores while a throw is being added; the flag stays set after this
            // call.
            if (!earlyActiveThrowStackviewModel.isAddingThrowToDatabase) {
                earlyActiveThrowStackviewModel.isAddingThrowToDatabase = true
                if (!earlyActiveThrowStackviewModel.isOverthrow && checkedIn) {
                    playSound(R.raw.dartarrow)
                    if (currentRoundThrowStack.size == 2) {
                        say(newPoints.toString())
                    }
                } else {
                    playSound(R.raw.overthrow)
                }

                // toInt throws on a non-numeric label, unlike the toIntOrNull fallbacks above.
                earlyActiveThrowStackviewModel.addThrow(
                    dart1 = Throw(
                        throwInt = numberString.toInt(),
                        multiplier = multiplier,
                        throwOverthrow = if (earlyActiveThrowStackviewModel.isOverthrow) newThrow else 0,
                        throwCheckInOverthrow = if (!checkedIn) numberString.toIntOrNull()
                            ?: 0 else 0,
                        possibleCheckOut = earlyActiveThrowStackviewModel.possibleCheckOut,
                        currentRound = earlyActiveThrowStackviewModel.currentRound,
                        checkedIn = checkedIn,
                        currentLeg = earlyActiveThrowStackviewModel.currentLeg,
                        currentSet = earlyActiveThrowStackviewModel.currentSet,
                        playerId = playerState.id,
                        sumOFCorrectionsIfWinForLegsInCurrentSet = earlyActiveThrowStackviewModel.sumOFCorrectionsIfWinForLegsInCurrentSet,
                        sumOFCorrectionsIfWinForSet = earlyActiveThrowStackviewModel.sumOFCorrectionsIfWinForSet,
                        matchId = earlyActiveThrowStacks.value.game?.id ?: 0
                    )
                )
            }
            Log.d(
                "CurrentPlayer:",
                playerState.id.toString()
            )
        }
    }
}


private fun pressDoubleWithSoundAlt(
    playSound: (Int) -> Unit,
    earlyActiveThrowStackviewModel: GameScreenViewModel,
    earlyActiveThrowStacks: State<GameUIState>,
    pressed: Boolean,
) {
    playSound(R.raw.double_sound)
    // Keeps double and triple exclusive by clearing triple first.
    if (earlyActiveThrowStacks.value.tripleButtonIsPressed) {
        earlyActiveThrowStackviewModel.pressTripleButton(false)
    }
    earlyActiveThrowStackviewModel.pressDoubleButton(
        pressed
    )
}

private fun pressTripleWithSoundAlt(
    playSound: (Int) -> Unit,
    earlyActiveThrowStackviewModel: GameScreenViewModel,
    earlyActiveThrowStacks: State<GameUIState>,
    pressed: Boolean,
) {
    playSound(R.raw.double_sound)
    // Clears double before triple is set so only one multiplier is active.
    if (earlyActiveThrowStacks.value.doubleButtonIsPressed) {
        earlyActiveThrowStackviewModel.pressDoubleButton(false)
    }
    earlyActiveThrowStackviewModel.pressTripleButton(
        pressed
    )
}


private fun openOtherApp(uriHandler: UriHandler, it: OtherApp) {
    // Opens the app's link through the platform URI handler.
    uriHandler.openUri(it.appURL)
}

private fun openOtherAppAlt(uriHandler: UriHandler, it: OtherApp) {
    uriHandler.openUri(it.appURL)
}

@Composable
@Preview(widthDp = 640, heightDp = 360)
fun GameScreenPreview() {
    AppTheme(useDarkTheme = false) {
    }
}
