/*
 * Immutable screen state holding all games, all throws and which segment mode is selected.
 */
package com.zallario.dartsAssistant.compose.state

import com.zallario.dartsAssistant.compose.screen.AllGamesSegmentMode
import com.zallario.dartsAssistant.model.Game
import com.zallario.dartsAssistant.model.Throw

/**
 * The defaults give empty lists with the ALLGAMES segment selected.
 */
data class AllGamesUIState(
    val allGamesList: List<Game> = emptyList(),
    val allThrows: List<Throw> = emptyList(),
    val selectedSegment: AllGamesSegmentMode = AllGamesSegmentMode.ALLGAMES
)
