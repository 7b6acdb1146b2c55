/*
 * Holds only a player list, which starts empty.
 */
package com.zallario.dartsAssistant.compose.state

import com.zallario.dartsAssistant.model.Player

data class MainAddPlayerUIState (
    val playersList: List<Player> = emptyList(),
)
