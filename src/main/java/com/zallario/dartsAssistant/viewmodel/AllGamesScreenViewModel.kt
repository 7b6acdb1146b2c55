/*
 * Loads games and throws from the two injected repositories into one AllGamesUIState, which the
 * screen observes read-only through allGamesUIState. Both loaders run in viewModelScope, so their
 * work stops when the ViewModel is cleared, and they may be called in any order. Games follow the
 * repository's flow and refresh on each emission, while throws are read once per call. Every write
 * goes through update with copy, so each loader and the segment setter change only their own
 * field.
 */
package com.zallario.dartsAssistant.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zallario.dartsAssistant.compose.screen.AllGamesSegmentMode
import com.zallario.dartsAssistant.compose.state.AllGamesUIState
import com.zallario.dartsAssistant.model.Game
import com.zallario.dartsAssistant.model.Throw
import com.zallario.dartsAssistant.repository.GamesRepoInterface
import com.zallario.dartsAssistant.repository.ThrowsRepoInterface
import com.zallario.dartsAssistant.util.logThis
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class AllGamesScreenViewModel @Inject constructor(private val gamesRepository: GamesRepoInterface, private val throwsRepository: ThrowsRepoInterface) : ViewModel() {

    private val _allGamesUIState = MutableStateFlow(AllGamesUIState())
    val allGamesUIState = _allGamesUIState.asStateFlow()

    init {
        logThis("AllGamesScreenViewModel init $this")
    }

    fun getAllGames() {
        var allGames: List<Game> = listOf()
        viewModelScope.launch {
            // Each emitted list replaces allGamesList as a whole, with every record copied field
            // by field into a Game, so an empty emission clears the shown games; collection lasts
            // until the flow completes or viewModelScope is cancelled.
            gamesRepository.getAllGames().collect{ gameDBList ->
                allGames = gameDBList.map{ gameDB ->
                    Game(
                        id = gameDB.id,
                        players = gameDB.players,
                        sets = gameDB.sets,
                        legs = gameDB.legs,
                        checkOutMode = gameDB.checkOutMode,
                        checkInMode = gameDB.checkInMode,
                        gameMode = gameDB.gameMode,
                        points = gameDB.points,
                        setLegMode = gameDB.setLegMode,
                        status = gameDB.status,
                        date = gameDB.date
                    )
                }
                Log.d("allGames", allGames.size.toString())
                // update retries the copy if another write changed the state in between, so a
                // throws load finishing at the same moment cannot drop this list.
                _allGamesUIState.update {
                    it.copy(
                        allGamesList = allGames
                    )
                }
            }
        }
    }

    fun getAllThrows() {
        viewModelScope.launch {
            // One read per call: the result is mapped to Throw once, and later changes appear only
            // when getAllThrows is called again.
            val allThrowsDB = throwsRepository.getAllThrows()
            val allThrows = allThrowsDB.map{ throwIDDB ->
                Throw(
                    id = throwIDDB.id,
                    throwInt = throwIDDB.throwInt,
                    multiplier = throwIDDB.multiplier,
                    throwOverthrow = throwIDDB.throwOverthrow,
                    throwCheckInOverthrow = throwIDDB.throwCheckInOverthrow,
                    possibleCheckOut = throwIDDB.possibleCheckOut,
                    currentRound = throwIDDB.currentRound,
                    checkInPassed = throwIDDB.checkInPassed,
                    currentLeg = throwIDDB.currentLeg,
                    currentSet = throwIDDB.currentSet,
                    playerId = throwIDDB.playerId,
                    sumOFCorrectionsIfWinForLegsInCurrentSet = throwIDDB.sumOFCorrectionsIfWinForLegsInCurrentSet,
                    sumOFCorrectionsIfWinForSet = throwIDDB.sumOFCorrectionsIfWinForSet,
                    gameId = throwIDDB.gameId
                )
            }
            Log.d("allThrows", allThrows.size.toString())
            _allGamesUIState.update {
                it.copy(
                    allThrows = allThrows
                )
            }
        }
    }

    /**
     * Only selectedSegment changes; the loaded games and throws stay as they are.
     */
    fun updateAllGamesSegment(allGamesSegmentMode: AllGamesSegmentMode) {
        _allGamesUIState.update {
            it.copy(
                selectedSegment = allGamesSegmentMode
            )
        }
    }
}
