package com.zallario.dartsAssistant.compose.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zallario.dartsAssistant.compose.AppTheme
import com.zallario.dartsAssistant.model.PossibleThrow

@Composable
fun HintsView(
    possibleThrowsList: List<PossibleThrow>,
    modifier: Modifier = Modifier
) {
    // The modifier parameter is not applied; the row always fills the whole available space
    // regardless of what the caller passes.
    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.systemGray4),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // An empty list renders an empty gray row, and each hint is followed by a 30.dp spacer, so
        // the centered group is offset left by that trailing gap.
        possibleThrowsList.forEach { possibleThrow ->
            Pulsating {
                Box(
                    modifier = Modifier
                        .width(60.dp)
                        .height(30.dp)
                        .background(AppTheme.colors.systemGray6),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        getStringNumberOfPossibleThrow(possibleThrow),
                        color = AppTheme.colors.darkGrayWhite,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                }
            }
            Spacer(Modifier.width(30.dp))
        }
    }
}

@Composable
fun NumberButton(
    text: String,
    onNumberButtonClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {

    // Zero radius gives square corners while keeping Card's background and click handling.
    val shape = RoundedCornerShape(0.dp)
    // The caller's modifier is extended here, so any size or weight it carries applies together
    // with fillMaxSize and the 3.dp inset that separates adjacent buttons.
    val padding = modifier
        .fillMaxSize()
        .padding(3.dp)
    Card(
        modifier = padding
            .clickable {
                // The button reports its own label, so the caller must interpret the shown text as
                // the number value.
                onNumberButtonClick(text)
            },
        shape = shape,
        backgroundColor = AppTheme.colors.numberButtonsBackgroundColor,
        elevation = 0.dp
    ) {
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.Center
        ) {
            Text(
                text,
                color = AppTheme.colors.darkGrayWhite,
                fontSize = 17.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
