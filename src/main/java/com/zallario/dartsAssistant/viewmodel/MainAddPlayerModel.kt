/*
 * Holds the add-player screen's player list in a StateFlow and passes create and update requests
 * to the players repository. On construction it starts collecting the repository's player stream,
 * maps each database row to the UI Player model and replaces the list in the state on every
 * emission. Create and update run on the IO dispatcher and never touch the state themselves, so
 * the list changes only through a new emission or a checkbox update.
 */
package com.zallario.dartsAssistant.viewmodel

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zallario.dartsAssistant.compose.state.MainAddPlayerUIState
import com.zallario.dartsAssistant.model.Player
import com.zallario.dartsAssistant.repository.PlayersRepoInterface
import com.zallario.dartsAssistant.util.logThis

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class MainAddPlayerModel @Inject constructor(
    private val playersRepository: PlayersRepoInterface,
) : ViewModel() {
    private val _mainAddPlayerUIState = MutableStateFlow(MainAddPlayerUIState())
    val mainAddPlayerUIState = _mainAddPlayerUIState.asStateFlow()
    init {
        logThis("MainAddPlayerModel init $this")

        // Called once; its collection lasts until the stream completes or viewModelScope is
        // cancelled.
        getAllPlayers()
    }

    private fun getAllPlayers() {
        // Overwritten on each emission, so it only ever holds the latest mapped list.
        var allPlayers: List<Player> = emptyList()
        viewModelScope.launch {
            val allDBPlayers = playersRepository.getAllPlayers()
            allDBPlayers.collect {
                allPlayers = it.map { dbPlayer ->
                    Player(
                        dbPlayer.id,
                        dbPlayer.username,
                        dbPlayer.displayOrder,
                        dbPlayer.addedToStatistic,
                        dbPlayer.addedToGame,
                        dbPlayer.level,
                        dbPlayer.addedToStatistic,
                    )
                }
                Log.d("allPlayers", allPlayers.size.toString())
                // Only playersList is replaced; every other field of the UI state is kept.
                _mainAddPlayerUIState.update { state ->
                    state.copy(
                        playersList = allPlayers,
                    )
                }
            }
        }
    }

    fun createNewPlayer(userName: String, displayOrder: Int, level: Int) {
        // The new row starts with addedToStatistic and addedToGame both false.
        viewModelScope.launch(Dispatchers.IO) {
            Log.d("CreatedPlayer:", " username: $userName, displayOrder: $displayOrder")
            // here we get information from UI to create a Player
            val player = com.zallario.dartsAssistant.db.model.Player(
                username = userName,
                addedToStatistic = false,
                addedToGame = false,
                displayOrder = displayOrder,
                level = level,
            )
            playersRepository.addPlayer(player)

        }
    }

    fun updatePlayer(player: Player) {
        viewModelScope.launch(Dispatchers.IO) {
            playersRepository.updatePlayer(
                com.zallario.dartsAssistant.db.model.Player(
                    player.id,
                    player.username,
                    player.displayOrder,
                    player.addedToGame,
                    player.level,
                    player.addedToStatistic,
                )
            )
        }
    }

    /**
     * Edits only the in-memory list, not the repository, so a later emission from the stream
     * overwrites this change.
     */
    fun updateSelectedInCheckBox(
        player: Player,
    ) {
        _mainAddPlayerUIState.update { current ->
            current.copy(
                playersList = current.playersList
                    .map {
                        // Every entry with a matching id is replaced; if none matches, the list
                        // stays unchanged.
                        if (it.id == player.id) player else it
                    },
            )
        }
    }
}
