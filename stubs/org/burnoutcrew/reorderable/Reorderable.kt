// Stand-in: ComposeReorderable (org.burnoutcrew.reorderable; its 0.9.6 jar does not link with Compose 1.10): rows of a LazyColumn dragged to a new place after a long press.
package org.burnoutcrew.reorderable

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChangeIgnoreConsumed
import androidx.compose.ui.zIndex

class ItemPosition(val index: Int, val key: Any?)

class ReorderableLazyListState(val listState: LazyListState) {
    internal var onMove: (ItemPosition, ItemPosition) -> Unit = { _, _ -> }
    internal var onDragEnd: ((startIndex: Int, endIndex: Int) -> Unit)? = null
    internal var draggingItemKey by mutableStateOf<Any?>(null)
    internal var draggingItemOffset by mutableFloatStateOf(0f)
    private var startIndex = 0
    private var currentIndex = 0

    internal fun start(offset: Offset) {
        val item = listState.layoutInfo.visibleItemsInfo.firstOrNull { offset.y.toInt() in it.offset until it.offset + it.size } ?: return
        draggingItemKey = item.key
        draggingItemOffset = 0f
        startIndex = item.index
        currentIndex = item.index
    }

    /** Moves the dragged row by [dy]; once its middle is over another row, onMove swaps them and the row keeps its place under the finger. */
    internal fun drag(dy: Float) {
        draggingItemOffset += dy
        // Only visible rows can be targets, and the list never scrolls by itself, unlike
        // ComposeReorderable, which scrolls near its edges.
        val items = listState.layoutInfo.visibleItemsInfo
        // Until the list is laid out after the last move, its rows still stand where they were.
        val dragged = items.firstOrNull { it.key == draggingItemKey }?.takeIf { it.index == currentIndex } ?: return
        val middle = (dragged.offset + draggingItemOffset + dragged.size / 2).toInt()
        val target = items.firstOrNull { it.key != draggingItemKey && middle in it.offset until it.offset + it.size } ?: return
        onMove(ItemPosition(dragged.index, dragged.key), ItemPosition(target.index, target.key))
        val newOffset = if (target.index > dragged.index) target.offset + target.size - dragged.size else target.offset
        draggingItemOffset += dragged.offset - newOffset
        currentIndex = target.index
    }

    internal fun end() {
        if (draggingItemKey == null) return
        draggingItemKey = null
        draggingItemOffset = 0f
        onDragEnd?.invoke(startIndex, currentIndex)
    }
}

@Composable
fun rememberReorderableLazyListState(
    onMove: (ItemPosition, ItemPosition) -> Unit,
    listState: LazyListState = rememberLazyListState(),
    onDragEnd: ((startIndex: Int, endIndex: Int) -> Unit)? = null,
) = remember(listState) { ReorderableLazyListState(listState) }.also {
    it.onMove = onMove
    it.onDragEnd = onDragEnd
}

/** While a row is dragged, takes the finger's moves before the list can scroll by them. */
fun Modifier.reorderable(state: ReorderableLazyListState) = pointerInput(state) {
    awaitEachGesture {
        awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
        do {
            val change = awaitPointerEvent(PointerEventPass.Initial).changes.first()
            if (state.draggingItemKey != null) {
                state.drag(change.positionChangeIgnoreConsumed().y)
                change.consume()
            }
        } while (change.pressed)
        state.end()
    }
}

/** A long press starts dragging the row under it. */
fun Modifier.detectReorderAfterLongPress(state: ReorderableLazyListState) = pointerInput(state) {
    detectTapGestures(onLongPress = state::start)
}

/** The row [key] (the list's key for it) follows the finger above the others while dragged; the others slide to their new places. */
@Composable
fun LazyItemScope.ReorderableItem(
    reorderableState: ReorderableLazyListState,
    key: Any?,
    content: @Composable BoxScope.(isDragging: Boolean) -> Unit,
) {
    val isDragging = key == reorderableState.draggingItemKey
    val modifier = if (isDragging) Modifier.zIndex(1f).graphicsLayer { translationY = reorderableState.draggingItemOffset } else Modifier.animateItem()
    Box(modifier) { content(isDragging) }
}
