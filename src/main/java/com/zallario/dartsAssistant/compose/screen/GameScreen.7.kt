package com.zallario.dartsAssistant.compose.screen

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zallario.dartsAssistant.compose.AppTheme
import com.zallario.dartsAssistant.db.model.Player
import com.zallario.dartsAssistant.model.Game
import com.zallario.dartsAssistant.model.Throw
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ScoreboardList(
    list: List<Player>,
    throwsList: List<Throw>,
    game: Game?,
    nbRows: Int,
    rowsPerColumn: Int,
    nbColumns: Int,
    playerColumnsWidthWeight: Int,
    modifier: Modifier = Modifier,
) {
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // Starts at 0 and is written by the coroutine launched from SideEffect. It is a plain local,
    // so each recomposition resets it to 0.
    var rowsPerScreen = 0

    LazyColumn(
        modifier = modifier,
        state = listState
    ) {
        itemsIndexed(
            list
        ) { index, player ->
            Column(
                modifier = Modifier
                    .animateItemPlacement()
                    .padding(top = 4.dp, bottom = 4.dp)
            ) {
                // Highlights a player only while the game is not finished and no entry in
                // throwsList carries this player's id.
                val throwRecorded = game?.isFinished != true && throwsList.none { it.playerId == player.id }
                // Primary and secondary colours swap once the game is finished: the background
                // switches to secondaryColor and the text to primaryColor.
                val backgroundColor = if (game?.isFinished != true) {
                    player.primaryColor
                } else {
                    player.secondaryColor
                }
                val textColor = if (game?.isFinished != true) {
                    player.secondaryColor
                } else {
                    player.primaryColor
                }
                CompositionLocalProvider(LocalContentColor provides textColor) {
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        elevation = 4.dp,
                        backgroundColor = backgroundColor,
                    ) {
                        Row(
                            modifier =
                            if (throwRecorded) Modifier.border(width = 3.dp, color = AppTheme.colors.primary)
                            else Modifier,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            player.apply {
                                Text(
                                    modifier = Modifier.padding(16.dp),
                                    text = "$rank",
                                    textAlign = TextAlign.Center,
                                    style = AppTheme.typography.h2,
                                    maxLines = 1,
                                )
                                Text(
                                    modifier = Modifier.weight(2f).padding(16.dp),
                                    text = playerName,
                                    textAlign = TextAlign.Center,
                                    style = AppTheme.typography.h5,
                                    maxLines = 2,
                                    overflow = TextOverflow.Ellipsis,
                                )

                                for (row in 0 until nbRows) {
                                    Row(
                                        modifier = Modifier.weight(playerColumnsWidthWeight.toFloat())
                                    ) {
                                        for (col in 0 until nbColumns) {
                                            Box(
                                                modifier = Modifier.weight(1f),
                                                contentAlignment = Alignment.Center
                                            ) {
                                                Text(
                                                    text = (getPlayerScore(
                                                        player = player,
                                                        scoreIndex = row * nbColumns + col,
                                                        keepRemaining = game?.showRemaining == true
                                                    ) ?: "").removeZero(),
                                                    style = AppTheme.typography.h2,
                                                )
                                            }
                                        }
                                    }
                                    // Divider boxes sit only between score rows, never after the
                                    // last one.
                                    if (row < nbRows - 1) {
                                        Box(
                                            modifier = Modifier
                                                .width(1.dp)
                                                .height(24.dp)
                                                .padding(16.dp)
                                                .background(textColor.copy(0.4f)),
                                        )
                                    }
                                }
                            }
                        }
                    }
                }

                // The 8.dp spacer goes after every card except the last.
                if (index < list.size - 1) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .width(1.dp)
                            .height(8.dp),
                    )
                    // Only the item at index rowsPerScreen - 1 gets an extra 4.dp strip in its own
                    // background colour. While rowsPerScreen is 0 no index matches.
                    if (index == rowsPerScreen - 1) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .width(1.dp)
                                .height(4.dp)
                                .background(backgroundColor),
                        )
                    }
                }
            }
        }
    }

    // Runs after every successful composition, so a new measuring coroutine is launched each time.
    SideEffect {
        // Waits until the first item is measured, then derives how many rows fit in the viewport.
        coroutineScope.launch {
            var visibleItemsInfo = listState.layoutInfo.visibleItemsInfo
            // Loops until the first visible item has a non-zero measured size, so the division
            // below never divides by zero. With an empty list it keeps looping.
            while (visibleItemsInfo.isEmpty() || visibleItemsInfo[0].size == 0) {
                delay(1L)
                visibleItemsInfo = listState.layoutInfo.visibleItemsInfo
            }
            val height = visibleItemsInfo[0].size
            // Rows that fit in the viewport, less one, floored at 0. Example: viewport end offset
            // 1000 and item height 180 give 1000 / 180 - 1 = 4. A later plain write to
            // rowsPerScreen does not cause recomposition.
            rowsPerScreen = (listState.layoutInfo.viewportEndOffset / height - 1).coerceAtLeast(0)
        }
    }
}

/**
 * Returns the label for one score cell. In remaining mode the cell right after the last entry
 * shows the finish label and later cells are empty. In score mode every index past the list shows
 * the player's sum, or null when sum is null.
 */
private fun getPlayerScore(player: Player, scoreIndex: Int, keepRemaining: Boolean): String? {
    val scores = if (keepRemaining) player.remaining else player.scores
    return if (scoreIndex < scores.size) {
        // A null score falls back to the label of the throw at the same index, and gives null if
        // there is none.
        scores[scoreIndex]?.toString() ?: player.throwsList.getOrNull(scoreIndex)?.label
    } else if (scoreIndex == scores.size && keepRemaining) {
        AppTheme.strings.finishLabel
    } else if (!keepRemaining) {
        player.sum?.toString()
    } else {
        null
    }
}

/**
 * Scales content between 1 and scale and back, taking 800 ms each way, for as long as it stays in
 * composition.
 */
@Composable
fun Pulsating(
    scale: Float = 1.2f,
    content: @Composable () -> Unit
) {
    val infiniteTransition = rememberInfiniteTransition()
    val scaleAnim: Float by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = scale,
        animationSpec = infiniteRepeatable(
            tween(800),
            repeatMode = RepeatMode.Reverse
        ),
    )
    Box(Modifier.scale(scaleAnim)) {
        content()
    }
}

@Composable
fun ReturnButton(
    onReturnButtonClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Square corners, no elevation and 3.dp of padding, so the button fills its slot as a flat
    // tile. The click is applied after padding, so the padded margin does not respond to taps.
    Card(
        modifier = modifier
            .fillMaxSize()
            .padding(3.dp)
            .clickable { onReturnButtonClick() },
        shape = RoundedCornerShape(0.dp),
        elevation = 0.dp,
        backgroundColor = AppTheme.colors.secondary,
        content = {
            Text(
                modifier = Modifier
                    .fillMaxWidth(0.8f)
                    .padding(16.dp),
                text = "↩️",
                style = AppTheme.typography.h1,
                textAlign = TextAlign.Center
            )
        }
    )
}
