/*
 * Bundles a game, finish-player entries and player statistics into one immutable UI value.
 */
package com.zallario.dartsAssistant.compose.state

import com.zallario.dartsAssistant.model.FinishPlayer
import com.zallario.dartsAssistant.model.Game
import com.zallario.dartsAssistant.model.PlayerStatistic

/**
 * Defaults: no game and empty lists.
 */
data class StatisticAfterGameUIState(
    val game: Game? = null,
    val finishPlayersList: List<FinishPlayer> = emptyList(),
    val playerStatisticList: List<PlayerStatistic> = emptyList()
)
