/*
 * Immutable snapshot pairing an optional game with its throws, both empty by default.
 */
package com.zallario.dartsAssistant.compose.state

import com.zallario.dartsAssistant.model.Game
import com.zallario.dartsAssistant.model.Throw

data class FinishUIState (
    val game: Game? = null,
    val throwsList: List<Throw> = emptyList()
)
