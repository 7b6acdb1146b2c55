/*
 * Draws one row of a lazy list of finishing players. It looks up the player by index, renders it,
 * then adds a half-transparent 1dp divider unless the row is the last one.
 */
package com.zallario.dartsAssistant.compose.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import com.zallario.dartsAssistant.compose.AppTheme
import com.zallario.dartsAssistant.model.FinishPlayer

/**
 * Rows come from items, while finishPlayers is used only to decide which index counts as the last
 * row.
 */
internal class FinishPlayerContent(
    private val items: List<FinishPlayer>,
    private val finishPlayers: List<FinishPlayer>
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must fall within items, or the lookup throws IndexOutOfBoundsException.
        val item = items[index]
        FinishPlayerItem(finishPlayer = item, index = index)
        // Divider between rows, not after the last one
        if (index != finishPlayers.size - 1) {
            Divider(
                modifier = Modifier.alpha(0.5f),
                color = AppTheme.colors.systemGray,
                thickness = 1.dp,
                startIndent = 0.dp,
            )
        }
    }
}
