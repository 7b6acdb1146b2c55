package com.zallario.dartsAssistant.viewmodel

import android.util.Log
import com.zallario.dartsAssistant.compose.state.CricketUIState
import com.zallario.dartsAssistant.db.model.Throw as ThrowDB
import com.zallario.dartsAssistant.model.Throw
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Collector for the cricket screen's throws flow; writes the mapped list into the shared ref so
 * the view model can read the latest list outside the flow.
 */
class AllThrowsCollector(private val allThrows: Ref.ObjectRef<List<Throw>>, private val model: CricketScreenViewModel): FlowCollector<List<ThrowDB>> {
    override suspend fun emit(value: List<ThrowDB>) {
        allThrows.element = value.map { ThrowIDDB ->
            Throw(
                id = ThrowIDDB.id,
                throwInt = ThrowIDDB.throwInt,
                multiplier = ThrowIDDB.multiplier,
                throwOverthrow = ThrowIDDB.throwOverthrow,
                throwCheckInOverthrow = ThrowIDDB.throwCheckInOverthrow,
                possibleCheckOut = ThrowIDDB.possibleCheckOut,
                currentRound = ThrowIDDB.currentRound,
                checkInPassed = ThrowIDDB.checkInPassed,
                currentLeg = ThrowIDDB.currentLeg,
                currentSet = ThrowIDDB.currentSet,
                playerId = ThrowIDDB.playerId,
                sumOFCorrectionsIfWinForLegsInCurrentSet = ThrowIDDB.sumOFCorrectionsIfWinForLegsInCurrentSet,
                sumOFCorrectionsIfWinForSet = ThrowIDDB.sumOFCorrectionsIfWinForSet,
                gameId = ThrowIDDB.gameId
            )
        }
        Log.d("allThrows", allThrows.element.size.toString())
        // With no throws stored, play restarts from the first player.
        if (allThrows.element.isEmpty()) {
            model.setCurrentPlayerIndex(0)
        }
        model._cricketUiState.update {
            it.copy(
                allThrows = allThrows.element
            )
        }
        // Round, leg, set, corrections and player are restored from the last throw only after a
        // return, an undo, or the first open; on a normal new throw the view model already holds
        // these values. The flags are reset first so the next emission does not restore again.
        if (model.returnButtonWasPressed || model.undoLastThrowWasPressed || model.isFirstOpenGame()) {
            model.setFirstOpenGame(false)
            model.returnButtonWasPressed = false
            model.undoLastThrowWasPressed = false
            // update currentRound
            // update currentLeg
            // update currentSet
            // update sumOFCorrectionsIfWinForLegsInCurrentSet
            // update sumOFCorrectionsIfWinForSet
            if (!allThrows.element.isEmpty()) {
                val currentLastThrow = allThrows.element.last()
                model.setCurrentRound(currentLastThrow.currentRound)
                model.setCurrentLeg(currentLastThrow.currentLeg)
                model.setCurrentSet(currentLastThrow.currentSet)
                model.setSumOFCorrectionsIfWinForLegsInCurrentSet(currentLastThrow.sumOFCorrectionsIfWinForLegsInCurrentSet)
                model.setSumOFCorrectionsIfWinForSet(currentLastThrow.sumOFCorrectionsIfWinForSet)
                // update currentPlayer
                val currentPlayerIDLastThrow = currentLastThrow.playerId
                // Without a loaded game the list is empty, so the index stays unchanged.
                val listOfPlayers = model._cricketUiState.value.game?.players ?: emptyList()
                // Example: players with ids 7, 3, 9 and a last throw by id 3 give index 1.
                val currentPlayerLastThrow = listOfPlayers.filter { player ->
                    player.id == currentPlayerIDLastThrow
                }
                if (currentPlayerLastThrow.isNotEmpty()) {
                    val correctCurrentPlayerLastThrow = currentPlayerLastThrow.first()
                    if (listOfPlayers.contains(correctCurrentPlayerLastThrow)) {
                        val indexOfCurrentPlayer = listOfPlayers.indexOf(
                            correctCurrentPlayerLastThrow
                        )
                        model.setCurrentPlayerIndex(indexOfCurrentPlayer)
                    }
                }
            }
        }
        // Runs on every emission, after the restore, so scoring is computed from the full current
        // list.
        model.checkPointsAndHits(allThrows.element)
        model.checkCurrentPlayer()
        // Multiplier buttons and the adding flag are cleared once the database has emitted the
        // stored throw, letting the next throw be entered.
        model.pressDoubleButton(false)
        model.pressTripleButton(false)
        model.setAddingThrowToDatabase(false)
    }
}
