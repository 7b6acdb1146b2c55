/*
 * Draws one row of a reorderable player list: it looks up the player at the index, wraps it in a
 * draggable item keyed by the player's id, and shows PlayersListItem with a divider beneath. The
 * number given to the row comes from data's current list, not from items.
 */
package com.zallario.dartsAssistant.compose.screen

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp

import com.zallario.dartsAssistant.model.Player

import org.burnoutcrew.reorderable.ReorderableItem
import org.burnoutcrew.reorderable.ReorderableLazyListState

class PlayersListItemContent(
    private val items: List<Player>,
    private val state: ReorderableLazyListState,
    private val data: MutableState<List<Player>>,
    private val onDeleteButtonClick: (Player) -> Unit,
    private val onPlayerUsernameClick: (Player) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Throws IndexOutOfBoundsException when index falls outside items.
        val item = items[index]
        // The reorder state uses item.id to find this row while it is being dragged.
        scope.ReorderableItem(reorderableState = state, key = item.id) { isDragging ->
            val elevation by animateDpAsState(if (isDragging) 2.dp else 0.dp)

            Column(
                modifier = Modifier.fillMaxWidth().shadow(elevation),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                PlayersListItem(
                    player = item,
                    index = data.value.indexOf(item),
                    onDeleteButtonClick = onDeleteButtonClick,
                    onPlayerUsernameClick = onPlayerUsernameClick,
                )
                Divider(modifier = Modifier.height(1.dp))
            }
        }
    }
}
