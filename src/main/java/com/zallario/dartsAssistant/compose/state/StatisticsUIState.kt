/*
 * Bundles player statistics with the selected segment index and game mode.
 */
package com.zallario.dartsAssistant.compose.state

import com.zallario.dartsAssistant.compose.screen.GameMode
import com.zallario.dartsAssistant.model.PlayerStatistic

/**
 * Defaults: segment index 0, X01, no statistics.
 */
data class StatisticsUIState(
    val playerStatisticList: List<PlayerStatistic> = emptyList(),
    val selectedSegmentIndex: Int = 0,
    val selectedGameMode: GameMode = GameMode.X01
)
