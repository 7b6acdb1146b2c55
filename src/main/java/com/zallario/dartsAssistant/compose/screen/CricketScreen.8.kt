package com.zallario.dartsAssistant.compose.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zallario.dartsAssistant.R
import com.zallario.dartsAssistant.compose.AppTheme
import com.zallario.dartsAssistant.model.CricketPlayer

// Draws one player's sets, legs, darts, MPR and the three throw scores inside a tinted box.
@Composable
fun StatisticInfoBox(
    player: CricketPlayer,
    width: Dp,
    modifier: Modifier
) {
    // BottomCenter only takes effect when the Box is wider than the given width. The Column fills
    // the full height, so vertical placement makes no difference.
    Box(
        contentAlignment = Alignment.BottomCenter,
        modifier = modifier
            .background(color = AppTheme.colors.systemGray6)
    ) {
        // The width comes from the caller, not from the Box. This keeps the columns of several
        // boxes in line when they sit side by side.
        Column(
            modifier = Modifier
                .width(width)
                .fillMaxHeight(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            // Each row takes a share of the height through weight, so the box must get a bounded
            // height from the caller. The Column fills it with fillMaxHeight.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(id = R.string.SETS) + ": ",
                    color = AppTheme.colors.systemGray,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Light
                )

                // This count covers the whole match. The legs count below is only for the current
                // set.
                Text(
                    text = player.setsWin.toString(),
                    color = AppTheme.colors.darkGrayWhite,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )

                Spacer(Modifier.width(4.dp))

                Text(
                    text = stringResource(id = R.string.LEGS) + ": ",
                    color = AppTheme.colors.systemGray,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Light
                )

                Text(
                    text = player.legsWinInCurrentSet.toString(),
                    color = AppTheme.colors.darkGrayWhite,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }

            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_dart),
                    contentDescription = "Dart Icon",
                    colorFilter = ColorFilter.tint(color = AppTheme.colors.systemGray)
                )

                Text(
                    text = player.dartThrows.toString(),
                    color = AppTheme.colors.darkGrayWhite,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }

            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "MPR: ",
                    color = AppTheme.colors.systemGray,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Light
                )

                // String.format without a Locale uses the default locale, so the decimal separator
                // follows the device: 1.5 prints as "1.50" in English and "1,50" in German. Values
                // round to two places, so 2.345 shows as "2.35" or "2.34" depending on its binary
                // form.
                Text(
                    text = String.format("%.2f", player.mpr),
                    color = AppTheme.colors.darkGrayWhite,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }

            // Weight 1.5 against the three rows of weight 1 gives this row 1.5 / 4.5, one third of
            // the column height, and each text row two ninths. The extra height fits the 28 dp
            // score labels.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1.5f),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // All three slots are always drawn, whether or not the throw has been made.
                // ScoresTextLabel decides what each throw value shows.
                ScoresTextLabel(player.throw1, 14.sp, 28.dp, AppTheme.colors.scoresBackgroundColorForCricket)

                Spacer(modifier = Modifier.width(4.dp))

                ScoresTextLabel(player.throw2, 14.sp, 28.dp, AppTheme.colors.scoresBackgroundColorForCricket)

                Spacer(modifier = Modifier.width(4.dp))

                ScoresTextLabel(player.throw3, 14.sp, 28.dp, AppTheme.colors.scoresBackgroundColorForCricket)
            }
        }
    }
}
