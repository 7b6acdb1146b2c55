/*
 * Immutable UI state for a cricket game: the game, its throws, players, the double and triple
 * toggles, the dialog visibility and the finish flag.
 */
package com.zallario.dartsAssistant.compose.state

import com.zallario.dartsAssistant.model.CricketPlayer
import com.zallario.dartsAssistant.model.Game
import com.zallario.dartsAssistant.model.Throw

/**
 * game defaults to null and every Boolean flag to false.
 */
data class CricketUIState (
    val game: Game? = null,
    val throwsList: List<Throw> = emptyList(),
    val cricketPlayersList: List<CricketPlayer> = emptyList(),
    val doubleButtonIsPressed: Boolean = false,
    val tripleButtonIsPressed: Boolean = false,
    val isShowingFirstPlayerFinishedGameDialog: Boolean = false,
    val isShowingBackButtonDialog: Boolean = false,
    val gameIsFinished: Boolean = false
)
