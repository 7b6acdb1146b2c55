package com.zallario.dartsAssistant.viewmodel

import android.util.Log

import com.zallario.dartsAssistant.model.Throw

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Collects every emission of the stored throws, converts them to model throws and rebuilds the
 * game screen state from them; the shared reference lets the caller read the latest list.
 */
internal class AllThrowsCollector(
    private val allThrows: Ref.ObjectRef<List<Throw>>,
    private val viewModel: GameScreenViewModel

) : FlowCollector<List<com.zallario.dartsAssistant.db.model.Throw>> {
    override suspend fun emit(value: List<com.zallario.dartsAssistant.db.model.Throw>) {
        allThrows.element =
            value.map {
                Throw(
                    it.id,
                    it.throwInt,
                    it.multiplier,
                    it.throwOverthrow,
                    it.throwCheckInOverthrow,
                    it.possibleCheckOut,
                    it.currentRound,
                    it.checkInPassed,
                    it.currentLeg,
                    it.currentSet,
                    it.playerId,
                    it.sumOFCorrectionsIfWinForLegsInCurrentSet,
                    it.sumOFCorrectionsIfWinForSet,
                    it.gameId,
                )
            }
        Log.d("allThrows", allThrows.element.size.toString())
        // With no throws left, play starts again from the first player.
        if (allThrows.element.isEmpty()) {
            viewModel.currentPlayerIndex = 0
        }
        viewModel._gameUiState.update {
            it.copy(
                allThrowsFromDb = allThrows.element,
            )
        }

        //after each change in database for throws (add, delete...) this function will be called.
        // After returning, undoing a throw or opening the game the UI variables
        // are restored from the last throw
        if (viewModel.returnButtonWasPressed || viewModel.undoLastThrowWasPressed || viewModel.isFirstOpenGame) {
            // The flags are cleared before restoring so that later emissions from ordinary throws
            // do not reset the round, leg and set again.
            viewModel.isFirstOpenGame = false
            viewModel.returnButtonWasPressed = false
            viewModel.undoLastThrowWasPressed = false
            if (allThrows.element.isNotEmpty()) {
                val lastThrow = allThrows.element.last()
                viewModel.currentRound = lastThrow.currentRound
                viewModel.currentLeg = lastThrow.currentLeg
                viewModel.currentSet = lastThrow.currentSet
                viewModel.sumOFCorrectionsIfWinForLegsInCurrentSet =
                    lastThrow.sumOFCorrectionsIfWinForLegsInCurrentSet
                viewModel.sumOFCorrectionsIfWinForSet = lastThrow.sumOFCorrectionsIfWinForSet

                val playerIdOfLastThrow = lastThrow.playerId
                val game = viewModel._gameUiState.value.game
                //view model for setting index currentPlayer
                val listOfPlayers = game?.players ?: emptyList()
                val playerOfLastThrow =
                    listOfPlayers.filter { it.id == playerIdOfLastThrow }
                if (playerOfLastThrow.isNotEmpty()) {
                    val playerVarOfLast = playerOfLastThrow.first()
                    // Always true once the filter matched, since the player was taken from this
                    // same list.
                    if (listOfPlayers.contains(playerVarOfLast)) {
                        viewModel.currentPlayerIndex =
                            listOfPlayers.indexOf(playerVarOfLast)
                    }
                }
                // Overthrow is taken only from this player's throws in the leg just restored, so
                // an overthrow in an earlier leg does not carry over.
                val playerThrows =
                    allThrows.element.filter { it.playerId == playerIdOfLastThrow }
                // throws of that player in the current leg

                val playerThrowsInSameLeg =
                    playerThrows.filter { it.currentLeg == viewModel.currentLeg }
                viewModel.overthrow =
                    playerThrowsInSameLeg.isNotEmpty() && playerThrowsInSameLeg.last().throwOverthrow != 0
            }
        }
        // These checks run on every emission, after restoring, so they see the restored round, leg
        // and player.
        viewModel.checkIfWinLegSetGame()
        viewModel.checkCurrentPlayer()
        viewModel.possibleThrows = viewModel.checkPossibleCheckOut()

        viewModel.pressDoubleButton(false)
        viewModel.pressTripleButton(false)

        // Cleared last, once the state reflects the new throw.
        viewModel.addingThrowToDatabase = false
    }
}
