/*
 * Suspends while the list animates to the index held in the shared IntRef, which is read once
 * before the scroll starts.
 */
package com.zallario.dartsAssistant.compose.screen

import androidx.compose.foundation.lazy.LazyListState
import kotlin.jvm.internal.Ref

suspend fun scrollToCurrentPlayer(listState: LazyListState, currentPlayerIndex: Ref.IntRef) {
    val currentIndex = currentPlayerIndex.element
    listState.animateScrollToItem(currentIndex)
}
