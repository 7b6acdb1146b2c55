/*
 * Pairs a game's id with its GameMode in one immutable value.
 */
package com.zallario.dartsAssistant.model

import com.zallario.dartsAssistant.compose.screen.GameMode

data class GameIdWithMode(
    val gameId: Long,
    val gameMode: GameMode
)
