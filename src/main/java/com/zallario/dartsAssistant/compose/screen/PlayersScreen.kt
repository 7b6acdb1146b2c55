/*
 * Shows the player list and two dialogs, all driven by the view model's UI state. PlayersScreen
 * collects that state and passes it to PlayersList. Taps on a row do not change data; they call
 * the view model, which sets a show flag and the target player. The next recomposition then shows
 * the delete or rename dialog. Each dialog closes by calling the same show function with false and
 * null, after its action runs. A drag only reorders a local copy of the list, and the whole new
 * order goes back to the view model once when the drag ends.
 */
package com.zallario.dartsAssistant.compose.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.AlertDialog
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zallario.dartsAssistant.compose.AppTheme
import com.zallario.dartsAssistant.model.Player
import com.zallario.dartsAssistant.viewmodel.PlayersScreenViewModel
import org.burnoutcrew.reorderable.detectReorderAfterLongPress
import org.burnoutcrew.reorderable.rememberReorderableLazyListState
import org.burnoutcrew.reorderable.reorderable

@Composable
fun PlayersScreen (
    viewModel: PlayersScreenViewModel
) {

    // Reading playersUiState.value below subscribes this composable, so each new state the view
    // model emits recomposes the list and re-evaluates both dialog conditions.
    val playersUiState = viewModel.playersUiState.collectAsState()

    PlayersList(
        playersList = playersUiState.value.playersList,
        onSwipeToDelete = { player ->
            viewModel.showDeletePlayerDialog(
                show = true,
                playerToDelete = player
            )
        },
        onClickToUpdate = { player ->
            viewModel.showUpdatePlayerDialog(
                show = true,
                playerToUpdate = player
            )
        },
        updateDisplayOrderAllPlayers = { playersList ->
            viewModel.updateDisplayOrderAllPlayers(playersList)
        }
    )

    // The dialog needs both the flag and a stored target player, so a flag that is set without a
    // player shows nothing; the non-null check here is what the !! below relies on.
    if (
        playersUiState.value.isShowingDeletePlayerAlertDialog &&
        viewModel.playerToDelete != null
    ) {
        // Deleting runs before the dialog state is reset, and the reset also clears the stored
        // player. Cancel and an outside tap skip the delete and only do the reset.
        DeletePlayerDialog(
            player = viewModel.playerToDelete!!,
            onDeleteButtonClicked = { player ->
                viewModel.deletePlayer(
                    player = player
                )
                viewModel.showDeletePlayerDialog(
                    show = false,
                    playerToDelete = null
                )
            },
            onDismissRequest = {
                viewModel.showDeletePlayerDialog(
                    show = false,
                    playerToDelete = null
                )
            }
        )
    }

    // Same pattern as the delete dialog: the flag and a stored player must both be present before
    // the rename dialog is composed.
    if (
        playersUiState.value.isShowingUpdatePlayerDialog &&
        viewModel.playerToUpdate != null
    ) {
        // The edited Player goes to updatePlayer first, then the flag and the stored player are
        // cleared, which removes the dialog from composition.
        UpdatePlayerDialog(
            player = viewModel.playerToUpdate!!,
            onSaveButtonClicked = { player ->
                viewModel.updatePlayer(
                    player = player
                )
                viewModel.showUpdatePlayerDialog(
                    show = false,
                    playerToUpdate = null
                )
            },
            onDismissRequest = {
                viewModel.showUpdatePlayerDialog(
                    show = false,
                    playerToUpdate = null
                )
            }
        )
    }

}

/**
 * The players in their display order; a long press drags a row to a new place, and the new order
 * is handed on once the drag ends.
 */
@Composable
fun PlayersList(
    playersList: List<Player>,
    onSwipeToDelete: (Player) -> Unit,
    onClickToUpdate: (Player) -> Unit,
    updateDisplayOrderAllPlayers: (List<Player>) -> Unit
) {
    // The local copy is keyed on playersList, so each new list from the view model discards any
    // local order and re-sorts. For example, displayOrder values 2, 0, 1 give rows in the order of
    // the second, third, then first player.
    val data = remember(playersList) { mutableStateOf(playersList.sortedBy { it.displayOrder }) }
    // onMove fires for each step of a drag and rewrites only the local copy. With [A, B, C],
    // moving from 0 to 2 removes A to leave [B, C], then inserts it at 2, giving [B, C, A].
    // onDragEnd then sends that list upward.
    val state = rememberReorderableLazyListState(
        onMove = { from, to ->
            data.value = data.value.toMutableList().apply { add(to.index, removeAt(from.index)) }
        },
        onDragEnd = { _, _ -> updateDisplayOrderAllPlayers(data.value) }
    )
    // The LazyColumn uses the reorder state's own listState, so drag positions are measured
    // against the list's actual scroll. Reordering starts only after a long press, which leaves
    // plain taps for the row's name and delete button.
    LazyColumn(
        state = state.listState,
        modifier = Modifier
            .fillMaxSize()
            .reorderable(state)
            .detectReorderAfterLongPress(state)
    ) {
        // The count, key and content type are all computed from data.value, the locally reordered
        // list, not from playersList. Rows therefore follow the drag as it happens.
        items(
            count = data.value.size,
            key = PlayersListKey({ it.id }, data.value),
            contentType = PlayersListContentType(PlayersListNoKey, data.value)
        ) { index ->
            PlayersListItemContent(data.value, state, data, onSwipeToDelete, onClickToUpdate)(this, index)
        }
    }
}

