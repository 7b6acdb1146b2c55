/*
 * Player list plus delete and update dialog flags; by default it has no players and no open
 * dialog.
 */
package com.zallario.dartsAssistant.compose.state

import com.zallario.dartsAssistant.model.Player

data class PlayersUIState(
    val playersList: List<Player> = emptyList(),
    val isShowingDeletePlayerAlertDialog: Boolean = false,
    val isShowingUpdatePlayerDialog: Boolean = false
)
