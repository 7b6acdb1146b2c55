/*
 * Lays out the right-aligned Cancel and Delete buttons shown inside the delete-all-games dialog.
 * Both buttons close the dialog by clearing the shared showDeleteAllGamesDialog flag, and Delete
 * first asks the activity's mainGameThrowsModel to delete every game.
 */
package com.zallario.dartsAssistant

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zallario.dartsAssistant.compose.AppTheme

@Composable
fun DeleteAllGamesRow(
    activity: MainActivity,
    showDeleteAllGamesDialog: MutableState<Boolean>
) {
    // Arrangement.End pushes both buttons to the right edge, with Cancel before Delete.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        TextButton(
            onClick = {
                showDeleteAllGamesDialog.value = false
            },
            colors = ButtonDefaults.buttonColors(
                backgroundColor = AppTheme.colors.cardsBackgroundColor,
                contentColor = AppTheme.colors.green,
            )
        ) { Text(text = "Cancel") }

        // deleteAllGames is called before the flag is cleared, so the dialog closes only after the
        // deletion request is made; Cancel only clears the flag.
        TextButton(
            onClick = {
                activity.mainGameThrowsModel.deleteAllGames()
                showDeleteAllGamesDialog.value = false
            },
            colors = ButtonDefaults.buttonColors(
                backgroundColor = AppTheme.colors.cardsBackgroundColor,
                contentColor = AppTheme.colors.green,
            )
        ) { Text(text = "Delete") }
    }
}