/**
 * One row: the player's place, the name (a tap edits it) and the delete button.
 */
@Composable
fun PlayersListItem(
    player: Player,
    index: Int,
    onDeleteButtonClick: (Player) -> Unit,
    onPlayerUsernameClick: (Player) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .background(AppTheme.colors.background)
            .padding(start = 20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The number shown is the position in the current order plus one, so the top row reads
        // "1.". The fixed 32dp width keeps names aligned whether the number has one digit or two.
        Text(
            text = "${index + 1}.",
            color = AppTheme.colors.systemGray,
            modifier = Modifier.width(32.dp)
        )
        Text(
            text = player.username,
            color = AppTheme.colors.darkGrayWhite,
            fontSize = 18.sp,
            modifier = Modifier.clickable { onPlayerUsernameClick(player) }
        )
        // The weighted spacer takes up all remaining width, which pushes the delete button to the
        // row's end whatever the name's length.
        Spacer(Modifier.weight(1f))
        IconButton(onClick = { onDeleteButtonClick(player) }) {
            Icon(
                imageVector = Icons.Filled.Delete,
                contentDescription = "Delete ${player.username}",
                tint = AppTheme.colors.systemRed
            )
        }
    }
}

@Composable
fun UpdatePlayerDialog(
    player: Player,
    onSaveButtonClicked: (Player) -> Unit,
    onDismissRequest: () -> Unit
) {

    // The field starts from the player's current name. rememberSaveable keeps the edited text
    // through recomposition and configuration changes while the dialog stays shown.
    val textValue = rememberSaveable {
        mutableStateOf(player.username)
    }

    // The title keeps showing the old name while the field holds the new one.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = {
            Text(
                text = player.username
            )
        },
        text = {
            val focusManager = LocalFocusManager.current
            val keyboardOptions = KeyboardOptions.Default.copy(
                capitalization = KeyboardCapitalization.Sentences,
                imeAction = ImeAction.Done,
            )
            val textFieldColors = TextFieldDefaults
                .outlinedTextFieldColors(
                    focusedBorderColor = AppTheme.colors.systemGreen,
                    unfocusedBorderColor = AppTheme.colors.systemGray,
                    cursorColor = AppTheme.colors.systemGreen
                )
            val keyboardActions = KeyboardActions(
                onDone = {
                    focusManager.clearFocus()
                }
            )
            OutlinedTextField(
                value = textValue.value,
                onValueChange = { newValue ->
                    textValue.value = newValue
                },
                label = {
                    Text(
                        text = "New Name"
                    )
                },
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
                singleLine = true,
                colors = textFieldColors
            )
        },
        buttons = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // Cancel behaves like a tap outside the dialog. It only calls onDismissRequest, so
                // nothing is saved.
                TextButton(
                    onClick = onDismissRequest,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = AppTheme.colors.cardsBackgroundColor,
                        contentColor = AppTheme.colors.green
                    ),
                ) {
                    Text(
                        text = "Cancel"
                    )
                }
                // Save is hidden whenever the text is empty or only whitespace, so a name like "
                // " can never be submitted.
                if (textValue.value.isNotBlank()) {
                    // A new Player is built that copies every shown field except username. The
                    // name is trimmed, so " Bob " is saved as "Bob".
                    TextButton(
                        onClick = {
                            onSaveButtonClicked(
                                Player(
                                    id = player.id,
                                    username = textValue.value.trim(),
                                    displayOrder = player.displayOrder,
                                    selected = player.selected,
                                    addedToGame = player.addedToGame,
                                    level = player.level,
                                    addedToStatistic = player.addedToStatistic,
                                )
                            )
                        },
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = AppTheme.colors.cardsBackgroundColor,
                            contentColor = AppTheme.colors.green
                        ),
                    ) {
                        Text(
                            text = "Save",
                        )
                    }
                }
            }
        },
        backgroundColor = AppTheme.colors.cardsBackgroundColor,
        contentColor = AppTheme.colors.darkGrayWhite,
    )
}

@Composable
fun DeletePlayerDialog(
    player: Player,
    onDeleteButtonClicked: (Player) -> Unit,
    onDismissRequest: () -> Unit
) {

    // The dialog only asks for confirmation. It does not name the player, and it acts on the
    // player it was given.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = {
            Text(
                text = "Delete player?"
            )
        },
        text = {
            Text(
                text = "Are you sure you want to delete this player?"
            )
        },
        buttons = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // Cancel only dismisses the dialog, so the player is kept.
                TextButton(
                    onClick = onDismissRequest,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = AppTheme.colors.cardsBackgroundColor,
                        contentColor = AppTheme.colors.green
                    ),
                ) {
                    Text(
                        text = "Cancel"
                    )
                }
                // Delete passes back the same Player this dialog received. It does not close
                // itself; the caller resets the dialog state after deleting.
                TextButton(
                    onClick = {
                        onDeleteButtonClicked(
                            player
                        )
                    },
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = AppTheme.colors.cardsBackgroundColor,
                        contentColor = AppTheme.colors.green
                    ),
                ) {
                    Text(
                        text = "Delete",
                    )
                }
            }
        },
        backgroundColor = AppTheme.colors.cardsBackgroundColor,
        contentColor = AppTheme.colors.darkGrayWhite,
    )
}
