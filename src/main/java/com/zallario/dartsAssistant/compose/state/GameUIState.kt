/*
 * Immutable game-screen state holding the throws, double and triple toggles, dialog and finished
 * flags, and suggested throws as text.
 */
package com.zallario.dartsAssistant.compose.state

import com.zallario.dartsAssistant.model.Game
import com.zallario.dartsAssistant.model.Throw

/**
 * Defaults give a blank start: no game, empty lists, every flag false.
 */
data class GameUIState (
    val game: Game? = null,
    val throwsList : List<Throw> = emptyList(),
    val doubleButtonIsPressed : Boolean = false,
    val tripleButtonIsPressed : Boolean = false,
    val isShowingFirstPlayerFinishedGameDialog: Boolean = false,
    val isShowingBackButtonDialog: Boolean = false,
    val gameIsFinished: Boolean = false,
    val possibleThrows: List<String> = emptyList()
)
