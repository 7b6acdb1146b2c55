/*
 * Backs the players screen, exposing a read-only flow of PlayersUIState and turning UI actions
 * into repository calls. Writes (add, delete, update, reorder) copy each UI Player field by field
 * into the database Player model and run in viewModelScope without waiting for a result.
 * getAllPlayers must be called to fill playersList, because it starts collecting the repository
 * flow and pushes each mapped list into the state. The dialog methods store the selected player in
 * a public field and toggle a dialog flag, and callers read that field back when the dialog is
 * confirmed.
 */
package com.zallario.dartsAssistant.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zallario.dartsAssistant.compose.state.PlayersUIState
import com.zallario.dartsAssistant.model.Player
import com.zallario.dartsAssistant.repository.PlayersRepoInterface
import com.zallario.dartsAssistant.util.logThis
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class PlayersScreenViewModel @Inject constructor(private val playersRepository: PlayersRepoInterface): ViewModel() {
    /**
     * Only this class writes the state; the screen observes it through playersUiState.
     */
    private val _playersUiState = MutableStateFlow(PlayersUIState())
    val playersUiState: StateFlow<PlayersUIState> = _playersUiState.asStateFlow()
    /**
     * Set by showDeletePlayerDialog and reset to null when that method is called without a player,
     * such as when the dialog is closed.
     */
    var playerToDelete: Player? = null
    var playerToUpdate: Player? = null

    init {
        logThis("PlayersScreenViewModel init " + this.toString())
    }

    /**
     * Returns as soon as the coroutine is launched, so the insert may not have finished when this
     * returns.
     */
    fun addNewPlayer(player: Player) {
        viewModelScope.launch {
            playersRepository.addPlayer(
                com.zallario.dartsAssistant.db.model.Player(
                    id = player.id,
                    username = player.username,
                    displayOrder = player.displayOrder,
                    addedToGame = player.addedToGame,
                    level = player.level,
                    addedToStatistic = player.addedToStatistic
                )
            )
        }
    }

    fun deletePlayer(player: Player) {
        viewModelScope.launch {
            playersRepository.deletePlayer(
                com.zallario.dartsAssistant.db.model.Player(
                    id = player.id,
                    username = player.username,
                    displayOrder = player.displayOrder,
                    addedToGame = player.addedToGame,
                    level = player.level,
                    addedToStatistic = player.addedToStatistic
                )
            )
        }
    }

    /**
     * Each call starts another collector, and each collector runs until viewModelScope is
     * cancelled, replacing the whole playersList on every emission.
     */
    fun getAllPlayers(){
        var allPlayers: List<Player> = listOf<Player>()
        viewModelScope.launch {
            // The UI Player takes its fields by position here, with false as the fourth argument,
            // so the database addedToGame, level and addedToStatistic fill the fifth to seventh
            // positions.
            playersRepository.getAllPlayers().collect { players ->
                allPlayers = players.map { player ->
                    Player(
                        player.id,
                        player.username,
                        player.displayOrder,
                        false,
                        player.addedToGame,
                        player.level,
                        player.addedToStatistic
                    )
                }
                Log.d("allPlayers", allPlayers.size.toString())
                _playersUiState.update { currentState ->
                    currentState.copy(playersList = allPlayers)
                }
            }
        }
    }

    /**
     * Leaving playerToDelete at its null default while passing show = false clears the stored
     * player as the dialog closes.
     */
    fun showDeletePlayerDialog(show: Boolean, playerToDelete: Player? = null) {
        this.playerToDelete = playerToDelete
        _playersUiState.update { currentState -> currentState.copy(isShowingDeletePlayerAlertDialog = show) }
    }
    fun showUpdatePlayerDialog(show: Boolean, playerToUpdate: Player? = null) {
        this.playerToUpdate = playerToUpdate
        _playersUiState.update { currentState -> currentState.copy(isShowingUpdatePlayerDialog = show) }
    }

    fun updatePlayer(player: Player) {
        viewModelScope.launch {
            playersRepository.updatePlayer(
                com.zallario.dartsAssistant.db.model.Player(
                    id = player.id,
                    username = player.username,
                    displayOrder = player.displayOrder,
                    addedToGame = player.addedToGame,
                    level = player.level,
                    addedToStatistic = player.addedToStatistic
                )
            )
        }
    }

    // Display order follows list position, starting at 1
    fun updateDisplayOrderAllPlayers(playersList: List<Player>){
        // Runs on the IO dispatcher and issues one updatePlayer per player in list order, so [A,
        // B, C] is stored as 1, 2 and 3 whatever the previous values were.
        viewModelScope.launch(Dispatchers.IO) {
            var index = 1
            playersList.forEach{
                playersRepository.updatePlayer(
                    com.zallario.dartsAssistant.db.model.Player(
                        id = it.id,
                        username = it.username,
                        displayOrder = index,
                        addedToGame = it.addedToGame,
                        level = it.level,
                        addedToStatistic = it.addedToStatistic
                    )
                )
                // Incremented after each write, so the first player gets 1 rather than 0.
                index++
            }

        }
    }

}
