package com.zallario.dartsAssistant.compose.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zallario.dartsAssistant.compose.AppTheme

@Composable
fun CricketButtonsView(
    onNumberButtonClick: (number: String) -> Unit,
    onDoubleButtonClick: (isEnabled: Boolean) -> Unit,
    onTripleButtonClick: (isEnabled: Boolean) -> Unit,
    isDoubleEnabled: Boolean,
    isTripleEnabled: Boolean,
    onReturnButtonClick: () -> Unit,
    isCompact: Boolean,
    modifier: Modifier = Modifier
) {
    Box(contentAlignment = Alignment.TopCenter) {
        Column(
            modifier = modifier
                .fillMaxWidth()
                .background(color = AppTheme.colors.buttonsViewBackgroundColor)
                .padding(if (isCompact) 0.dp else 2.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Both rows take weight 1 so they share the column height equally.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Each button passes its own label text to onNumberButtonClick, so the handler
                // receives the number as a string, not an int.
                NumberButton(text = "15", onClick = onNumberButtonClick, modifier = Modifier.weight(1f))
                NumberButton(text = "16", onClick = onNumberButtonClick, modifier = Modifier.weight(1f))
                NumberButton(text = "17", onClick = onNumberButtonClick, modifier = Modifier.weight(1f))
                NumberButton(text = "18", onClick = onNumberButtonClick, modifier = Modifier.weight(1f))
                NumberButton(text = "19", onClick = onNumberButtonClick, modifier = Modifier.weight(1f))
                NumberButton(text = "20", onClick = onNumberButtonClick, modifier = Modifier.weight(1f))
                // The 25 button only shows while triple is off, because the bull has no triple;
                // the placeholder keeps the same weight and height so the other six buttons keep
                // their widths.
                if (!isTripleEnabled) {
                    NumberButton(text = "25", onClick = onNumberButtonClick, modifier = Modifier.weight(1f))
                } else {
                    // The bull has no triple, so its button is replaced by an empty placeholder
                    Card(
                        modifier = Modifier
                            .weight(1f)
                            .padding(2.dp)
                            .height(56.dp),
                        RoundedCornerShape(0.dp),
                        backgroundColor = AppTheme.colors.buttonsViewBackgroundColor,
                        elevation = 0.dp,
                    ) { }
                }
            }
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                NumberButton(text = "0", onClick = onNumberButtonClick, modifier = Modifier.weight(1f))
                // Weights 1+2+2+2 split the row into sevenths, so the 0 button lines up with one
                // number button above and each wide button spans two.
                DoubleButton(isDoubleEnabled, onDoubleButtonClick, modifier = Modifier.weight(2f))
                TripleButton(isTripleEnabled, onTripleButtonClick, modifier = Modifier.weight(2f))
                ReturnButton(onClick = onReturnButtonClick, modifier = Modifier.weight(2f))
            }
            // In compact mode this spacer takes weight 3 against the two rows' weight 1 each, so
            // the buttons fill only two fifths of the height and the rest shows the screen
            // background.
            if (isCompact) {
                Spacer(
                    Modifier
                        .weight(3f)
                        .fillMaxWidth()
                        .background(color = AppTheme.colors.background)
                )
            }
        }
    }
}
