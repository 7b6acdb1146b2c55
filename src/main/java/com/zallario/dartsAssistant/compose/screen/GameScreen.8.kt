package com.zallario.dartsAssistant.compose.screen

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zallario.dartsAssistant.R
import com.zallario.dartsAssistant.compose.AppTheme
import com.zallario.dartsAssistant.db.model.Player
import com.zallario.dartsAssistant.model.Game
import com.zallario.dartsAssistant.model.Throw

@Composable
fun ScoreboardListItem(
    player: Player,
    throwsList: List<Throw>,
    game: Game?,
    isCurrentPlayer: Boolean,
    currentLeg: Int,
    set: Int,
    currentRound: Int,
    modifier: Modifier = Modifier
) {
    // A null game, or text that doesn't parse, gives 0 for points and legs and an empty mode. The
    // helpers then get these as plain values.
    val points = game?.points?.toIntOrNull() ?: 0
    val legs = game?.legs?.toIntOrNull() ?: 0
    val setLegMode = game?.setLegMode ?: ""

    // Every total below is taken from this player's throws only. legThrows and roundThrows narrow
    // it further, so they inherit this filter.
    val playerThrows = throwsList.filter { it.playerId == player.id }
    val setsWinForPlayer = getSetsWinForPlayer(
        player.id,
        legs,
        playerThrows,
        points,
        setLegMode
    )

    val legsWinInSetForPlayer = getLegsWinInSetForPlayer(player.id, set, playerThrows, points)

    // Overthrow and check-in overthrow are subtracted below, so only points that counted go into
    // the average.
    val playerSum = playerThrows.sumOf { it.throwInt * it.multiplier }
    val playerOverthrow = playerThrows.sumOf { it.throwOverthrow }
    val playerCheckInOverthrow = playerThrows.sumOf { it.throwCheckInOverthrow * it.multiplier }

    val throwsCounterForAverage = getThrowsCounterForAverage(playerThrows)
    // Net points per dart times 3 gives a three-dart average. For example, 180 net points over 6
    // counted darts gives 180 / 6 * 3 = 90.0.
    var average =
        (playerSum - playerOverthrow - playerCheckInOverthrow).toDouble() / (throwsCounterForAverage) * 3
    // With no counted darts and no points this is 0.0 / 0, which is NaN. It is shown as 0.00
    // instead.
    if (average.isNaN()) average = 0.0

    val legThrows = playerThrows.filter { it.currentLeg == currentLeg }
    val legSum = legThrows.sumOf { it.throwInt * it.multiplier }
    val legOverthrow = legThrows.sumOf { it.throwOverthrow }
    val legCheckInOverthrow = legThrows.sumOf { it.throwCheckInOverthrow * it.multiplier }
    // Points that counted in the current leg, net of overthrows. The big number is what is left:
    // 501 - 140 = 361.
    val legScore = legSum - legOverthrow - legCheckInOverthrow

    val roundThrows = legThrows.filter { it.currentRound == currentRound }
    val roundSum = roundThrows.sumOf { it.throwInt * it.multiplier }
    val roundOverthrow = roundThrows.sumOf { it.throwOverthrow }
    val roundCheckInOverthrow = roundThrows.sumOf { it.throwCheckInOverthrow * it.multiplier }
    val roundScore = roundSum - roundOverthrow - roundCheckInOverthrow

    val shape = RoundedCornerShape(0.dp)

    // Red marking for a bust: the player's last dart in this leg carries an overthrow and it is no
    // longer their turn. The flag tints all three dart labels.
    val isOverthrow =
        legThrows.isNotEmpty() && legThrows.last().throwOverthrow != 0 && !isCurrentPlayer

    val playerWonGame = checkIfPlayerWinGame(
        player.id,
        game?.sets?.toIntOrNull() ?: 0,
        legs,
        points,
        setLegMode,
        playerThrows
    )

    val playersList = game?.players ?: emptyList()
    // The place is worked out only for a player who has won. The value 0 is never shown, because
    // the overlay that displays it appears only when playerWonGame is true.
    val placeForPlayerX01 = if (playerWonGame) {
        getPlaceForPlayerX01(
            player.id,
            throwsList,
            playersList,
            game?.sets?.toIntOrNull() ?: 0,
            legs,
            points,
            setLegMode
        )
    } else {
        0
    }

    // Shared by the three dart labels. Each label sets it again before it is drawn, so one dart's
    // value must not reach the next label.
    var checkInPassed = true

    Card(
        modifier = modifier.padding(start = 8.dp, top = 4.dp, end = 8.dp, bottom = 4.dp),
        shape = shape,
        backgroundColor = AppTheme.colors.cardsBackgroundColor,
        elevation = 4.dp
    ) {

        Box(
            modifier = Modifier,
            contentAlignment = Alignment.CenterStart
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 5.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = (points - legScore).toString(),
                        color = AppTheme.colors.pointsColor,
                        fontSize = 36.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = player.username,
                        color = if (player.level == 1) AppTheme.colors.systemGreen else if (player.level == 2) AppTheme.colors.systemOrange else if (player.level == 3) AppTheme.colors.systemRed else AppTheme.colors.colorTextLabel2,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Set only when the previous round is shown. It then replaces the round total
                    // under the labels, so the total matches the darts on display.
                    var newScore = 0
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {

                        // Slot one reads the first dart of the current round. A missing dart
                        // counts as passed, so an empty slot is never red unless there was an
                        // overthrow.
                        checkInPassed = roundThrows.getOrNull(0)?.checkInPassed ?: true
                        var labelText = if (roundThrows.isNotEmpty()) getStringNumberOfThrow(roundThrows[0]).toString() else ""

                        // Between turns a non-current player's new round is still empty. Their
                        // previous round is shown instead, so the card keeps their last visit. In
                        // round 0 there is no earlier round.
                        if(labelText == "" && currentRound != 0 && !isCurrentPlayer){
                            val lastRoundThrows = legThrows.filter { it.currentRound == currentRound - 1 }

                            val lastRoundSum = lastRoundThrows.sumOf { it.throwInt * it.multiplier }
                            val lastRoundOverthrow = lastRoundThrows.sumOf { it.throwOverthrow }
                            val lastRoundCheckInOverthrow = lastRoundThrows.sumOf { it.throwCheckInOverthrow * it.multiplier }
                            val lastRoundScore = lastRoundSum - lastRoundOverthrow - lastRoundCheckInOverthrow
                            newScore = lastRoundScore
                            labelText = if (lastRoundThrows.isNotEmpty()) getStringNumberOfThrow(lastRoundThrows[0]).toString() else ""
                            // A check-in state from the previous round is used only when the
                            // current round has no darts.
                            if(lastRoundThrows.isNotEmpty() && roundThrows.isEmpty()) {
                                checkInPassed = lastRoundThrows.getOrNull(0)?.checkInPassed ?: true
                            }
                        }

                        ScoresTextLabel(
                            text = labelText,
                            fontSize = 15.sp,
                            height = 34.dp,
                            color = if (checkInPassed && !(isOverthrow)) AppTheme.colors.scoresBackgroundColor else AppTheme.colors.systemRed)
                        Spacer(modifier = Modifier.width(4.dp))

                        // Slot two follows the same rule, reading the second dart.
                        checkInPassed = roundThrows.getOrNull(1)?.checkInPassed ?: true
                        labelText = if (roundThrows.size > 1) getStringNumberOfThrow(roundThrows[1]).toString() else ""
                        if(roundThrows.isEmpty() && currentRound != 0 && !isCurrentPlayer){
                            val lastRoundThrows = legThrows.filter { it.currentRound == currentRound - 1 }

                            val lastRoundSum = lastRoundThrows.sumOf { it.throwInt * it.multiplier }
                            val lastRoundOverthrow = lastRoundThrows.sumOf { it.throwOverthrow }
                            val lastRoundCheckInOverthrow = lastRoundThrows.sumOf { it.throwCheckInOverthrow * it.multiplier }
                            val lastRoundScore = lastRoundSum - lastRoundOverthrow - lastRoundCheckInOverthrow
                            newScore = lastRoundScore
                            labelText = if (lastRoundThrows.size > 1) getStringNumberOfThrow(lastRoundThrows[1]).toString() else ""
                            // If the previous round has no second dart, the value from the current
                            // round is kept. That value is true here, because this branch only
                            // runs when the round is empty.
                            checkInPassed = lastRoundThrows.getOrNull(1)?.checkInPassed ?: checkInPassed
                        }

                        ScoresTextLabel(
                            text = labelText,
                            fontSize = 15.sp,
                            height = 34.dp,
                            color = if (checkInPassed && !(isOverthrow)) AppTheme.colors.scoresBackgroundColor else AppTheme.colors.systemRed
                        )
                        Spacer(modifier = Modifier.width(4.dp))

                        // Reset for slot three. The value from slot two must not colour it when
                        // there is no third dart.
                        checkInPassed = true
                        if (roundThrows.size > 2) {
                            Log.d("CheckInPassed3", roundThrows.getOrNull(2)?.checkInPassed.toString())
                            checkInPassed = roundThrows.getOrNull(2)?.checkInPassed ?: true
                        }
                        labelText = if (roundThrows.size > 2) getStringNumberOfThrow(roundThrows[2]).toString() else ""
                        var labelText2 = ""
                        // labelText2 holds the previous round's third dart only in the same case
                        // as the slots above. Otherwise it repeats the current round's third dart.
                        if(roundThrows.isEmpty() && currentRound != 0 && !isCurrentPlayer){
                            val lastRoundThrows = legThrows.filter { it.currentRound == currentRound - 1 }

                            val lastRoundSum = lastRoundThrows.sumOf { it.throwInt * it.multiplier }
                            val lastRoundOverthrow = lastRoundThrows.sumOf { it.throwOverthrow }
                            val lastRoundCheckInOverthrow = lastRoundThrows.sumOf { it.throwCheckInOverthrow * it.multiplier }
                            val lastRoundScore = lastRoundSum - lastRoundOverthrow - lastRoundCheckInOverthrow
                            newScore = lastRoundScore
                            labelText2 = if (lastRoundThrows.size > 2) getStringNumberOfThrow(lastRoundThrows[2]).toString() else ""
                            // Only a real third dart in the previous round may change the colour.
                            // Otherwise the reset value stays.
                            checkInPassed = if (lastRoundThrows.size > 2) lastRoundThrows.getOrNull(2)?.checkInPassed ?: checkInPassed else checkInPassed
                        } else {
                            labelText2 = labelText
                        }

                        ScoresTextLabel(
                            text = labelText2,
                            fontSize = 15.sp,
                            height = 34.dp,
                            color = if (checkInPassed && !(isOverthrow)) AppTheme.colors.scoresBackgroundColor else AppTheme.colors.systemRed
                        )
                    }
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = if(newScore > 0) newScore.toString() else roundScore.toString(),
                        color = AppTheme.colors.colorTextLabel2,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                }
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Legs and sets
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "${stringResource(R.string.SETS)}: ",
                            color = AppTheme.colors.systemGray,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Light
                        )
                        Text(
                            text = "$setsWinForPlayer ",
                            color = AppTheme.colors.darkGrayWhite,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold
                        )

                        Text(
                            text = "${stringResource(R.string.LEGS)}: ",
                            color = AppTheme.colors.systemGray,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Light
                        )
                        Text(
                            text = legsWinInSetForPlayer.toString(),
                            color = AppTheme.colors.darkGrayWhite,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }

                    // Throws
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_dart),
                            contentDescription = "Dart Icon",
                            colorFilter = ColorFilter.tint(AppTheme.colors.systemGray),
                        )
                        // Counts this player's darts in the current leg only, not in the whole
                        // game.
                        Text(
                            text = legThrows.size.toString(),
                            color = AppTheme.colors.darkGrayWhite,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }

                    // Average
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ){
                        Text(
                            text = "\u2205 ",
                            color = AppTheme.colors.systemGray,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.ExtraLight
                        )

                        Text(
                            text = "%.2f".format(average),
                            color = AppTheme.colors.darkGrayWhite,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }

            // A green strip at the start edge marks whose turn it is. The other branch keeps the
            // same size in the card colour, so the layout doesn't shift between turns.
            if(isCurrentPlayer){
                Spacer(
                    modifier = Modifier
                        .height(90.dp)
                        .width(12.dp)
                        .background(AppTheme.colors.systemGreen)
                )
            } else {
                Spacer(
                    modifier = Modifier
                        .height(90.dp)
                        .width(12.dp)
                        .background(AppTheme.colors.cardsBackgroundColor)
                )
            }

            // Drawn last inside the Box, so it sits on top of the score row and hides it with the
            // card background. A finished player shows only their place and name.
            if (playerWonGame) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(90.dp)
                        .background(AppTheme.colors.cardsBackgroundColor),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = placeForPlayerX01.toString(),
                            color = when (placeForPlayerX01) {
                                1 -> AppTheme.colors.systemGreen
                                2 -> AppTheme.colors.doubleButtonColor
                                3 -> AppTheme.colors.tripleButtonColor
                                else -> AppTheme.colors.darkGraySystemGray
                            },
                            fontSize = 36.sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                        Text(
                            text = player.username,
                            color = if (player.level == 1) AppTheme.colors.systemGreen else if (player.level == 2) AppTheme.colors.systemOrange else if (player.level == 3) AppTheme.colors.systemRed else AppTheme.colors.colorTextLabel2,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }
        }
    }
}
