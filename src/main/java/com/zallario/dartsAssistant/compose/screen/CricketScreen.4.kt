package com.zallario.dartsAssistant.compose.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zallario.dartsAssistant.compose.AppTheme
import com.zallario.dartsAssistant.model.CricketPlayer

// Points column of the cricket scoreboard: one row per target section, marked closed
// according to the first player in the list.
@Composable
fun CricketScoreboardListPointsItem(
    cricketPlayers: List<CricketPlayer>,
    itemWidth: Dp,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier.fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        // The caller's modifier is applied here and again on the outer Column, so any size or
        // padding it carries takes effect twice.
        Card(
            modifier = modifier.padding(start = 4.dp, top = 4.dp, end = 4.dp, bottom = 4.dp), shape = RoundedCornerShape(0.dp),
            backgroundColor = AppTheme.colors.cardsBackgroundColor,
            elevation = 4.dp) {

            Box(contentAlignment = Alignment.CenterStart) {
                Column(modifier = Modifier.width(itemWidth), verticalArrangement = Arrangement.SpaceEvenly, horizontalAlignment = Alignment.CenterHorizontally) {
                    // fillMaxHeight inside the Card lets the weighted children share the full card
                    // height; without a bounded height the weights would have nothing to divide.
                    Column(modifier = Modifier.width(itemWidth).background(AppTheme.colors.systemGray5).fillMaxHeight(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally)
                    {
                        // Top spacer at weight 1.3 against 1 per section row, so the seven section
                        // rows split the height left after both spacers evenly; the spacers
                        // presumably line the rows up with the player columns beside this one.
                        Box(modifier = Modifier.fillMaxSize().weight(1.3f).background(AppTheme.colors.systemGray5))
                        // Closed state comes only from the first player; with an empty list every
                        // section shows as open rather than failing on first().
                        PointsSectionBox("20", AppTheme.colors.green,
                            if (cricketPlayers.isNotEmpty()) cricketPlayers.first().isSection20Closed() else false,
                            Modifier.weight(1f))
                        PointsSectionBox("19", AppTheme.colors.green,
                            if (cricketPlayers.isNotEmpty()) cricketPlayers.first().isSection19Closed() else false,
                            Modifier.weight(1f))
                        PointsSectionBox("18", AppTheme.colors.green,
                            if (cricketPlayers.isNotEmpty()) cricketPlayers.first().isSection18Closed() else false,
                            Modifier.weight(1f))
                        PointsSectionBox("17", AppTheme.colors.green,
                            if (cricketPlayers.isNotEmpty()) cricketPlayers.first().isSection17Closed() else false,
                            Modifier.weight(1f))
                        PointsSectionBox("16", AppTheme.colors.green,
                            if (cricketPlayers.isNotEmpty()) cricketPlayers.first().isSection16Closed() else false,
                            Modifier.weight(1f))
                        PointsSectionBox("15", AppTheme.colors.green,
                            if (cricketPlayers.isNotEmpty()) cricketPlayers.first().isSection15Closed() else false,
                            Modifier.weight(1f))
                        // The bull row reads isSection25Closed, so bull is tracked as section 25
                        // on the player.
                        PointsSectionBox("Bull", AppTheme.colors.secondary,
                            if (cricketPlayers.isNotEmpty()) cricketPlayers.first().isSection25Closed() else false,
                            Modifier.weight(1f))
                        // Bottom spacer at weight 1.5 is larger than the top one. Total weight is
                        // 1.3 + 7 + 1.5 = 9.8, so each section row gets about 10% of the inner
                        // column height.
                        Box(modifier = Modifier.fillMaxSize().weight(1.5f).background(AppTheme.colors.systemGray5))
                    }
                }
            }
        }
    }
}
