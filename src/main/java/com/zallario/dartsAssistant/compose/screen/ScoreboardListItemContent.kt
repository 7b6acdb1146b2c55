package com.zallario.dartsAssistant.compose.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.zallario.dartsAssistant.db.model.Player
import com.zallario.dartsAssistant.db.model.Throw
import com.zallario.dartsAssistant.model.Game
import kotlin.jvm.internal.Ref

/**
 * Each row composes one player; the shared IntRef is written as a side effect, not through Compose
 * state.
 */
class ScoreboardListItemContent(
    private val items: List<Player>,
    private val currentPlayerId: Int,
    private val currentPlayerIndex: Ref.IntRef,
    private val throwsList: List<Throw>,
    private val game: Game,
    private val currentLeg: Int,
    private val currentSet: Int,
    private val currentRound: Int
): @Composable LazyItemScope.(Int) -> Unit{
    @Composable
    override fun invoke(scope: LazyItemScope, indexParam: Int) {
        val player = items[indexParam]
        // remember where the current player is so the list can scroll to it
        if (player.id == currentPlayerId) {
            currentPlayerIndex.element = indexParam
        }
        ScoreboardListItem(
            playerModel = player,
            throwsList = throwsList,
            game = game,
            isCurrentPlayer = (player.id == currentPlayerId),
            currentLeg = currentLeg,
            currentSet = currentSet,
            currentRound = currentRound
        )
    }
}
