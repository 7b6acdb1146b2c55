package com.zallario.dartsAssistant.compose.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.zallario.dartsAssistant.R
import com.zallario.dartsAssistant.compose.AppTheme
import com.zallario.dartsAssistant.compose.model.OtherApp
import com.zallario.dartsAssistant.constants.Constants
import com.zallario.dartsAssistant.viewmodel.GameScreenViewModel
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

// Game screen: a banner ad or another-app promo row, the scoreboard and hints
// for the current player, the button pad, and the sounds and dialogs that
// follow from the game state.
@Composable
fun GameScreen(
    viewModel: GameScreenViewModel,
    showScoreboard: Boolean,
    isPaused: Boolean,
    playSound: (Int) -> Unit,
    playSpeech: (String) -> Unit,
    presentFinishScreen: () -> Unit,
) {
    val adIsEnabled = viewModel.isAdEnabled.observeAsState()
    val uiState = viewModel.gameUIState.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val context = LocalContext.current
        val configuration = LocalConfiguration.current
        TopGameSettingsLabel(getTitleForGame(uiState.value.game, context))
        // The banner is shown when ads are enabled and either GDPR applies and ads may be shown,
        // or GDPR does not apply. && binds tighter than ||, so the first three checks group
        // together.
        if (adIsEnabled.value == true && canShowAds(context) && isGDPR(context) || (adIsEnabled.value == true && !isGDPR(context)) ) {
            AndroidView(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 4.dp),
                factory = { context ->
                    val adView = AdView(context)

                    adView.setAdSize(
                        AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                            context, configuration.screenWidthDp
                        )
                    )

                    adView.adUnitId = "ca-app-pub-0000000000000000~0000000000"

                    val adRequest = AdRequest.Builder().build()

                    com.TryRoom.DianePie()

                    adView
                },
            )
        } else if (!canShowAds(context) && isGDPR(context) && adIsEnabled.value == true) {
            // The promo row borrows the adaptive banner height for the current screen width, so it
            // takes the same space a banner would.
            val height =
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                    context, configuration.screenWidthDp
                ).height
            val uriHandler = LocalUriHandler.current
            // The chosen app is cached on the view model, so recompositions keep showing the same
            // app instead of drawing a new random one each time.
            val app: OtherApp = if (viewModel.randomOtherApp == null) {
                val random = Constants.allOtherApps.random()
                viewModel.randomOtherApp = random
                random
            } else {
                // The non-null assertion holds because the field was just checked for null on the
                // line above.
                viewModel.randomOtherApp!!
            }

            Row(
                modifier = Modifier
                    .height(height.dp)
                    .fillMaxWidth()
                    .padding(4.dp)
                    .background(AppTheme.colors.background)
                    .border(0.5.dp, AppTheme.colors.systemGray6)
                    .clickable {
                        openOtherAppLink(
                            uriHandler, app
                        )
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Spacer(modifier = Modifier.width(10.dp))
                Image(
                    painter = painterResource(app.imageURL),
                    contentDescription = "${stringResource(id = app.name)} Icon",
                    modifier = Modifier
                        .height((height / 1.3).dp)
                        .width((height / 1.3).dp)
                        .clip(RoundedCornerShape(10.dp)),
                    contentScale = ContentScale.Fit,
                )
                Text(
                    text = stringResource(id = app.name),
                    color = AppTheme.colors.darkGrayWhite,
                    modifier = Modifier.padding(start = 12.dp),
                    fontSize = 17.sp
                )
                Spacer(modifier = Modifier.weight(1f))

                Button(
                    colors = ButtonDefaults.buttonColors(backgroundColor = AppTheme.colors.systemGray6, contentColor = AppTheme.colors.systemBlue),
                    onClick = { openOtherAppLink(uriHandler, app) },
                    modifier = Modifier.padding(start = 4.dp, end = 10.dp),
                ) {
                    Text(text = "Install")
                }
            }
        }
        if (showScoreboard) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .background(AppTheme.colors.background),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // In the scoreboard layout the board and the button column share the row width
                // 1.35 : 1, so the board gets about 57%.
                Box(
                    modifier = Modifier
                        .weight(1.35f)
                        .padding(8.dp),
                    contentAlignment = Alignment.TopCenter
                ) {
                    // The current player is read only when the index is within the list; otherwise
                    // the scoreboard is left out rather than risking an out-of-range access. The
                    // isNotEmpty check adds nothing beyond size > index >= 0.
                    if (viewModel.currentPlayerIndex < (uiState.value.game?.players
                            ?: emptyList()).size && (uiState.value.game?.players ?: emptyList()).isNotEmpty() && viewModel.currentPlayerIndex >= 0) {
                        val currentPlayer =
                            (uiState.value.game?.players ?: emptyList())[viewModel.currentPlayerIndex]
                        ScoreboardList(
                            players = uiState.value.game?.players ?: emptyList(),
                            throwsList = uiState.value.throwsList,
                            game = uiState.value.game,
                            leg = viewModel.currentLeg,
                            set = viewModel.currentSet,
                            round = viewModel.currentRound,
                            playerId = currentPlayer.id
                        )
                    }
                }

                Box(
                    modifier = Modifier
                        .weight(1f)
                        .padding(8.dp),
                    contentAlignment = Alignment.BottomCenter
                ) {
                    Column(
                        modifier = Modifier,
                    ) {
                        // The hints box and the buttons split the column height 0.2 : 1, with a
                        // 0.08 spacer under them.
                        Box(
                            modifier = Modifier
                                .weight(0.2f)
                        ) {
                            // The hints view is left out when there are no possible throws, but
                            // its box keeps its weighted space, so the buttons do not move.
                            if (viewModel.possibleThrows.isNotEmpty()) {
                                HintsView(viewModel.possibleThrows)
                            }
                        }

                        Box(
                            modifier = Modifier
                                .weight(1f)
                        ) {
                            ButtonsView(
                                modifier = Modifier
                                    .fillMaxWidth(),
                                onThrow = { score ->
                                    onThrowSelected(
                                        viewModel,
                                        playSound,
                                        playSpeech,
                                        uiState,
                                        score
                                    )
                                },
                                onDouble = { onDoubleChanged(playSound, viewModel, uiState, it) },
                                onTriple = { onTripleChanged(playSound, viewModel, uiState, it) },
                                doublePressed = uiState.value.doubleButtonIsPressed,
                                triplePressed = uiState.value.tripleButtonIsPressed,
                                onReturn = {
                                    playSound(R.raw.return_sound)
                                    viewModel.returnButtonWasClicked()
                                },
                            )
                        }

                        Spacer(modifier = Modifier.weight(0.08f))
                    }
                }
            }
        } else {
            // In the stacked layout the scoreboard, hints and buttons split the height 1.45 : 0.15
            // : 1.
            Box(
                modifier = Modifier
                    .weight(1.45f),
                contentAlignment = Alignment.TopCenter
            ) {
                // The same bounds guard as in the scoreboard layout, so an out-of-range index
                // never reaches the list access.
                if (viewModel.currentPlayerIndex < (uiState.value.game?.players ?: emptyList()).size && (uiState.value.game?.players ?: emptyList()).isNotEmpty() && viewModel.currentPlayerIndex >= 0) {
                    val currentPlayer =
                        (uiState.value.game?.players ?: emptyList())[viewModel.currentPlayerIndex]
                    ScoreboardList(
                        players = uiState.value.game?.players ?: emptyList(),
                        throwsList = uiState.value.throwsList,
                        game = uiState.value.game,
                        leg = viewModel.currentLeg,
                        set = viewModel.currentSet,
                        round = viewModel.currentRound,
                        playerId = currentPlayer.id
                    )
                }
            }
            Box(
                modifier = Modifier
                    .weight(0.15f),
                contentAlignment = Alignment.TopStart
            ) {
                if (viewModel.possibleThrows.isNotEmpty()) {
                    HintsView(viewModel.possibleThrows)
                }
            }
            Box(
                modifier = Modifier
                    .weight(1f),
                contentAlignment = Alignment.BottomCenter
            ) {
                // Both layouts send the same callbacks, so throw, double, triple and return behave
                // alike whichever layout is shown.
                ButtonsView(
                    modifier = Modifier
                        .fillMaxWidth(),
                    onThrow = { score -> onThrowSelected(viewModel, playSound, playSpeech, uiState, score) },
                    onDouble = { onDoubleChanged(playSound , viewModel, uiState, it) },
                    onTriple = { onTripleChanged(playSound, viewModel, uiState, it) },
                    doublePressed = uiState.value.doubleButtonIsPressed,
                    triplePressed = uiState.value.tripleButtonIsPressed,
                    onReturn = {
                        playSound(R.raw.return_sound)
                        viewModel.returnButtonWasClicked()
                    },
                )
            }
        }
        if (uiState.value.isShowingFirstPlayerFinishedGameDialog) {
            playSound(R.raw.finish)
            // Continue marks the game as continued and clears both finish flags, then lets the
            // current player resume. Undo keeps gameIsFinished true and closes only the dialog.
            FirstPlayerFinishedGameDialog(onContinue = {
                viewModel.continueGameWasPressed = true
                viewModel.updateGameIsFinished(false, false)
                viewModel.checkCurrentPlayer()
            }, onUndo = {
                viewModel.undoLastThrowWasPressed = true
                viewModel.updateGameIsFinished(true, false)
            })
        }
        // When the game is finished, the finish sound plays unless the game was not continued and
        // has three or more players; the state is then reset before the finish screen opens.
        if (uiState.value.gameIsFinished) {
            if (!viewModel.continueGameWasPressed) {
                val playersCount = uiState.value.game?.players?.size ?: 0
                // With no game, playersCount falls back to 0, which still counts as under three
                // and plays the sound.
                if (playersCount < 3) {
                    playSound(R.raw.finish)
                }
            } else {
                playSound(R.raw.finish)
            }
            // Clearing the finished flag before presentFinishScreen keeps a later recomposition
            // from opening the finish screen twice.
            viewModel.updateGameIsFinished(false, false)
            presentFinishScreen()
        }
        if (viewModel.dartBotPlayOverthrowSound) {
            playSound(R.raw.overthrow)
            // Resetting the flag right after playing turns it into a one-shot trigger; without the
            // reset every recomposition would repeat the overthrow sound.
            viewModel.dartBotPlayOverthrowSound = false
        }
        // The throw sound and queued speech are skipped while a finish dialog or the finished
        // state is showing, but the flag is still cleared, so the skipped sound never plays later.
        if (viewModel.dartBotPlayDartThrowSound) {
            if (!uiState.value.gameIsFinished && !uiState.value.isShowingFirstPlayerFinishedGameDialog) {
                playSound(R.raw.dartarrow)
                if (viewModel.dartBotPlaySpeech.isNotEmpty()) {
                    playSpeech(viewModel.dartBotPlaySpeech)
                    // Clearing the speech text after playing it keeps the same phrase from being
                    // spoken again on the next recomposition.
                    viewModel.dartBotPlaySpeech = ""
                }
            }
            viewModel.dartBotPlayDartThrowSound = false
        }
        // Resume handling runs only when the pause flag actually flips, so repeated recompositions
        // with the same isPaused value do nothing. Storing the new value first keeps a second pass
        // from re-entering.
        if (viewModel.gameIsPaused != isPaused) {
            viewModel.gameIsPaused = isPaused
            if (!isPaused) {
                // After unpausing, play is handed back to checkCurrentPlayer only when the index
                // is within the player list and that player's level is non-zero; a level of 0
                // leaves the turn alone.
                if (viewModel.currentPlayerIndex < (uiState.value.game?.players ?: emptyList()).size && (uiState.value.game?.players ?: emptyList()).isNotEmpty() && viewModel.currentPlayerIndex >= 0 &&
                    (uiState.value.game?.players ?: emptyList())[viewModel.currentPlayerIndex].level != 0
                ) {
                    viewModel.checkCurrentPlayer()
                }
            }
        }
    }
}
