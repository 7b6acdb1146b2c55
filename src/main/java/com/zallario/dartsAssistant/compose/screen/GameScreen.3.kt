package com.zallario.dartsAssistant.compose.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zallario.dartsAssistant.R
import com.zallario.dartsAssistant.compose.AppTheme

@Composable
fun DarkThemeGameScreenPreview() {
    // Wraps the screen in the dark theme so the preview shows the dark palette from AppTheme.
    AppTheme(darkTheme = true) {
        GameScreen(
            DartsGame(),
            ActionManager(DartsGame()),
        )
    }
}

@Composable
fun DoubleButton(
    pressed: Boolean,
    onDoubleButtonClick: (pressed: Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    val shape = RoundedCornerShape(0.dp)
    // Colour is chosen only from the passed-in pressed flag, so the card looks pressed exactly
    // while the caller's state says so.
    val backgroundColor = if (pressed) AppTheme.colors.pressedDoubleTripleButtonsColor else AppTheme.colors.doubleButtonColor
    Card(
        modifier = modifier
            .fillMaxSize()
            .padding(start = 3.dp, top = 3.dp, end = 3.dp, bottom = 3.dp)
            .clickable { onDoubleButtonClick.invoke(!pressed) },
        shape = shape,
        backgroundColor = backgroundColor,
        elevation = 0.dp
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(id = R.string.double_abbreviation),
                style = AppTheme.typography.textButton,
                color = Color.Unspecified
            )
        }
    }
}

@Composable
fun FirstPlayerFinishedGameDialog(
    onContinueGameButtonClicked: () -> Unit,
    onFinishGameButtonClicked: () -> Unit
) {
    // The empty onDismissRequest means tapping outside the dialog or pressing back does nothing,
    // so the player must pick one of the two buttons to leave it.
    AlertDialog(
        onDismissRequest = {

        },
        confirmButton = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // Continue comes first in an end-aligned row, so Finish ends up at the far edge.
                TextButton(
                    onClick = onContinueGameButtonClicked,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = AppTheme.colors.cardsBackgroundColor,
                        contentColor = AppTheme.colors.green
                    )
                ) {
                    Text(text = stringResource(R.string.continue_game), style = AppTheme.typography.textButton)
                }

                TextButton(
                    onClick = onFinishGameButtonClicked,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = AppTheme.colors.cardsBackgroundColor,
                        contentColor = AppTheme.colors.green
                    )
                ) {
                    Text(text = stringResource(R.string.finish_game), style = AppTheme.typography.textButton)
                }
            }
        },
        dismissButton = {},
        title = {
            Text(text = stringResource(R.string.first_player_has_finished_game), style = AppTheme.typography.titleMedium)
        },
        backgroundColor = AppTheme.colors.cardsBackgroundColor,
        contentColor = AppTheme.colors.darkGrayWhite
    )
}
