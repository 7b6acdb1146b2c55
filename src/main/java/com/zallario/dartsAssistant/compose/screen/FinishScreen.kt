/*
 * Draws the end-of-game summary for a darts match and the buttons that decide what happens to it.
 * FinishScreen reads finishUIState from FinishScreenViewModel as Compose state, so it recomposes
 * whenever the game or its throw list changes. It shows the date, status, mode and ranked players
 * in a card, next to or above four action buttons. The undo and don't-save buttons first change
 * stored data through the view model and only then call the navigation callback. The screen can
 * also open the Play in-app rating dialog through rememberReviewTask, and getDateTime formats the
 * stored timestamp for the header.
 */
package com.zallario.dartsAssistant.compose.screen

import android.app.Activity
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zallario.dartsAssistant.R
import com.zallario.dartsAssistant.compose.AppTheme
import com.zallario.dartsAssistant.model.FinishPlayer
import com.zallario.dartsAssistant.model.Game
import com.zallario.dartsAssistant.viewmodel.FinishScreenViewModel
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import java.text.SimpleDateFormat

/**
 * Lays out the same card and button column in two arrangements chosen by landscape. Statistics and
 * Save only forward to their callbacks, while Undo and Don't save also change stored data before
 * forwarding.
 */
@Composable
fun FinishScreen(viewModel: FinishScreenViewModel, landscape: Boolean, onStatisticsButtonClicked: () -> Unit, onDontSaveButtonClicked: () -> Unit, onSaveButtonClicked: () -> Unit, undoLastThrowButtonClicked: () -> Unit) {
    // Kept as the reference value for colouring the status text, green when it equals this value
    // and red for any other status.
    val finishedStatus = GameStatus.FINISHED

    // Collecting the flow as state makes every branch below recompose when the view model
    // publishes a new game or throw list.
    val finishUIState by viewModel.finishUIState.collectAsState()
    // Landscape puts the card and buttons side by side, and portrait stacks them. The two branches
    // repeat the same content, so a change to one usually has to be made in the other as well.
    if (landscape) {
        Row(
            modifier = Modifier.fillMaxSize().background(AppTheme.colors.background),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // The weights split the row 1.3 to 1, so the card gets 1.3/2.3 of the width. On a
            // 1000dp wide screen that is about 565dp for the card and 435dp for the button box,
            // before padding.
            Card(
                modifier = Modifier.weight(1.3f).padding(10.dp),
                shape = RoundedCornerShape(0.dp),
                backgroundColor = AppTheme.colors.cardsBackgroundColor,
                elevation = 4.dp,
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(10.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Row {
                        // Without a game the date text is empty rather than null. When a game
                        // exists, getDateTime turns its millisecond timestamp into the header
                        // text.
                        val dateTime = finishUIState.game?.let { game ->
                            game.date.let { date -> getDateTime(date) ?: "" }
                        } ?: ""
                        Text(
                            text = dateTime,
                            color = AppTheme.colors.darkGrayWhite,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        val status = finishUIState.game?.status ?: ""
                        // An empty or missing status falls back to FINISHED. Any non-empty status
                        // must match a GameStatus constant name exactly, because valueOf throws
                        // IllegalArgumentException for any other string.
                        val gameStatus = GameStatus.valueOf(status.ifEmpty { GameStatus.FINISHED.name })
                        Text(
                            text = stringResource(gameStatus.title),
                            color = if (gameStatus == finishedStatus) AppTheme.colors.systemGreen
                            else AppTheme.colors.systemRed,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                    val context = LocalContext.current
                    val gameMode = finishUIState.game?.gameMode ?: ""
                    Spacer(modifier = Modifier.height(4.dp))
                    // Shows the game mode followed by the game title in brackets, for example "X01
                    // (title)". With no game the mode part is empty but the brackets are still
                    // drawn.
                    Text(
                        text = gameMode + " (" + getTitleForGame(finishUIState.game, context) + ")",
                        color = AppTheme.colors.systemGray,
                        fontSize = 15.sp
                    )
                    // The list order, and so each player's rank number, comes from the view
                    // model's getFinishPlayersSorted, not from this screen.
                    FinishPlayersList(viewModel.getFinishPlayersSorted())
                }
            }
            // The button box takes the remaining 1 part of the row weight. The padding pushes the
            // buttons 30dp down from the top and keeps 20dp free at the bottom.
            Box(
                modifier = Modifier.weight(1f).padding(0.dp, 30.dp, 0.dp, 20.dp),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    horizontalAlignment = Alignment.Start
                ) {
                    Button(
                        onClick = { onStatisticsButtonClicked() },
                        modifier = Modifier.width(200.dp),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = AppTheme.colors.green,
                            contentColor = AppTheme.colors.appBarText
                        )
                    ) {
                        Text(text = stringResource(id = R.string.STATISTICS))
                    }
                    // Undoing reopens the game in three steps. First the status goes back to
                    // IN_PROGRESS, then the newest throw is removed, and only after both changes
                    // are requested does navigation happen.
                    Button(
                        onClick = {
                            if (finishUIState.game != null) {
                                val game = finishUIState.game!!
                                // A new Game is built with every shown field copied and only the
                                // status set to "IN_PROGRESS". The id and date stay the same, so
                                // the stored row is updated in place.
                                viewModel.updateGameStatusAndDate(
                                    Game(
                                        game.id,
                                        game.players, game.sets, game.legs,
                                        game.checkOutMode, game.checkInMode, game.gameMode, game.points,
                                        game.setLegMode, "IN_PROGRESS", game.date
                                    )
                                )
                            }
                            val throwsList = finishUIState.throwsList
                            if (throwsList.isNotEmpty()) {
                                // The last element of throwsList is taken to be the throw that
                                // ended the game. With an empty list nothing is deleted, but
                                // navigation still happens.
                                viewModel.deleteLastThrow(throwsList.last())
                            }
                            undoLastThrowButtonClicked()
                        },
                        modifier = Modifier.width(200.dp),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = AppTheme.colors.secondary,
                            contentColor = AppTheme.colors.appBarText
                        )
                    ) {
                        Text(text = stringResource(id = R.string.UNDO_LAST_THROW))
                    }

                    Button(
                        onClick = { onSaveButtonClicked() },
                        modifier = Modifier.width(200.dp),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = AppTheme.colors.green,
                            contentColor = AppTheme.colors.appBarText
                        )
                    ) { Text(text = stringResource(id = R.string.SAVE)) }
                    Button(
                        onClick = {
                            val id = finishUIState.game?.id
                            if (id != null) {
                                // The game and all its throws are deleted only when an id exists.
                                // Without an id the click does nothing at all, and
                                // onDontSaveButtonClicked is not called either.
                                viewModel.deleteGameAndAllThrows(id)
                                onDontSaveButtonClicked()
                            }
                        },
                        modifier = Modifier.width(200.dp),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = AppTheme.colors.secondary,
                            contentColor = AppTheme.colors.appBarText
                        )
                    ) {
                        Text(
                            text = stringResource(id = R.string.DONT_SAVE),
                            color = AppTheme.colors.appBarText
                        )
                    }
                }
            }
        }
    } else {
        // In portrait, SpaceBetween keeps the summary card at the top and pushes the button box to
        // the bottom of the screen.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Card(
                modifier = Modifier.fillMaxWidth().padding(8.dp),
                shape = RoundedCornerShape(0.dp),
                backgroundColor = AppTheme.colors.cardsBackgroundColor,
                elevation = 4.dp,
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(10.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Row {
                        val dateTime = finishUIState.game?.let { game ->
                            game.date.let { date -> getDateTime(date) ?: "" }
                        } ?: ""
                        Text(
                            text = dateTime,
                            color = AppTheme.colors.darkGrayWhite,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        val status = finishUIState.game?.status ?: ""
                        val gameStatus = GameStatus.valueOf(status.ifEmpty { GameStatus.FINISHED.name })
                        Text(
                            text = stringResource(gameStatus.title),
                            color = if (gameStatus == finishedStatus) AppTheme.colors.systemGreen
                            else AppTheme.colors.systemRed,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                    val context = LocalContext.current
                    val gameMode = finishUIState.game?.gameMode ?: ""
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = gameMode + " (" + getTitleForGame(finishUIState.game, context) + ")",
                        color = AppTheme.colors.systemGray,
                        fontSize = 15.sp
                    )
                    FinishPlayersList(viewModel.getFinishPlayersSorted())
                }
            }
            // The bottom padding of 20dp keeps the buttons off the screen edge. There is no top
            // padding here because SpaceBetween already places this box.
            Box(
                modifier = Modifier.padding(0.dp, 0.dp, 0.dp, 20.dp),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    horizontalAlignment = Alignment.Start
                ) {
                    Button(
                        onClick = { onStatisticsButtonClicked() },
                        modifier = Modifier.width(200.dp),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = AppTheme.colors.green,
                            contentColor = AppTheme.colors.appBarText
                        )
                    ) {
                        Text(text = stringResource(id = R.string.STATISTICS))
                    }
                    // Performs the same three-step undo as the landscape branch: reopen the game,
                    // remove the newest throw, then navigate.
                    Button(
                        onClick = {
                            if (finishUIState.game != null) {
                                val game = finishUIState.game!!
                                viewModel.updateGameStatusAndDate(
                                    Game(
                                        game.id,
                                        game.players, game.sets, game.legs,
                                        game.checkOutMode, game.checkInMode, game.gameMode, game.points,
                                        game.setLegMode, "IN_PROGRESS", game.date
                                    )
                                )
                            }
                            val throwsList = finishUIState.throwsList
                            if (throwsList.isNotEmpty()) {
                                viewModel.deleteLastThrow(throwsList.last())
                            }
                            undoLastThrowButtonClicked()
                        },
                        modifier = Modifier.width(200.dp),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = AppTheme.colors.secondary,
                            contentColor = AppTheme.colors.appBarText
                        )
                    ) {
                        Text(text = stringResource(id = R.string.UNDO_LAST_THROW))
                    }

                    Button(
                        onClick = { onSaveButtonClicked() },
                        modifier = Modifier.width(200.dp),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = AppTheme.colors.green,
                            contentColor = AppTheme.colors.appBarText
                        )
                    ) { Text(text = stringResource(id = R.string.SAVE)) }
                    Button(
                        onClick = {
                            val id = finishUIState.game?.id
                            if (id != null) {
                                // Deleting happens before navigation, and both happen only when
                                // the game has an id.
                                viewModel.deleteGameAndAllThrows(id)
                                onDontSaveButtonClicked()
                            }
                        },
                        modifier = Modifier.width(200.dp),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = AppTheme.colors.secondary,
                            contentColor = AppTheme.colors.appBarText
                        )
                    ) {
                        Text(
                            text = stringResource(id = R.string.DONT_SAVE),
                            color = AppTheme.colors.appBarText
                        )
                    }
                }
            }
        }
    }

    // This is read on every recomposition. Only a value of exactly 4 asks for the rating dialog,
    // so any other count, larger ones included, shows nothing.
    val reviewRequestCounter = viewModel.getReviewRequestCounter()
    if (reviewRequestCounter == 4) {
        val context = LocalContext.current

        // The manager is kept across recompositions, so one instance serves every rating request
        // made from this screen.
        val reviewManager = remember {
            ReviewManagerFactory.create(context)
        }

        // Returns null until Play answers the request successfully. The value then changes, and
        // the recomposition that follows passes it on.
        val reviewInfo = rememberReviewTask(reviewManager)

        // Launch the review flow once you have the info
        LaunchedEffect(reviewInfo) {
            // LaunchedEffect is keyed on reviewInfo, so it runs again once the value turns from
            // null into a real object. Only that later run opens the flow, and it needs the
            // context to be an Activity.
            if (reviewInfo != null) {
                reviewManager.launchReviewFlow(context as Activity, reviewInfo)
            }
        }
    }
    // Logs the counter on every recomposition of the screen, whatever its value is.
    Log.d("ReviewRequestCounter:", reviewRequestCounter.toString())
}

