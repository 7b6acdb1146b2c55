package com.zallario.dartsAssistant.compose.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.zallario.dartsAssistant.db.model.Player
import com.zallario.dartsAssistant.model.Game
import com.zallario.dartsAssistant.model.Throw
import kotlin.jvm.internal.Ref

/**
 * Each row composes one player; the shared IntRef is written as a side effect, not through Compose
 * state.
 */
internal fun ScoreboardListItemContent(
    items: List<Player>,
    currentPlayerId: Int,
    currentPlayerIndex: Ref.IntRef,
    throwsList: List<Throw>,
    game: Game?,
    currentLeg: Int,
    currentSet: Int,
    currentRound: Int
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val player = items[index]
    // remember where the current player is so the list can scroll to it; every composed row
    // stores it, since the current player's own row may be out of view
    val currentIndex = items.indexOfFirst { it.id == currentPlayerId }
    if (currentIndex >= 0) {
        currentPlayerIndex.element = currentIndex
    }
    ScoreboardListItem(
        player = player,
        throwsList = throwsList,
        game = game,
        isCurrentPlayer = (player.id == currentPlayerId),
        currentLeg = currentLeg,
        set = currentSet,
        currentRound = currentRound
    )
}
