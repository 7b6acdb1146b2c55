/*
 * Builds the darts game screen in Compose and the scoring helpers its scoreboard reads. GameScreen
 * watches the view model's ad flag (LiveData) and gameUIState (flow), then chooses between a
 * banner ad, a promo row for another app, or nothing. It lays out the scoreboard, hints and keypad
 * either side by side or stacked, and turns state flags into sounds, dialogs and the call to
 * presentFinishScreen. Keypad presses pass through submitThrow and the double/triple helpers,
 * which read the multiplier flags from uiState and give a Throw to viewModel.addThrow. Every score
 * shown is rebuilt from the throw list as throwInt*multiplier minus throwOverthrow minus
 * throwCheckInOverthrow*multiplier, and wins and places are layered on top: legs, then sets, then
 * game.
 */
package com.zallario.dartsAssistant.compose.screen

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.zallario.dartsAssistant.compose.AppTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.zallario.dartsAssistant.R
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.zallario.dartsAssistant.compose.model.OtherApp
import com.zallario.dartsAssistant.constants.Constants
import com.zallario.dartsAssistant.viewmodel.GameScreenViewModel
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import android.util.Log
import androidx.compose.runtime.State
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.tooling.preview.Preview
import com.zallario.dartsAssistant.compose.state.GameUIState
import com.zallario.dartsAssistant.model.Throw
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.zallario.dartsAssistant.model.PossibleThrow
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.getValue
import androidx.compose.ui.draw.scale
import com.zallario.dartsAssistant.db.model.Player
import com.zallario.dartsAssistant.model.Game
import kotlin.jvm.internal.Ref
import androidx.compose.ui.graphics.ColorFilter
import android.content.Context
import android.preference.PreferenceManager
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import com.zallario.dartsAssistant.model.CricketPlayer

// Dialog shown on back press with save, abort and dismiss buttons.
@Composable
fun BackButtonDialog(
    onSaveGameButtonClicked: () -> Unit,
    onAbortGameButtonClicked: () -> Unit,
    onDismissRequest: () -> Unit
) {
    // A tap outside or the back key calls onDismissRequest, the same callback the Dismiss button
    // uses, so both close paths behave alike. None of the buttons hides the dialog itself: it
    // stays on screen until the caller stops composing it.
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
                // Buttons are stacked in a Column and aligned to the end, so long labels wrap
                // under each other instead of squeezing into one row.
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
                // All three buttons share the card background as their button color, so they read
                // as text links in the green accent.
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
                // Reuses onDismissRequest, so the caller has a single handler for "leave the
                // dialog without choosing".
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
    // The caller's modifier is applied to the inner Column, not to this Box, so size constraints
    // passed in shape the keypad grid itself.
    Box(
        contentAlignment = Alignment.TopCenter,
    ) {
        // Each of the four rows has weight 1f, so the rows split the keypad height equally
        // whatever height the parent gives.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .background(AppTheme.colors.buttonsViewBackgroundColor)
                .padding(2.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Seven buttons at weight 1f each give every key one seventh of the row width; the
            // bottom row keeps to the same seven-column grid.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The label string doubles as the value handed back, e.g. pressing "7" calls
                // onNumberButtonClick("7"); callers parse it to an Int.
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
                // With triple selected, the 25 key is swapped for an inert card, so a triple bull
                // cannot be entered from the keypad. The blank card keeps weight 1f and the same
                // padding, so the 15–20 keys do not change width.
                if (!tripleSelected) {
                    NumberButton("25", onNumberButtonClick, Modifier.weight(1f))
                } else {
                    // No clickable modifier and zero elevation; in the keypad background color the
                    // slot looks empty but still takes its seventh of the row.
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
            // Weights 1 + 2 + 2 + 2 = 7 match the seven-column rows above: "0" sits under the
            // first column and each mode button spans two columns.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                NumberButton("0", onNumberButtonClick, Modifier.weight(1f))
                // The current selection comes in from uiState; the button reports the toggled
                // value and keeps no state of its own.
                DoubleButton(doubleSelected, onDoubleButtonClick, Modifier.weight(2f))
                TripleButton(tripleSelected, onTripleButtonClick, Modifier.weight(2f))
                ReturnButton(onReturnButtonClick, Modifier.weight(2f))
            }
        }

    }
}

/**
 * Toggle key with no state of its own: a click reports !pressed, and the highlight only changes
 * once the caller feeds the new value back in as `pressed`.
 */
@Composable
fun DoubleButton(
    pressed: Boolean,
    onDoubleButtonClick: (pressed: Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    val shape = RoundedCornerShape(0.dp)
    // Pressed state uses the shared pressed color, the same one TripleButton uses, so whichever
    // mode is active looks alike.
    val backgroundColor = if (pressed) AppTheme.colors.pressedDoubleTripleButtonsColor else AppTheme.colors.doubleButtonColor
    // Padding comes before clickable in the chain, so the 3dp gap around the key does not react to
    // taps.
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
            // Color.Unspecified lets the text take the Card's content color instead of setting its
            // own.
            Text(
                text = stringResource(id = R.string.double_abbreviation),
                style = AppTheme.typography.button,
                color = Color.Unspecified
            )
        }
    }
}

/**
 * Shown once a first player has finished: the user either keeps playing the remaining players or
 * ends the game.
 */
