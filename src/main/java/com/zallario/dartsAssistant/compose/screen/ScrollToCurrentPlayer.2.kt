package com.zallario.dartsAssistant.compose.screen

import androidx.compose.foundation.lazy.LazyListState
import kotlin.jvm.internal.Ref

/**
 * Scrolls to whatever index the item content last recorded, so it only lands right after the
 * current player's row was composed.
 */
private suspend fun scrollToCurrentPlayer(listState: LazyListState, currentPlayerIndex: Ref.IntRef) {
    listState.animateScrollToItem(currentPlayerIndex.element)
}
