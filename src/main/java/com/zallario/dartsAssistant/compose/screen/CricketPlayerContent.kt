package com.zallario.dartsAssistant.compose.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import com.zallario.dartsAssistant.db.model.Player
import com.zallario.dartsAssistant.model.CricketPlayer
import kotlin.jvm.internal.Ref

/**
 * Draws one cricket row and records where the current player sits in the list.
 */
internal class CricketPlayerContent(
    private val items: List<Player>,
    private val currentPlayerId: Int,
    private val currentPlayerIndex: Ref.IntRef,
    private val cricketPlayers: List<CricketPlayer>,
    private val isLandscape: Boolean,
    private val itemWidth: Dp,
    private val pointsMode: CricketPointsMode
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val player = items[index]
        if (player.id == currentPlayerId) {
            // Side effect: stores the current player's position, which scrollToCurrentPlayer later
            // uses.
            currentPlayerIndex.element = index
        }
        // If several entries match one id, only the first is drawn.
        val winningPlayers = cricketPlayers.filter { it.player.id == player.id }
        // Players without a recorded cricket state are shown with an empty one
        val currentPlayer = if (winningPlayers.isNotEmpty()) {
            winningPlayers.first()
        } else {
            CricketPlayer(
                player,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                0,
                0,
                false,
                0,
                0,
                0.0,
                "",
                "",
                ""
            )
        }
        // Compares against the resolved entry's player, which is always the row's own player.
        val isSelected = currentPlayer.player.id == currentPlayerId
        CricketScoreboardListPlayerItem(
            currentPlayer = currentPlayer,
            isLandscape = isLandscape,
            isSelected = isSelected,
            itemWidth = itemWidth,
            pointsMode = pointsMode
        )
    }
}
