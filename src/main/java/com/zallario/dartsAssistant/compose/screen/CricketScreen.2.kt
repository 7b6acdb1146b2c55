package com.zallario.dartsAssistant.compose.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.zallario.dartsAssistant.db.model.Player
import com.zallario.dartsAssistant.model.CricketPlayer
import kotlin.collections.first
import kotlin.collections.last
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

// Scoreboard list: sizes the items from the screen, then lays out the player and points
// columns, either as a lazy row or as a fixed pair of players.
@Composable
fun CricketScoreboardList(
    players: List<Player>,
    cricketPlayers: List<CricketPlayer>,
    activePlayerId: Int,
    pointsMode: CricketPointsMode,
    isLandscape: Boolean,
    modifier: Modifier = Modifier,
) {

    val lazyListState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    val activePlayerIndex = Ref.IntRef()


    val configuration = LocalConfiguration.current
    val playerCount = players.size

    val maxWidth = (if(isLandscape) configuration.screenHeightDp.dp else configuration.screenWidthDp.dp) -
            ((playerCount + 1)* 8).dp // 8 - padding

    val itemWidthCalculated = maxWidth / (playerCount + 1)
    val itemWidth = when {
        itemWidthCalculated > 100.dp -> itemWidthCalculated
        else -> 100.dp
    }


    Row(
        modifier = modifier
            .fillMaxSize(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {

        if(cricketPlayers.size == 2 || players.size == 2) {

            // Empty entries for the two players until their cricket data is available
            var firstPlayer: CricketPlayer = CricketPlayer(players.first())
            var secondPlayer: CricketPlayer = CricketPlayer(players.last())

            if(cricketPlayers.size == 2) {
                firstPlayer = cricketPlayers.first()
                secondPlayer = cricketPlayers.last()
            }

            CricketScoreboardListPlayerItem(
                player = firstPlayer,
                isLandscape = isLandscape,
                isActive = firstPlayer.player.id == activePlayerId,
                itemWidth = itemWidth,
                mode = pointsMode
            )

            CricketScoreboardListPointsItem(cricketPlayers = cricketPlayers, itemWidth = itemWidth)

            CricketScoreboardListPlayerItem(
                player = secondPlayer,
                isLandscape = isLandscape,
                isActive = secondPlayer.player.id == activePlayerId,
                itemWidth = itemWidth,
                mode = pointsMode
            )
        } else {

            CricketScoreboardListPointsItem(cricketPlayers = cricketPlayers, itemWidth = itemWidth)

            LazyRow(
                modifier = modifier.fillMaxSize(),
                state = lazyListState,
            ) {
                itemsIndexed(players) { index, player ->

                    val cricketPlayer = cricketPlayers.find { it.player.id == player.id }
                    val isActivePlayer = player.id == activePlayerId

                    if(isActivePlayer) {
                        activePlayerIndex.element = index
                    }

                    if(cricketPlayer != null) {
                        CricketScoreboardListPlayerItem(
                            player = cricketPlayer,
                            isLandscape = isLandscape,
                            isActive = isActivePlayer,
                            itemWidth = itemWidth,
                            mode = pointsMode
                        )
                    }
                }
            }

            SideEffect {
                coroutineScope.launch {
                    scrollListToPlayer(lazyListState, activePlayerIndex)
                }
            }
        }
    }
}