@Composable
fun FirstPlayerFinishedGameDialog(
    onContinueGameButtonClicked: () -> Unit,
    onFinishGameButtonClicked: () -> Unit
) {
    // The dismiss handler is empty, so back or an outside tap does nothing; only the two buttons
    // lead anywhere, through the caller.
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
                // Both actions sit in the confirmButton slot in one end-aligned Row, and
                // dismissButton stays empty.
                TextButton(
                    onClick = onContinueGameButtonClicked,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = AppTheme.colors.cardsBackgroundColor,
                        contentColor = AppTheme.colors.green
                    )
                ) {
                    Text(text = stringResource(R.string.CONTINUE_GAME), style = AppTheme.typography.button)
                }

                // Finish is placed after Continue, so it lands at the right-hand end of the row.
                TextButton(
                    onClick = onFinishGameButtonClicked,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = AppTheme.colors.cardsBackgroundColor,
                        contentColor = AppTheme.colors.green
                    )
                ) {
                    Text(text = stringResource(R.string.FINISH_GAME), style = AppTheme.typography.button)
                }
            }
        },
        dismissButton = {},
        title = {
            Text(text = stringResource(R.string.PLAYER_FINISHED), style = AppTheme.typography.subtitle)
        },
        backgroundColor = AppTheme.colors.cardsBackgroundColor,
        contentColor = AppTheme.colors.darkGrayWhite
    )
}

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
    // observeAsState yields null until the LiveData first emits; every check below compares with
    // == true, so null counts as ads disabled.
    val adIsEnabled = viewModel.isAdEnabled.observeAsState()
    // Each new GameUIState from the flow recomposes the whole screen, which is what re-runs the
    // flag checks at the bottom.
    val uiState = viewModel.gameUIState.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val context = LocalContext.current
        val configuration = LocalConfiguration.current
        // Title text comes from getTitleForGame; while game is still null the bar shows an empty
        // string.
        TopGameSettingsLabel(getTitleForGame(uiState.value.game, context))
        // && binds tighter than ||, so this reads (enabled && consent && GDPR) || (enabled && not
        // GDPR). A missing gdprApplies key counts as "not GDPR" (isGDPR defaults to 0), so the
        // banner then shows without any consent check.
        if (adIsEnabled.value == true && canShowAds(context) && isGDPR(context) || (adIsEnabled.value == true && !isGDPR(context)) ) {
            // The factory runs once when this AndroidView enters composition; there is no update
            // block, so later recompositions neither resize nor reload the ad.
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

                    adView.loadAd(adRequest)

                    adView
                },
            )
        } else if (!canShowAds(context) && isGDPR(context) && adIsEnabled.value == true) {
            // Promo branch: ads enabled, GDPR applies, consent missing. The row takes the height
            // the adaptive banner would have at this screen width, so the layout below does not
            // shift between the two cases.
            val height =
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                    context, configuration.screenWidthDp
                ).height
            val uriHandler = LocalUriHandler.current
            // The random pick is cached on the view model, so recompositions keep showing the same
            // app for as long as the view model lives. random() throws NoSuchElementException if
            // Constants.allOtherApps is empty.
            val app: OtherApp = if (viewModel.randomOtherApp == null) {
                val random = Constants.allOtherApps.random()
                viewModel.randomOtherApp = random
                random
            } else {
                viewModel.randomOtherApp!!
            }
            // The localized name is resolved here so the click handlers, which run outside
            // composition, can pass it to openOtherApp.
            val appName = stringResource(id = app.name)

            // The whole row and the Install button both call openOtherApp, so a tap anywhere on
            // the promo opens the same target.
            Row(
                modifier = Modifier
                    .height(height.dp)
                    .fillMaxWidth()
                    .padding(4.dp)
                    .background(AppTheme.colors.background)
                    .border(0.5.dp, AppTheme.colors.systemGray6)
                    .clickable {
                        openOtherApp(
                            uriHandler, app, appName
                        )
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Spacer(modifier = Modifier.width(10.dp))
                // The icon is a square of height/1.3, e.g. a 50dp banner height gives about
                // 38.5dp, which leaves margin inside the row.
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
                // The weighted spacer pushes the Install button to the end of the row whatever the
                // app name's length.
                Spacer(modifier = Modifier.weight(1f))

                Button(
                    colors = ButtonDefaults.buttonColors(backgroundColor = AppTheme.colors.systemGray6, contentColor = AppTheme.colors.systemBlue),
                    onClick = { openOtherApp(uriHandler, app, appName) },
                    modifier = Modifier.padding(start = 4.dp, end = 10.dp),
                ) {
                    Text(text = "Install")
                }
            }
        }
        // Side-by-side layout: scoreboard weight 1.35 against 1 for the keypad column, so the
        // scoreboard gets about 57% of the width (1.35 / 2.35).
        if (showScoreboard) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .background(AppTheme.colors.background),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Box(
                    modifier = Modifier
                        .weight(1.35f)
                        .padding(8.dp),
                    contentAlignment = Alignment.TopCenter
                ) {
                    // Guard before indexing: the scoreboard is drawn only when currentPlayerIndex
                    // is in [0, players.size) and players exist, so a missing game or a stale
                    // index leaves the area blank instead of throwing.
                    if (viewModel.currentPlayerIndex < (uiState.value.game?.players
                            ?: emptyList()).size && (uiState.value.game?.players ?: emptyList()).isNotEmpty() && viewModel.currentPlayerIndex >= 0) {
                        val currentPlayer =
                            (uiState.value.game?.players ?: emptyList())[viewModel.currentPlayerIndex]
                        // The full throw list is passed down; each row filters it for its own
                        // player, leg and round. playerId picks the highlighted row and the scroll
                        // target.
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
                    // Weights 0.2, 1 and 0.08 split the column height: of 1.28 total, about 16%
                    // hints, 78% keypad and 6% bottom gap.
                    Column(
                        modifier = Modifier,
                    ) {
                        Box(
                            modifier = Modifier
                                .weight(0.2f)
                        ) {
                            // The hint Box keeps its height even when empty, so the keypad does
                            // not jump when hints appear or vanish.
                            if (viewModel.possibleThrows.isNotEmpty()) {
                                HintsView(viewModel.possibleThrows)
                            }
                        }

                        Box(
                            modifier = Modifier
                                .weight(1f)
                        ) {
                            // Number presses go through submitThrow, which reads the double/triple
                            // flags from uiState itself; the keypad passes only the label.
                            ButtonsView(
                                modifier = Modifier
                                    .fillMaxWidth(),
                                onNumberButtonClick = { score ->
                                    submitThrow(
                                        viewModel,
                                        playSound,
                                        playSpeech,
                                        uiState,
                                        score
                                    )
                                },
                                onDoubleButtonClick = { pressDoubleWithSound(playSound, viewModel, uiState, it) },
                                onTripleButtonClick = { pressTripleWithSound(playSound, viewModel, uiState, it) },
                                doubleSelected = uiState.value.doubleButtonIsPressed,
                                tripleSelected = uiState.value.tripleButtonIsPressed,
                                onReturnButtonClick = {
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
            // Stacked layout: weights 1.45, 0.15 and 1 give the scoreboard about 56%, hints about
            // 6% and the keypad about 38% of the remaining height.
            Box(
                modifier = Modifier
                    .weight(1.45f),
                contentAlignment = Alignment.TopCenter
            ) {
                // Same bounds guard as the side-by-side layout, so both arrangements skip the
                // scoreboard under the same conditions.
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
                // Hints are drawn only when the view model has possible throws; the 0.15-weight
                // Box still reserves the space.
                if (viewModel.possibleThrows.isNotEmpty()) {
                    HintsView(viewModel.possibleThrows)
                }
            }
            Box(
                modifier = Modifier
                    .weight(1f),
                contentAlignment = Alignment.BottomCenter
            ) {
                // Callbacks match the side-by-side branch, so throw handling does not depend on
                // which layout is showing.
                ButtonsView(
                    modifier = Modifier
                        .fillMaxWidth(),
                    onNumberButtonClick = { score -> submitThrow(viewModel, playSound, playSpeech, uiState, score) },
                    onDoubleButtonClick = { pressDoubleWithSound(playSound , viewModel, uiState, it) },
                    onTripleButtonClick = { pressTripleWithSound(playSound, viewModel, uiState, it) },
                    doubleSelected = uiState.value.doubleButtonIsPressed,
                    tripleSelected = uiState.value.tripleButtonIsPressed,
                    onReturnButtonClick = {
                        playSound(R.raw.return_sound)
                        viewModel.returnButtonWasClicked()
                    },
                )
            }
        }
        // The sound calls from here to the end sit in the composable body, not in an effect, so
        // each fires on every recomposition in which its condition holds.
        if (uiState.value.isShowingFirstPlayerFinishedGameDialog) {
            playSound(R.raw.finish)
            // Continue sets continueGameWasPressed, clears the finished flags and asks the view
            // model to resume with checkCurrentPlayer. Finish sets undoLastThrowWasPressed and
            // raises gameIsFinished, which the block below then handles.
            FirstPlayerFinishedGameDialog(onContinueGameButtonClicked = {
                viewModel.continueGameWasPressed = true
                viewModel.updateGameIsFinished(false, false)
                viewModel.checkCurrentPlayer()
            }, onFinishGameButtonClicked = {
                viewModel.undoLastThrowWasPressed = true
                viewModel.updateGameIsFinished(true, false)
            })
        }
        // Finish sound rule: if Continue was never pressed, it plays only with fewer than 3
        // players (a null game counts as 0); after Continue it always plays. For example, 3
        // players who never pressed Continue hear nothing here.
        if (uiState.value.gameIsFinished) {
            if (!viewModel.continueGameWasPressed) {
                val playersCount = uiState.value.game?.players?.size ?: 0
                if (playersCount < 3) {
                    playSound(R.raw.finish)
                }
            } else {
                playSound(R.raw.finish)
            }
            // The flag is cleared before navigating, so the next recomposition does not run this
            // block and call presentFinishScreen again.
            viewModel.updateGameIsFinished(false, false)
            presentFinishScreen()
        }
        // One-shot flag: it is consumed right after playing, so the overthrow sound plays once per
        // time the view model sets it.
        if (viewModel.dartBotPlayOverthrowSound) {
            playSound(R.raw.overthrow)
            viewModel.dartBotPlayOverthrowSound = false
        }
        // The dart sound and speech are skipped while the game is finished or the finish dialog is
        // up, but the flag is cleared in every case, so a skipped sound is not replayed later.
        if (viewModel.dartBotPlayDartThrowSound) {
            if (!uiState.value.gameIsFinished && !uiState.value.isShowingFirstPlayerFinishedGameDialog) {
                playSound(R.raw.dartarrow)
                // The speech text is cleared after use, so an empty string means nothing is
                // pending.
                if (viewModel.dartBotPlaySpeech.isNotEmpty()) {
                    playSpeech(viewModel.dartBotPlaySpeech)
                    viewModel.dartBotPlaySpeech = ""
                }
            }
            viewModel.dartBotPlayDartThrowSound = false
        }
        // Mirrors the caller's pause flag into the view model and acts only when the value
        // changes. On resume, checkCurrentPlayer runs only if the current player's level is
        // non-zero; a level-0 player gets no call.
        if (viewModel.gameIsPaused != isPaused) {
            viewModel.gameIsPaused = isPaused
            if (!isPaused) {
                if (viewModel.currentPlayerIndex < (uiState.value.game?.players ?: emptyList()).size && (uiState.value.game?.players ?: emptyList()).isNotEmpty() && viewModel.currentPlayerIndex >= 0 &&
                    (uiState.value.game?.players ?: emptyList())[viewModel.currentPlayerIndex].level != 0
                ) {
                    viewModel.checkCurrentPlayer()
                }
            }
        }
    }
}

// Handles a number button press: works out the multiplier, checks check-in and
// overthrow, plays the matching sound and stores the throw.
private fun submitThrow(
    viewModel: GameScreenViewModel,
    playSound: (Int) -> Unit,
    say: (String) -> Unit,
    uiState: State<GameUIState>,
    numberString: String,

    ) {
    // Starts at 1; double takes precedence over triple, so if both flags were set the throw would
    // count as a double.
    var multiplier = 1

    // While dartBotIsActive the whole body is skipped, so keypad presses are ignored, including
    // the sound and logging.
    if (!viewModel.dartBotIsActive) {

        if (uiState.value.doubleButtonIsPressed) {
            multiplier = 2
        } else {
            if (uiState.value.tripleButtonIsPressed) {
                multiplier = 3
            }
        }

        // A null game yields an empty list, which fails the index guard below, so nothing is
        // recorded.
        val players = uiState.value.game?.players ?: emptyList()

        if (viewModel.currentPlayerIndex < players.size && players.isNotEmpty() && viewModel.currentPlayerIndex >= 0) {

            val playerState = players[viewModel.currentPlayerIndex]

            //get all throws from the current player in the current leg
            val throwsByPlayer =
                uiState.value.throwsList.filter { it.playerId == playerState.id && it.currentLeg == viewModel.currentLeg }

            // Non-numeric labels become 0 here, and a null game passes "" as the check-in mode.
            val checkedIn = viewModel.checkCheckInPassed(
                throwsByPlayer,
                uiState.value.game?.checkInMode ?: "",
                multiplier,
                numberString.toIntOrNull() ?: 0
            )
            // The return value is not used here. The code below reads viewModel.isOverthrow and
            // viewModel.possibleCheckOut, so this call has to come before them.
            viewModel.checkOverThrow(
                multiplier,
                numberString.toIntOrNull() ?: 0
            )

            //get all throws from the current player for the current round
            val currentRoundThrowStack =
                throwsByPlayer.filter { it.currentRound == viewModel.currentRound }

            // Raw total of this player's round including the new dart. Example: earlier darts T20
            // and 5 give 60 + 5; a new D10 adds 20, so newThrow = 85.
            val newThrow =
                currentRoundThrowStack.sumOf { it.throwInt * it.multiplier } + ((numberString.toIntOrNull()
                    ?: 0) * multiplier)

            // Net round score: earlier overthrow and check-in deductions are removed from the raw
            // total. With no earlier deductions the example stays at 85.
            val newPoints =
                newThrow - currentRoundThrowStack.sumOf {
                    it.throwOverthrow
                } - currentRoundThrowStack.sumOf {
                    it.throwCheckInOverthrow * it.multiplier
                }

            // isAddingThrowToDatabase acts as a gate: while it is true, further presses record
            // nothing. It is set here, and this file never clears it.
            if (!viewModel.isAddingThrowToDatabase) {
                viewModel.isAddingThrowToDatabase = true
                // Dart sound for a valid, checked-in throw; any overthrow or failed check-in gets
                // the overthrow sound instead.
                if (!viewModel.isOverthrow && checkedIn) {
                    playSound(R.raw.dartarrow)
                    // Two earlier darts in the round make this the third, so the round's net total
                    // is spoken, e.g. "85".
                    if (currentRoundThrowStack.size == 2) {
                        say(newPoints.toString())
                    }
                } else {
                    playSound(R.raw.overthrow)
                }

                // On an overthrow, throwOverthrow stores the whole raw round total, so the round
                // nets to zero: 85 − 85 = 0. A failed check-in stores the plain value, which
                // readers multiply back: D16 nets 32 − 16×2 = 0. toInt throws on a non-numeric
                // label; keypad labels are all digits.
                viewModel.addThrow(
                    dartThrow = Throw(
                        throwInt = numberString.toInt(),
                        multiplier = multiplier,
                        throwOverthrow = if (viewModel.isOverthrow) newThrow else 0,
                        throwCheckInOverthrow = if (!checkedIn) numberString.toIntOrNull()
                            ?: 0 else 0,
                        possibleCheckOut = viewModel.possibleCheckOut,
                        currentRound = viewModel.currentRound,
                        checkInPassed = checkedIn,
                        currentLeg = viewModel.currentLeg,
                        currentSet = viewModel.currentSet,
                        playerId = playerState.id,
                        sumOFCorrectionsIfWinForLegsInCurrentSet = viewModel.sumOFCorrectionsIfWinForLegsInCurrentSet,
                        sumOFCorrectionsIfWinForSet = viewModel.sumOFCorrectionsIfWinForSet,
                        gameId = uiState.value.game?.id ?: 0
                    )
                )
            }
            // Logged on every accepted press, including presses the database gate above has
            // dropped.
            Log.d(
                "CurrentPlayer:",
                playerState.id.toString()
            )
        }
    }
}


/**
 * Double and triple are exclusive: selecting double first turns triple off, so at most one
 * multiplier is active when submitThrow reads them.
 */
private fun pressDoubleWithSound(
    playSound: (Int) -> Unit,
    viewModel: GameScreenViewModel,
    uiState: State<GameUIState>,
    pressed: Boolean,
) {
    // Both mode buttons play the same double_sound resource.
    playSound(R.raw.double_sound)
    if (uiState.value.tripleButtonIsPressed) {
        viewModel.pressTripleButton(false)
    }
    viewModel.pressDoubleButton(
        pressed
    )
}

/**
 * Mirror of pressDoubleWithSound: turning triple on or off first clears a selected double.
 */
private fun pressTripleWithSound(
    playSound: (Int) -> Unit,
    viewModel: GameScreenViewModel,
    uiState: State<GameUIState>,
    pressed: Boolean,
) {
    playSound(R.raw.double_sound)
    if (uiState.value.doubleButtonIsPressed) {
        viewModel.pressDoubleButton(false)
    }
    viewModel.pressTripleButton(
        pressed
    )
}

/**
 * appURL is used as a prefix and the name is percent-encoded before joining, e.g. a space becomes
 * %20.
 */
private fun openOtherApp(uriHandler: UriHandler, otherApp: OtherApp, name: String) {
    // Opens the app's store search for its shown name through the platform URI handler.
    uriHandler.openUri(otherApp.appURL + Uri.encode(name))
}

/**
 * Preview renders only the light theme with empty content, since GameScreen needs a live view
 * model.
 */
@Composable
@Preview(widthDp = 640, heightDp = 360)
fun GameScreenPreview() {
    AppTheme(useDarkTheme = false) {
    }
}

/**
 * The modifier parameter is not applied; the Row always fills its parent and centers the hint
 * chips.
 */
@Composable
fun HintsView(
    possibleThrowsList: List<PossibleThrow>,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.systemGray4),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each hint is a 60×30 chip with a 30dp spacer after it, labelled like "D16" for
        // multiplier 2 and dart 16, or "T20" for multiplier 3.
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
                        possibleThrow.getStringNumberOfPossibleThrow(),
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

/**
 * The same text is both the visible label and the value handed to onNumberButtonClick.
 */
@Composable
fun NumberButton(
    text: String,
    onNumberButtonClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {

    val shape = RoundedCornerShape(0.dp)
    // Padding is applied before clickable, so the 3dp ring around each key is a dead gap between
    // neighbours.
    val cardModifier = modifier
        .fillMaxSize()
        .padding(3.dp)
    Card(
        modifier = cardModifier
            .clickable {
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

// The players' cards, with the current player's card scrolled into view when the turn moves.
@Composable
fun ScoreboardList(
    players: List<Player>,
    throwsList: List<Throw>,
    game: Game?,
    leg: Int,
    set: Int,
    round: Int,
    playerId: Int
) {
    // Remembered so scroll position survives recomposition while the throw list updates.
    val listState = rememberLazyListState()
    // A plain mutable box, not Compose state: writing it triggers no recomposition. The same
    // instance goes to both the item content and the scroll effect.
    val currentPlayerIndex = remember { Ref.IntRef() }
    // Items are keyed by player id, so rows keep their identity if the players list is reordered.
    LazyColumn(state = listState) {
        items(
            players.size,
            ScoreboardListKeyFunction({ _, player -> player.id }, players),
            ScoreboardListContentTypeFunction(players),
            ScoreboardListItemContent(players, playerId, currentPlayerIndex, throwsList, game, leg, set, round)
        )
    }
    // Keyed on playerId, so the scroll runs when the turn moves to another player, not after every
    // throw.
    LaunchedEffect(playerId) { scrollToCurrentPlayer(listState, currentPlayerIndex) }
}

@Composable
fun Pulsating(
    scale: Float = 1.2f,
    content: @Composable () -> Unit
) {
    // Scale runs from 1 to `scale` over 800ms and back again forever, a 1.6s cycle at the default
    // 1.2.
    val infiniteTransition = rememberInfiniteTransition()
    val scaleAnim: Float by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = scale,
        animationSpec = infiniteRepeatable(
            tween(800),
            repeatMode = RepeatMode.Reverse
        ),
    )
    // The scale modifier only changes drawing, not layout size, so a pulsing chip grows over its
    // neighbours without moving them.
    Box(Modifier.scale(scaleAnim)) {
        content()
    }
}

@Composable
fun ReturnButton(
    onReturnButtonClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Padding comes before clickable, as on the other keys, so the 3dp border is not tappable.
    Card(
        modifier = modifier
            .fillMaxSize()
            .padding(3.dp)
            .clickable { onReturnButtonClick() },
        shape = RoundedCornerShape(0.dp),
        elevation = 0.dp,
        backgroundColor = AppTheme.colors.secondary,
        content = {
            Text(
                modifier = Modifier
                    .fillMaxWidth(0.8f)
                    .padding(16.dp),
                text = "↩️",
                style = AppTheme.typography.h1,
                textAlign = TextAlign.Center
            )
        }
    )
}

/**
 * Every figure on the card is rebuilt from the throw list on each recomposition; nothing is stored
 * per player.
 */
@Composable
fun ScoreboardListItem(
    player: Player,
    throwsList: List<Throw>,
    game: Game?,
    isCurrentPlayer: Boolean,
    currentLeg: Int,
    set: Int,
    currentRound: Int,
    modifier: Modifier = Modifier
) {
    // Game settings are strings; a missing or non-numeric value becomes 0, e.g. points "501" gives
    // 501.
    val points = game?.points?.toIntOrNull() ?: 0
    val legs = game?.legs?.toIntOrNull() ?: 0
    val setLegMode = game?.setLegMode ?: ""

    // Covers every leg and set for this player; narrower slices are taken from it below.
    val playerThrows = throwsList.filter { it.playerId == player.id }
    val setsWinForPlayer = getSetsWinForPlayer(
        player.id,
        legs,
        playerThrows,
        points,
        setLegMode
    )

    // Counts only legs whose net score reached `points` exactly within the current set.
    val legsWinInSetForPlayer = getLegsWinInSetForPlayer(player.id, set, playerThrows, points)

    val playerSum = playerThrows.sumOf { it.throwInt * it.multiplier }
    val playerOverthrow = playerThrows.sumOf { it.throwOverthrow }
    val playerCheckInOverthrow = playerThrows.sumOf { it.throwCheckInOverthrow * it.multiplier }

    // Three-dart average is net points divided by counted darts, times 3. Example: 180 net over 6
    // darts gives 90.00. With no throws the result is 0/0 = NaN, shown as 0.
    val throwsCounterForAverage = getThrowsCounterForAverage(playerThrows)
    var average =
        (playerSum - playerOverthrow - playerCheckInOverthrow).toDouble() / (throwsCounterForAverage) * 3
    if (average.isNaN()) average = 0.0

    // Filtered by leg number only, not by set.
    val legThrows = playerThrows.filter { it.currentLeg == currentLeg }
    val legSum = legThrows.sumOf { it.throwInt * it.multiplier }
    val legOverthrow = legThrows.sumOf { it.throwOverthrow }
    val legCheckInOverthrow = legThrows.sumOf { it.throwCheckInOverthrow * it.multiplier }
    // Remaining points shown on the card are points − legScore, e.g. 501 − 140 = 361.
    val legScore = legSum - legOverthrow - legCheckInOverthrow

    val roundThrows = legThrows.filter { it.currentRound == currentRound }
    val roundSum = roundThrows.sumOf { it.throwInt * it.multiplier }
    val roundOverthrow = roundThrows.sumOf { it.throwOverthrow }
    val roundCheckInOverthrow = roundThrows.sumOf { it.throwCheckInOverthrow * it.multiplier }
    val roundScore = roundSum - roundOverthrow - roundCheckInOverthrow

    val shape = RoundedCornerShape(0.dp)

    // Red marking applies only to other players whose latest dart in this leg carried an
    // overthrow; the current player's card never turns red.
    val isOverthrow =
        legThrows.isNotEmpty() && legThrows.last().throwOverthrow != 0 && !isCurrentPlayer

    val playerWonGame = checkIfPlayerWinGame(
        player.id,
        game?.sets?.toIntOrNull() ?: 0,
        legs,
        points,
        setLegMode,
        playerThrows
    )

    val playersList = game?.players ?: emptyList()
    // Place is computed only for winners, since getPlaceForPlayerX01 checks every player;
    // non-winners get 0 and show no overlay.
    val placeForPlayerX01 = if (playerWonGame) {
        getPlaceForPlayerX01(
            player.id,
            throwsList,
            playersList,
            game?.sets?.toIntOrNull() ?: 0,
            legs,
            points,
            setLegMode
        )
    } else {
        0
    }

    // One variable shared by the three dart labels; each slot sets it again before its label is
    // drawn.
    var checkInPassed = true

    Card(
        modifier = modifier.padding(start = 8.dp, top = 4.dp, end = 8.dp, bottom = 4.dp),
        shape = shape,
        backgroundColor = AppTheme.colors.cardsBackgroundColor,
        elevation = 4.dp
    ) {

        Box(
            modifier = Modifier,
            contentAlignment = Alignment.CenterStart
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 5.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = (points - legScore).toString(),
                        color = AppTheme.colors.pointsColor,
                        fontSize = 36.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // Name color follows level: 1 green, 2 orange, 3 red; any other level uses the
                    // default label color.
                    Text(
                        text = player.username,
                        color = if (player.level == 1) AppTheme.colors.systemGreen else if (player.level == 2) AppTheme.colors.systemOrange else if (player.level == 3) AppTheme.colors.systemRed else AppTheme.colors.colorTextLabel2,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Set only when a slot falls back to the previous round; that round's net
                    // score is then shown instead of the current round's.
                    var newScore = 0
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {

                        // Slot 1 shows the first dart of the current round. For another player who
                        // has not thrown yet this round (round > 0), it shows the first dart of
                        // round − 1 instead.
                        checkInPassed = roundThrows.getOrNull(0)?.checkInPassed ?: true
                        var labelText = if (roundThrows.isNotEmpty()) roundThrows[0].getStringNumberOfThrow().toString() else ""

                        // An empty label here means the round has no throws, because
                        // getStringNumberOfThrow never returns an empty string.
                        if(labelText == "" && currentRound != 0 && !isCurrentPlayer){
                            val lastRoundThrows = legThrows.filter { it.currentRound == currentRound - 1 }

                            val lastRoundSum = lastRoundThrows.sumOf { it.throwInt * it.multiplier }
                            val lastRoundOverthrow = lastRoundThrows.sumOf { it.throwOverthrow }
                            val lastRoundCheckInOverthrow = lastRoundThrows.sumOf { it.throwCheckInOverthrow * it.multiplier }
                            val lastRoundScore = lastRoundSum - lastRoundOverthrow - lastRoundCheckInOverthrow
                            newScore = lastRoundScore
                            labelText = if (lastRoundThrows.isNotEmpty()) lastRoundThrows[0].getStringNumberOfThrow().toString() else ""
                            // Inside this branch the round is always empty, so the check-in color
                            // comes from the previous round's first dart.
                            if(lastRoundThrows.isNotEmpty() && roundThrows.isEmpty()) {
                                checkInPassed = lastRoundThrows.getOrNull(0)?.checkInPassed ?: true
                            }
                        }

                        ScoresTextLabel(
                            text = labelText,
                            fontSize = 15.sp,
                            width = 34.dp,
                            backgroundColor = if (checkInPassed && !(isOverthrow)) AppTheme.colors.scoresBackgroundColor else AppTheme.colors.systemRed)
                        Spacer(modifier = Modifier.width(4.dp))

                        // Slot 2 defaults to passed when the round has fewer than two darts; in
                        // the fallback a missing second dart keeps that default.
                        checkInPassed = roundThrows.getOrNull(1)?.checkInPassed ?: true
                        labelText = if (roundThrows.size > 1) roundThrows[1].getStringNumberOfThrow().toString() else ""
                        if(roundThrows.isEmpty() && currentRound != 0 && !isCurrentPlayer){
                            val lastRoundThrows = legThrows.filter { it.currentRound == currentRound - 1 }

                            val lastRoundSum = lastRoundThrows.sumOf { it.throwInt * it.multiplier }
                            val lastRoundOverthrow = lastRoundThrows.sumOf { it.throwOverthrow }
                            val lastRoundCheckInOverthrow = lastRoundThrows.sumOf { it.throwCheckInOverthrow * it.multiplier }
                            val lastRoundScore = lastRoundSum - lastRoundOverthrow - lastRoundCheckInOverthrow
                            newScore = lastRoundScore
                            labelText = if (lastRoundThrows.size > 1) lastRoundThrows[1].getStringNumberOfThrow().toString() else ""
                            checkInPassed = lastRoundThrows.getOrNull(1)?.checkInPassed ?: checkInPassed
                        }

                        ScoresTextLabel(
                            text = labelText,
                            fontSize = 15.sp,
                            width = 34.dp,
                            backgroundColor = if (checkInPassed && !(isOverthrow)) AppTheme.colors.scoresBackgroundColor else AppTheme.colors.systemRed
                        )
                        Spacer(modifier = Modifier.width(4.dp))

                        // Slot 3 starts from passed and takes the third dart's flag only when the
                        // round has one.
                        checkInPassed = true
                        if (roundThrows.size > 2) {
                            Log.d("CheckInPassed3", roundThrows.getOrNull(2)?.checkInPassed.toString())
                            checkInPassed = roundThrows.getOrNull(2)?.checkInPassed ?: true
                        }
                        labelText = if (roundThrows.size > 2) roundThrows[2].getStringNumberOfThrow().toString() else ""
                        var labelText2 = ""
                        // labelText2 holds the slot-3 text: the previous round's third dart in the
                        // fallback, otherwise the current round's label.
                        if(roundThrows.isEmpty() && currentRound != 0 && !isCurrentPlayer){
                            val lastRoundThrows = legThrows.filter { it.currentRound == currentRound - 1 }

                            val lastRoundSum = lastRoundThrows.sumOf { it.throwInt * it.multiplier }
                            val lastRoundOverthrow = lastRoundThrows.sumOf { it.throwOverthrow }
                            val lastRoundCheckInOverthrow = lastRoundThrows.sumOf { it.throwCheckInOverthrow * it.multiplier }
                            val lastRoundScore = lastRoundSum - lastRoundOverthrow - lastRoundCheckInOverthrow
                            newScore = lastRoundScore
                            labelText2 = if (lastRoundThrows.size > 2) lastRoundThrows[2].getStringNumberOfThrow().toString() else ""
                            checkInPassed = if (lastRoundThrows.size > 2) lastRoundThrows.getOrNull(2)?.checkInPassed ?: checkInPassed else checkInPassed
                        } else {
                            labelText2 = labelText
                        }

                        ScoresTextLabel(
                            text = labelText2,
                            fontSize = 15.sp,
                            width = 34.dp,
                            backgroundColor = if (checkInPassed && !(isOverthrow)) AppTheme.colors.scoresBackgroundColor else AppTheme.colors.systemRed
                        )
                    }
                    Spacer(modifier = Modifier.height(8.dp))
                    // A fallback score above 0 wins; an overthrown previous round nets 0, so the
                    // card then shows the current round's score, which is also 0.
                    Text(
                        text = if(newScore > 0) newScore.toString() else roundScore.toString(),
                        color = AppTheme.colors.colorTextLabel2,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                }
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Legs and sets
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "${stringResource(R.string.SETS)}: ",
                            color = AppTheme.colors.systemGray,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Light
                        )
                        // Sets won come from getSetsWinForPlayer, so they count only sets that
                        // meet the first-to or best-of rule.
                        Text(
                            text = "$setsWinForPlayer ",
                            color = AppTheme.colors.darkGrayWhite,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold
                        )

                        Text(
                            text = "${stringResource(R.string.LEGS)}: ",
                            color = AppTheme.colors.systemGray,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Light
                        )
                        Text(
                            text = legsWinInSetForPlayer.toString(),
                            color = AppTheme.colors.darkGrayWhite,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }

                    // Throws
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_dart),
                            contentDescription = "Dart Icon",
                            colorFilter = ColorFilter.tint(AppTheme.colors.systemGray),
                        )
                        // Counts every stored dart in this leg, unlike the average, which counts
                        // an overthrown round as three darts.
                        Text(
                            text = legThrows.size.toString(),
                            color = AppTheme.colors.darkGrayWhite,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }

                    // Average
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ){
                        Text(
                            text = "\u2205 ",
                            color = AppTheme.colors.systemGray,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.ExtraLight
                        )

                        // String.format uses the default locale, so the decimal separator can be a
                        // comma, e.g. "90,00".
                        Text(
                            text = "%.2f".format(average),
                            color = AppTheme.colors.darkGrayWhite,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }

            // The 12dp strip is drawn in the Box over the row's start edge: green for the current
            // player, card-colored otherwise.
            if(isCurrentPlayer){
                Spacer(
                    modifier = Modifier
                        .height(90.dp)
                        .width(12.dp)
                        .background(AppTheme.colors.systemGreen)
                )
            } else {
                Spacer(
                    modifier = Modifier
                        .height(90.dp)
                        .width(12.dp)
                        .background(AppTheme.colors.cardsBackgroundColor)
                )
            }

            // For a winner, an opaque 90dp box covers the score row and shows the finishing place
            // and name.
            if (playerWonGame) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(90.dp)
                        .background(AppTheme.colors.cardsBackgroundColor),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Places 1–3 reuse the green, double and triple colors; any other place
                        // uses gray.
                        Text(
                            text = placeForPlayerX01.toString(),
                            color = when (placeForPlayerX01) {
                                1 -> AppTheme.colors.systemGreen
                                2 -> AppTheme.colors.doubleButtonColor
                                3 -> AppTheme.colors.tripleButtonColor
                                else -> AppTheme.colors.darkGraySystemGray
                            },
                            fontSize = 36.sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                        Text(
                            text = player.username,
                            color = if (player.level == 1) AppTheme.colors.systemGreen else if (player.level == 2) AppTheme.colors.systemOrange else if (player.level == 3) AppTheme.colors.systemRed else AppTheme.colors.colorTextLabel2,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }
        }
    }
}

/**
 * aspectRatio(1f) makes each label square, e.g. width 34dp gives a 34×34dp box.
 */
@Composable
fun ScoresTextLabel(text : String, fontSize: TextUnit, width : Dp, backgroundColor : Color){
    Box(
        modifier = Modifier.background(backgroundColor)
            .width(width)
            .aspectRatio(1f),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = AppTheme.colors.scoresTextColor,
            fontSize = fontSize,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * The modifier parameter is not applied; the bar is always full width and 30dp high.
 */
@Composable
fun TopGameSettingsLabel(settingsText: String, modifier: Modifier = Modifier){
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(30.dp)
            .background(AppTheme.colors.appBarBackground),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = settingsText,
            modifier = Modifier.fillMaxWidth()
                .padding(start = 20.dp)
                .alpha(0.8f),
            color = AppTheme.colors.appBarText,
            fontSize = 16.sp
        )
    }
}

/**
 * Same toggle contract as DoubleButton (click reports !pressed), but with a fixed "TRIPLE" label,
 * MaterialTheme typography and 1dp elevation.
 */
@Composable
fun TripleButton(pressed : Boolean, onTripleButtonClick : (Boolean) -> Unit, modifier : Modifier = Modifier){
    Card(shape = RoundedCornerShape(0.dp),
        modifier = modifier.fillMaxSize()
            .padding(3.dp)
            .clickable{onTripleButtonClick(!pressed)},
        backgroundColor = if (pressed) AppTheme.colors.pressedDoubleTripleButtonsColor else AppTheme.colors.tripleButtonColor,
        elevation = 1.dp
    ) {
        Box(contentAlignment = Alignment.Center) {
            Text("TRIPLE", style = MaterialTheme.typography.h4)
        }
    }
}

/*
* LOGIQUE DE GOOGLE POUR AUTORISER L'AFFICHAGE DE BANNIERE
* */
fun canShowAds(context : Context): Boolean {
    // Reads the IAB TCF strings from default shared preferences; a missing key becomes "", which
    // fails every hasAttribute check.
    val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    val purposeConsent = prefs.getString("IABTCF_PurposeConsents", "") ?: ""
    val vendorConsent = prefs.getString("IABTCF_VendorConsents", "") ?: ""
    val vendorLI = prefs.getString("IABTCF_VendorLegitimateInterests", "") ?: ""
    val purposeLI = prefs.getString("IABTCF_PurposeLegitimateInterests", "") ?: ""

    // Used as a 1-based position in the vendor strings; hasAttribute reads character googleId − 1.
    val googleId = 755

    val hasGoogleVendorConsent = hasAttribute(vendorConsent, index = googleId)
    val hasGoogleVendorLI = hasAttribute(vendorLI, index = googleId)

    // Purpose 1 needs purpose consent plus vendor consent. Purposes 2, 7, 9 and 10 each pass with
    // either legitimate interest plus vendor legitimate interest, or consent plus vendor consent.
    return hasConsentFor(listOf(1), purposeConsent, hasGoogleVendorConsent) &&
            hasConsentOrLegitimateInterestFor(
                listOf(2, 7, 9, 10),
                purposeConsent,
                purposeLI,
                hasGoogleVendorConsent,
                hasGoogleVendorLI
            )

}
/**
 * A leg counts as won only when its net score equals points exactly. With points 501, a leg
 * netting 501 counts and one at 500 does not.
 */
fun getLegsWinInSetForPlayer(
    playerId: Int,
    set: Int,
    throwsList: List<Throw>,
    points: Int
): Int {
    val throwsForPlayer = throwsList.filter { it.playerId == playerId && it.currentSet == set }
    // Each distinct leg number in the set is checked once, whatever order the throws come in.
    val legs = throwsForPlayer.map { it.currentLeg }.distinct()

    var legsWinCounter = 0
    for (leg in legs) {
        val throwsForLeg =
            throwsForPlayer.filter { it.playerId == playerId && it.currentLeg == leg }
        val totalThrowScore = throwsForLeg.sumOf { it.throwInt * it.multiplier }
        val totalOverthrowScore = throwsForLeg.sumOf { it.throwOverthrow }
        val totalCheckInOverthrowScore =
            throwsForLeg.sumOf { it.throwCheckInOverthrow * it.multiplier }
        if (totalThrowScore - totalOverthrowScore - totalCheckInOverthrowScore == points) legsWinCounter++
    }
    return legsWinCounter
}

/**
 * Ranks winners by the id of their last throw: the lowest id is 1st. A player not marked gameWin,
 * or without throws, gets 0.
 */
fun getPlaceForPlayerForCricket(
    playerId: Int,
    cricketPlayers: List<CricketPlayer>,
    throwsList: List<Throw>
): Int {
    val lastThrowIdsForPlayers = mutableListOf<Throw>()

    for (player in cricketPlayers) {
        if (player.gameWin) {
            // continue skips a winner who has no throws, so they take no place in the ranking.
            lastThrowIdsForPlayers.add(throwsList.filter { it.playerId == player.player.id }.lastOrNull() ?: continue)
        }
    }
    // Example: winners' last throw ids 40, 55 and 61 rank 1st, 2nd and 3rd, so the player whose
    // last throw is 55 gets 2.
    val lastThrowIdsForPlayersSorted =  lastThrowIdsForPlayers.sortedBy { it.id }


    val lastThrowOfPlayer = lastThrowIdsForPlayersSorted.filter { it.playerId == playerId }
    if (lastThrowOfPlayer.isNotEmpty()) {
        val lastThrow = lastThrowOfPlayer.first()
        return if(lastThrowIdsForPlayersSorted.contains(lastThrow)) lastThrowIdsForPlayersSorted.indexOf(lastThrow) + 1 else 0
    }

    return 0
}

/**
 * Same ranking as the cricket version, but winners are decided by checkIfPlayerWinGame on the full
 * throw list for each player.
 */
fun getPlaceForPlayerX01(
    playerId: Int,
    throwsList: List<Throw>,
    playersList: List<Player>,
    sets: Int,
    legs: Int,
    points: Int,
    setLegMode: String
): Int {
    val lastThrowIdsForPlayers = mutableListOf<Throw>()

    for (player in playersList) {
        if(checkIfPlayerWinGame(player.id, sets, legs, points, setLegMode, throwsList))
            // A winner without any throw is skipped by continue and cannot be ranked.
            lastThrowIdsForPlayers.add(throwsList.filter { it.playerId == player.id }.lastOrNull() ?: continue)
    }
    val lastThrowIdsForPlayersSorted =  lastThrowIdsForPlayers.sortedBy { it.id }

    // Returns 0 when this player is not among the winners.
    val lastThrowOfPlayer = lastThrowIdsForPlayersSorted.filter { it.playerId == playerId }
    if (lastThrowOfPlayer.isNotEmpty()) {
        val lastThrow = lastThrowOfPlayer.first()
        return if(lastThrowIdsForPlayersSorted.contains(lastThrow)) lastThrowIdsForPlayersSorted.indexOf(lastThrow) + 1 else 0
    }

    return 0
}

fun checkIfPlayerWinGame(playerId : Int, sets : Int, legs : Int, points : Int, setLegMode : String, throwsList : List<Throw>) : Boolean {
    // Sets are counted from legs won, and a leg is won when its net score equals `points`.
    val setsWinForPlayer = getSetsWinForPlayer(playerId, legs, throwsList, points, setLegMode)

    // First-to needs sets won to equal `sets` exactly; best-of needs more than half, e.g. sets 5
    // needs 3 (3 > 2.5). An unrecognised mode never counts as a win.
    return (setsWinForPlayer == sets && setLegMode == SetLegMode.FIRST_TO.title) || (setsWinForPlayer > ((sets * 1.0) / 2.0) && setLegMode == SetLegMode.BEST_OF.title)
}

/**
 * Each distinct set the player has thrown in is scored through getLegsWinInSetForPlayer.
 */
fun getSetsWinForPlayer(
    playerId: Int,
    legs: Int,
    throwsList: List<Throw>,
    points: Int,
    setLegMode: String
): Int {
    val throwsForPlayer = throwsList.filter { it.playerId == playerId }
    val sets = throwsForPlayer.map { it.currentSet }.distinct()

    var setsWinCounter = 0
    for (set in sets) {
        val legsWin = getLegsWinInSetForPlayer(playerId, set, throwsList, points)

        // && binds tighter than ||. Best-of uses integer division: legs 5 gives 5/2 = 2, so 3 legs
        // are needed; legs 4 also needs 3.
        if (legs == legsWin && setLegMode == SetLegMode.FIRST_TO.title || setLegMode == SetLegMode.BEST_OF.title && legsWin > legs / 2) {
            setsWinCounter++
        }
    }
    return setsWinCounter
}

/**
 * Multiplier 2 or 3 adds a D or T prefix; any other value shows the bare number, e.g. 20.
 */
private fun PossibleThrow.getStringNumberOfPossibleThrow(): String {
    return when(multiplier) {
        2 -> "D$dartThrow"
        3 -> "T$dartThrow"
        else -> "$dartThrow"
    }
}

/**
 * Same format as the hint labels, so a dart entered as triple 20 displays as "T20".
 */
private fun Throw.getStringNumberOfThrow(): String {
    return when(multiplier) {
        2 -> "D$throwInt"
        3 -> "T$throwInt"
        else -> "$throwInt"
    }
}

/**
 * Counts darts for the average leg by leg, round by round. Each round counts its stored throws,
 * but a round with any overthrow counts as 3: two darts with an overthrow on the second count 3,
 * not 2.
 */
fun getThrowsCounterForAverage(throwsListOfPlayer: List<Throw>): Int {
    val legIdsAnalyzed = mutableListOf<Int>()
    var throwsCounter = 0

    for (throwData in throwsListOfPlayer) {
        if (!legIdsAnalyzed.contains(throwData.currentLeg)) {
            legIdsAnalyzed.add(throwData.currentLeg)

            // Legs are grouped by currentLeg only, so equal leg numbers in different sets are
            // counted together.
            val legThrows = throwsListOfPlayer.filter { it.currentLeg == throwData.currentLeg }

            val roundIdsAnalyzed = mutableListOf<Int>()
            for (legThrow in legThrows) {
                if (!roundIdsAnalyzed.contains(legThrow.currentRound)) {
                    roundIdsAnalyzed.add(legThrow.currentRound)

                    val roundThrows = legThrows.filter { it.currentRound == legThrow.currentRound }
                    // A round with an overthrow counts as all three darts thrown
                    throwsCounter += if(roundThrows.sumOf { it.throwOverthrow } > 0) 3 else roundThrows.size
                }
            }
        }
    }

    return throwsCounter
}

/**
 * Singular words are used when the value is exactly "1", e.g. sets "1" and legs "3" read "… 1 Set
 * 3 Legs".
 */
fun getTitleForGame(game: Game?, context: Context): String {
    if (game != null) {
        val sets = if (game.sets == "1") context.resources.getString(R.string.SET) else context.resources.getString(
            R.string.SETS
        )
        val legs = if (game.legs == "1") context.resources.getString(R.string.LEG) else context.resources.getString(
            R.string.LEGS
        )

        // The check-in mode is appended only when it differs from the first entry of
        // Constants.CHECK_IN.
        return if (game.checkInMode == Constants.CHECK_IN.first()) {
            "${game.points}, ${game.checkOutMode}, ${game.setLegMode} ${game.sets} $sets ${game.legs} $legs"
        } else {
            "${game.points}, ${game.checkOutMode}, ${game.setLegMode} ${game.sets} $sets ${game.legs} $legs, ${game.checkInMode}"
        }
    } else return ""
}

/**
 * Positions are 1-based, so index 755 needs a string at least 755 characters long and reads the
 * character at 754. An empty string gives false for any index of 1 or more.
 */
private fun hasAttribute(input: String, index: Int): Boolean {
    return if (input.length >= index)
        input[index - 1] == '1'
    else
        false //if the string is too short then it's not possible to have attribute
}

/**
 * Every listed purpose must have its consent bit set, and vendor consent must be true as well.
 */
private fun hasConsentFor(purposes: List<Int>, purposeConsent: String, hasVendorConsent: Boolean): Boolean {
    return purposes.all { hasAttribute(purposeConsent, it) } && hasVendorConsent
}

/**
 * Each purpose passes independently through either route, so purposes may mix legitimate interest
 * and consent.
 */
private fun hasConsentOrLegitimateInterestFor(purposes: List<Int>, purposeConsent: String, purposeLI: String, hasVendorConsent: Boolean, hasVendorLI: Boolean): Boolean {
    return purposes.all { (hasAttribute(purposeLI, it) && hasVendorLI) || (hasAttribute(purposeConsent, it) && hasVendorConsent) }
}

/**
 * gdprApplies must be exactly 1; a missing key defaults to 0 and counts as not applying.
 */
fun isGDPR(context: Context): Boolean {
    val  sp = PreferenceManager.getDefaultSharedPreferences(context)
    return sp.getInt("IABTCF_gdprApplies", 0) == 1
}
