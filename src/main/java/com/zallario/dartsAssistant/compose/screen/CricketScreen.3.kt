package com.zallario.dartsAssistant.compose.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zallario.dartsAssistant.compose.AppTheme
import com.zallario.dartsAssistant.model.CricketPlayer

// One scoreboard column of a player: name and points, a box per cricket number and statistics.
// Once the player has won, the column is covered by their place and name.
@Composable
fun CricketScoreboardListPlayerItem(
    cricketPlayer: CricketPlayer,
    isLandscape: Boolean,
    isCurrentPlayer: Boolean,
    itemWidth: Dp,
    pointsMode: CricketPointsMode,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier.fillMaxHeight()) {
        // The caller's modifier is used here as well as on the outer Column, so anything it
        // carries, such as a size, applies to both the Column and the Card.
        Card(
            modifier = modifier.padding(4.dp),
            shape = RoundedCornerShape(0.dp),
            backgroundColor = AppTheme.colors.cardsBackgroundColor,
            elevation = 4.dp
        ) {
            // The overlay is drawn after the content inside this Box, so it is painted on top of
            // it and hides it with an opaque background of the card colour.
            Box(contentAlignment = Alignment.Center) {
                // Content
                Column(
                    Modifier
                        .width(itemWidth)
                        .fillMaxHeight(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    PlayerNameAndPointsBox(
                        cricketPlayer,
                        isCurrentPlayer,
                        pointsMode,
                        itemWidth,
                        Modifier.weight(1.3f)
                    )
                    // Rows go from 20 down to 15, then 25, so the bull comes last. Each gets
                    // weight 1f, which splits the height left after the name box (1.3f) and the
                    // statistics box (1.5f). The weights add up to 9.8, so each number row takes
                    // about a tenth of the column.
                    PlayerSectionBox(cricketPlayer, 20, isLandscape, Modifier.weight(1f))
                    PlayerSectionBox(cricketPlayer, 19, isLandscape, Modifier.weight(1f))
                    PlayerSectionBox(cricketPlayer, 18, isLandscape, Modifier.weight(1f))
                    PlayerSectionBox(cricketPlayer, 17, isLandscape, Modifier.weight(1f))
                    PlayerSectionBox(cricketPlayer, 16, isLandscape, Modifier.weight(1f))
                    PlayerSectionBox(cricketPlayer, 15, isLandscape, Modifier.weight(1f))
                    PlayerSectionBox(cricketPlayer, 25, isLandscape, Modifier.weight(1f))
                    // The statistics box has the largest weight, so it is the tallest part of the
                    // column.
                    StatisticInfoBox(cricketPlayer, itemWidth, Modifier.weight(1.5f))
                }
                // Winner overlay
                if (cricketPlayer.gameWin) {
                    // It has the same width and full height as the content column, so it covers
                    // every row instead of only the centre.
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(itemWidth)
                            .background(AppTheme.colors.cardsBackgroundColor),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                text = cricketPlayer.place.toString(),
                                color = when (cricketPlayer.place) {
                                    1 -> AppTheme.colors.systemGreen
                                    2 -> AppTheme.colors.doubleButtonColor
                                    3 -> AppTheme.colors.tripleButtonColor
                                    else -> AppTheme.colors.darkGraySystemGray
                                },
                                fontSize = 36.sp,
                                fontWeight = FontWeight.ExtraBold,
                            )
                            Text(
                                text = cricketPlayer.player.username,
                                color = when (cricketPlayer.player.level) {
                                    1 -> AppTheme.colors.systemGreen
                                    2 -> AppTheme.colors.systemOrange
                                    3 -> AppTheme.colors.systemRed
                                    else -> AppTheme.colors.colorTextLabel2
                                },
                                fontSize = 15.sp,
                                fontWeight = FontWeight.SemiBold,
                            )
                        }
                    }
                }
            }
        }
    }
}
