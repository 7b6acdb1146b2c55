package com.zallario.dartsAssistant.compose.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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

// Keypad with the number, double, triple and return buttons.
// While triple is selected, the bull (25) is replaced by an empty placeholder card.
@Composable
fun ButtonsView(
    onNumberButtonClick: (String) -> Unit,
    onDoubleButtonClick: (isSelected: Boolean) -> Unit,
    onTripleButtonClick: (isSelected: Boolean) -> Unit,
    doubleSelected: Boolean,
    tripleSelected: Boolean,
    onReturnButtonClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier goes to the inner Column, not to this Box, so sizing passed in by the
    // caller applies to the keypad itself.
    Box(
        contentAlignment = Alignment.TopCenter,
    ) {
        Column(
            modifier = modifier
                .fillMaxWidth()
                .background(AppTheme.colors.buttonsViewBackgroundColor)
                .padding(2.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each of the four rows takes weight 1 of the column, so they share its height
            // equally. The rows hold 7 keys each so every number key has the same width.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Every number key passes its label string to onNumberButtonClick, so the handler
                // receives text such as "20", not an Int.
                NumberButton("1", onNumberButtonClick, Modifier.weight(1f))
                NumberButton("2", onNumberButtonClick, Modifier.weight(1f))
                NumberButton("3", onNumberButtonClick, Modifier.weight(1f))
                NumberButton("4", onNumberButtonClick, Modifier.weight(1f))
                NumberButton("5", onNumberButtonClick, Modifier.weight(1f))
                NumberButton("6", onNumberButtonClick, Modifier.weight(1f))
                NumberButton("7", onNumberButtonClick, Modifier.weight(1f))
            }
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                NumberButton("8", onNumberButtonClick, Modifier.weight(1f))
                NumberButton("9", onNumberButtonClick, Modifier.weight(1f))
                NumberButton("10", onNumberButtonClick, Modifier.weight(1f))
                NumberButton("11", onNumberButtonClick, Modifier.weight(1f))
                NumberButton("12", onNumberButtonClick, Modifier.weight(1f))
                NumberButton("13", onNumberButtonClick, Modifier.weight(1f))
                NumberButton("14", onNumberButtonClick, Modifier.weight(1f))
            }
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                NumberButton("15", onNumberButtonClick, Modifier.weight(1f))
                NumberButton("16", onNumberButtonClick, Modifier.weight(1f))
                NumberButton("17", onNumberButtonClick, Modifier.weight(1f))
                NumberButton("18", onNumberButtonClick, Modifier.weight(1f))
                NumberButton("19", onNumberButtonClick, Modifier.weight(1f))
                NumberButton("20", onNumberButtonClick, Modifier.weight(1f))
                // Bull is offered only when triple is off; with triple selected there is no way to
                // enter 25.
                if (!tripleSelected) {
                    NumberButton("25", onNumberButtonClick, Modifier.weight(1f))
                } else {
                    // Keeps the seventh weight-1 slot filled so the 15–20 buttons stay the same
                    // width as in the rows above. Its colour matches the keypad background and it
                    // has no elevation, so it reads as an empty gap, with the same 2.dp padding
                    // and 56.dp height so the row does not change height.
                    Card(
                        modifier = Modifier
                            .weight(1f)
                            .padding(2.dp)
                            .height(56.dp),
                        shape = RoundedCornerShape(0.dp),
                        backgroundColor = AppTheme.colors.buttonsViewBackgroundColor,
                        elevation = 0.dp
                    ) {}
                }
            }
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Row weights total 7 (1 + 2 + 2 + 2), so the 0 key has the same width as a single
                // number key in the rows above and the three modifier buttons are each two keys
                // wide.
                NumberButton("0", onNumberButtonClick, Modifier.weight(1f))
                DoubleButton(doubleSelected, onDoubleButtonClick, Modifier.weight(2f))
                TripleButton(tripleSelected, onTripleButtonClick, Modifier.weight(2f))
                ReturnButton(onReturnButtonClick, Modifier.weight(2f))
            }
        }

    }
}
