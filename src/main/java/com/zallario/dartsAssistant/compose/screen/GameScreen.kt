package com.zallario.dartsAssistant.compose.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.zallario.dartsAssistant.compose.AppTheme

// Dialog shown on back press with save, abort and dismiss buttons.
@Composable
fun BackButtonDialog(
    onSaveGameButtonClicked: () -> Unit,
    onAbortGameButtonClicked: () -> Unit,
    onDismissRequest: () -> Unit
) {
    // onDismissRequest serves both outside taps or back press and the Dismiss button, so the
    // caller gets one path for closing without a choice; it must hide the dialog itself, since
    // nothing here tracks visibility.
    AlertDialog(
        backgroundColor = AppTheme.colors.cardsBackgroundColor,
        contentColor = AppTheme.colors.darkGrayWhite,
        onDismissRequest = onDismissRequest,
        title = {
            Text(text = "Leave Game", fontFamily = FontFamily.SansSerif)
        },
        text = {
            Text(
                text = "What would you like to do with the current game?",
                fontFamily = FontFamily.SansSerif
            )
        },
        buttons = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End
            ) {
                // None of the three buttons closes the dialog on its own; each callback must clear
                // whatever state shows it, or the dialog stays up after the action runs.
                TextButton(
                    content = {
                        Text(
                            text = "Save Game to View or Edit it Later",
                            fontFamily = FontFamily.SansSerif
                        )
                    },
                    onClick = onSaveGameButtonClicked,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = AppTheme.colors.cardsBackgroundColor,
                        contentColor = AppTheme.colors.green
                    ),
                )
                // Button order is top to bottom in the column, right-aligned, so the save choice
                // always comes first and the destructive abort sits between save and dismiss.
                TextButton(
                    content = {
                        Text(text = "Abort and Delete Game", fontFamily = FontFamily.SansSerif)
                    },
                    onClick = onAbortGameButtonClicked,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = AppTheme.colors.cardsBackgroundColor,
                        contentColor = AppTheme.colors.green
                    ),
                )
                // Styled the same as the other two, so dismiss has no visual weight over abort;
                // both use the card background to blend with the dialog.
                TextButton(
                    content = {
                        Text(text = "Dismiss", fontFamily = FontFamily.SansSerif)
                    },
                    onClick = onDismissRequest,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = AppTheme.colors.cardsBackgroundColor,
                        contentColor = AppTheme.colors.green
                    ),
                )
            }

        }
    )
}