/**
 * Asks whether to keep the game when the user tries to leave. Each button only calls its callback
 * and does not close the dialog, so the caller decides whether the dialog stays shown. Tapping
 * outside the dialog or pressing back calls onDismissRequest instead.
 */
@Composable
fun BackButtonFinishDialog(
    onDontSaveButtonClicked: () -> Unit,
    onSaveButtonClicked: () -> Unit,
    onDismissRequest: () -> Unit
) {
    // The title and body use separate colours and weights, so the warning heading stands out from
    // the explanation below it.
    AlertDialog(
        onDismissRequest = {
            onDismissRequest()
        },
        buttons = {
            Row(
                modifier = Modifier.fillMaxWidth().padding(12.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top,
            ) {
                TextButton(
                    onClick = { onDontSaveButtonClicked() },
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = AppTheme.colors.cardsBackgroundColor,
                        contentColor = AppTheme.colors.green
                    )
                ) {
                    Text(text = stringResource(id = R.string.DONT_SAVE))
                }
                TextButton(
                    onClick = { onSaveButtonClicked() },
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = AppTheme.colors.cardsBackgroundColor,
                        contentColor = AppTheme.colors.green
                    )
                ) {
                    Text(text = stringResource(id = R.string.SAVE))
                }
            }
        },
        title = {
            Text(
                text = stringResource(id = R.string.ATTENTION),
                color = AppTheme.colors.systemRed,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        },
        text = {
            Text(
                text = stringResource(id = R.string.CLOSING_GAME),
                color = AppTheme.colors.darkGrayWhite,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
        },
        backgroundColor = AppTheme.colors.cardsBackgroundColor,
        contentColor = AppTheme.colors.darkGrayWhite
    )
}

/**
 * Shows the players in exactly the order given. Each player's position in the list is passed on
 * and used as their rank.
 */
@Composable
fun FinishPlayersList(finishPlayers: List<FinishPlayer>) {
    // Items are built by index instead of by key, so the rank shown is always the position in the
    // current list.
    LazyColumn(content = {
        items(finishPlayers.size) { index ->
            FinishPlayerItem(finishPlayers[index], index)
        }
    })
}

/**
 * Builds one row for a ranked player. The rank and a name coloured by level sit on the left, and
 * sets, legs and remaining points sit on the right.
 */
@Composable
fun FinishPlayerItem(finishPlayer: FinishPlayer, index: Int) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The index starts at zero, so the first player is shown as "1.".
            Text(
                text = (index + 1).toString() + ".  ",
                color = AppTheme.colors.systemGray,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
            // Levels 0 to 3 map to grey, green, orange and red. Any other level uses the same
            // colour as 0.
            Text(
                text = finishPlayer.userName,
                color = when (finishPlayer.level) {
                    0 -> AppTheme.colors.darkGrayWhite
                    1 -> AppTheme.colors.systemGreen
                    2 -> AppTheme.colors.systemOrange
                    3 -> AppTheme.colors.systemRed
                    else -> AppTheme.colors.darkGrayWhite
                },
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        // The weighted spacer takes up all free width, which pushes the score column to the right
        // edge.
        Spacer(modifier = Modifier.weight(1f))
        Column(
            horizontalAlignment = Alignment.End
        ) {
            Row {
                // The first line shows sets won and legs won in the last set, for example "Sets: 2
                // Legs: 1".
                Text(
                    text = stringResource(id = R.string.SETS) + ": ",
                    color = AppTheme.colors.systemGray,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Light,
                )
                Text(
                    text = finishPlayer.setsWin.toString() + " ",
                    color = AppTheme.colors.darkGrayWhite,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    text = stringResource(id = R.string.LEGS) + ": ",
                    color = AppTheme.colors.systemGray,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Light,
                )
                // Only the legs won in the last set appear here, not the total over the whole
                // match.
                Text(
                    text = finishPlayer.legsWinInLastSet.toString(),
                    color = AppTheme.colors.darkGrayWhite,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            Spacer(modifier = Modifier.height(2.dp))
            // Shown below the sets and legs line: the points the player still had to score in the
            // last leg.
            Text(
                text = finishPlayer.remainingPointsInLastLeg.toString(),
                color = AppTheme.colors.darkGrayWhite,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Turns a millisecond epoch timestamp into day.month.year hours:minutes text. The result uses the
 * device's default time zone and locale.
 */
fun getDateTime(timestampTime: Long): String? {
    return try {
        // A new formatter is created on every call. For example, a timestamp of 0 gives
        // "01.01.1970 00:00" when the default zone is UTC.
        val sdf = SimpleDateFormat("dd.MM.yyyy HH:mm")
        sdf.format(timestampTime)
    } catch (e: Exception) {
        // If formatting fails, the exception's text is returned instead of null, so the result is
        // never null.
        e.toString()
    }
}

/**
 * Starts a request for rating info and hands back the result as Compose state. The caller gets
 * null until the request succeeds, and a failed request leaves it null.
 */
@Composable
fun rememberReviewTask(reviewManager: ReviewManager): ReviewInfo? {
    // State to hold the review info once it is fetched
    var reviewInfo by remember { mutableStateOf<ReviewInfo?>(null) }
    // requestReviewFlow is asynchronous and returns a Task at once. This call only starts the
    // request and does not wait for the result.
    val request: Task<ReviewInfo> = reviewManager.requestReviewFlow()
    request.addOnCompleteListener { task ->
        // If successful, store the ReviewInfo in the state
        if (task.isSuccessful) {
            // Writing to remembered state makes this composable recompose, so a later call returns
            // the fetched info instead of null.
            reviewInfo = task.result
        }
    }
    // Right after the request starts this is still null. The non-null value only shows up after
    // the listener has written it.
    return reviewInfo
}
