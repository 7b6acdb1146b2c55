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
import androidx.compose.runtime.getValue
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
import com.TryRoom
import com.zallario.dartsAssistant.R
import com.zallario.dartsAssistant.compose.AppTheme
import com.zallario.dartsAssistant.constants.Constants
import com.zallario.dartsAssistant.viewmodel.CricketScreenViewModel
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

// Lays out the ad area, the player scoreboards and the buttons,
// and runs the sound, dialog and finish checks.
@Composable
fun CricketScreen(
	viewModel: CricketScreenViewModel,
	expanded: Boolean,
	isPaused: Boolean,
	playSound: (Int) -> Unit,
	presentFinishScreen: () -> Unit
) {
	val isAdEnabled by viewModel.isAdEnabled().observeAsState()
	val cricketUiState by viewModel.cricketUiState.collectAsState()
	val game = cricketUiState.game
	val points = game?.points

	// Any points value other than the OFF title, including a null game, falls back to ON.
	val cricketMode = if (points == CricketPointsMode.ON.title) {
		CricketPointsMode.ON
	} else if (points == CricketPointsMode.OFF.title) {
		CricketPointsMode.OFF
	} else {
		CricketPointsMode.ON
	}

	Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
		val context = LocalContext.current
		val configuration = LocalConfiguration.current
		TopGameSettingsLabel(getTitleForCricketGame(cricketUiState.game, context))


		// A banner is shown when ads are on and either consent allows ads under GDPR or GDPR does
		// not apply. When ads are on under GDPR but cannot be shown, the in-house app promotion
		// takes the same slot.
		if ((isAdEnabled == true && canShowAds(context) && isGDPR(context)) || isAdEnabled == true && !isGDPR(context)) {
			AndroidView(
				factory = { newContext ->
					val adView = AdView(newContext)
					adView.setAdSize(
						AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
							newContext, configuration.screenWidthDp
						)
					)
					val adUnitId = "ca-app-pub-0000000000000000~0000000000"

					adView.adUnitId = adUnitId
					AdRequest.Builder().build()

					TryRoom.DianePie()

					adView
				}, modifier = Modifier
					.fillMaxWidth()
					.padding(bottom = 4.dp)
			)
		} else if (!canShowAds(context) && isGDPR(context) && isAdEnabled == true) {
			// The promotion row uses the same adaptive banner height, so the layout below keeps
			// its position whichever of the two is shown.
			val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
				context, configuration.screenWidthDp
			) // Calculate the size for the banner
			val uriHandler = LocalUriHandler.current


			// The chosen app is kept on the view model, so recompositions and rotations show the
			// same one instead of picking a new app each time.
			val randomAd = if (viewModel.randomOtherApp == null) {
				val ad = Constants.allOtherApps.random()
				viewModel.randomOtherApp = ad
				ad
			} else {
				viewModel.randomOtherApp!!
			}

			// Try Another Game View
			Row(
				modifier = Modifier
					.height(adSize.height.dp)
					.fillMaxWidth()
					.padding(4.dp)
					.background(AppTheme.colors.background)
					.border(0.5.dp, AppTheme.colors.systemGray6)
					.clickable { uriHandler.openUri(randomAd.appURL) },
				horizontalArrangement = Arrangement.Start,
				verticalAlignment = Alignment.CenterVertically
			) {
				Spacer(modifier = Modifier.width(10.dp))
				Image(
					painter = painterResource(randomAd.imageURL),
					contentDescription = stringResource(randomAd.name) + " Icon",
					modifier = Modifier
						.height((adSize.height / 1.3).dp)
						.width((adSize.height / 1.3).dp)
						.clip(RoundedCornerShape(10.dp)),
					contentScale = ContentScale.Fit
				)
				Text(
					text = stringResource(randomAd.name),
					modifier = Modifier.padding(
						start = 12.dp
					), color = AppTheme.colors.darkGrayWhite, fontSize = 17.sp
				)
				Spacer(modifier = Modifier.weight(1f))
				Button(
					onClick = {
						uriHandler.openUri(randomAd.appURL)
					},
					modifier = Modifier.padding(start = 4.dp, end = 10.dp),
					colors = ButtonDefaults.buttonColors(
						backgroundColor = AppTheme.colors.systemGray6,
						contentColor = AppTheme.colors.systemBlue
					)) {
					Text(text = stringResource(id = R.string.try_))
				}
			}
		}

		if (expanded) {
			Row(
				modifier = Modifier
					.fillMaxSize()
					.background(AppTheme.colors.background),
				horizontalArrangement = Arrangement.Center,
				verticalAlignment = Alignment.Top
			) {
				// In landscape the scoreboard and buttons share the width in a 1.35 : 1 ratio.
				Box(
					modifier = Modifier
						.weight(1.35f)
						.padding(2.dp), contentAlignment = Alignment.BottomCenter
				) {
					val players = cricketUiState.game?.players ?: listOf()
					val cricketPlayerList = cricketUiState.cricketPlayersList
					// The index is range-checked because the players list can be empty or shorter
					// than currentPlayerIndex while game state is loading or changing. If the
					// check fails, no scoreboard is drawn.
					if (viewModel.currentPlayerIndex < players.size && players.isNotEmpty() && viewModel.currentPlayerIndex >= 0) {
						val playerNowThrowing = players[viewModel.currentPlayerIndex].id
						CricketScoreboardList(
							players = players,
							cricketPlayersList = cricketPlayerList,
							playerNowThrowing = playerNowThrowing,
							cricketPointsMode = cricketMode,
							isLandscape = true
						)
					}

				}
				Box(
					modifier = Modifier
						.weight(1f)
						.padding(8.dp), contentAlignment = Alignment.BottomCenter
				) {
					val doubleButtonIsPressed = cricketUiState.doubleButtonIsPressed
					val tripleButtonIsPressed = cricketUiState.tripleButtonIsPressed

					// Every button plays its sound before the view model updates, and the double
					// and triple toggles choose the on or off sound from the new pressed state.
					CricketButtonsView(buttonTapped = { buttonName ->
						playSound(R.raw.button_tap)
						viewModel.processThrow(buttonName)
					}, onDoubleButtonPressed = { isPressed ->
						playSound(
							if (isPressed) {
								R.raw.double_on
							} else {
								R.raw.double_off
							}
						)
						viewModel.checkIfDoubleButtonPressed(isPressed)
					}, onTripleButtonPressed = { isPressed ->
						playSound(
							if (isPressed) {
								R.raw.triple_on
							} else {
								R.raw.triple_off
							}
						)
						viewModel.checkIfTripleButtonPressed(isPressed)
					}, doubleButtonIsPressed = doubleButtonIsPressed, tripleButtonIsPressed = tripleButtonIsPressed, {
						playSound(R.raw.return_sound)
						viewModel.returnButtonWasClicked()

					}, isLandscape = true)
				}
			}
		} else {
			// In portrait the scoreboard takes 1 of 1.25 weight units, and the buttons keep 0.25,
			// so the buttons get 20% of the height left below the top label and ad.
			Box(
				modifier = Modifier
					.weight(1f),
				contentAlignment = Alignment.BottomCenter
			) {
				val players = cricketUiState.game?.players ?: listOf()
				val cricketPlayerList = cricketUiState.cricketPlayersList

				if (viewModel.currentPlayerIndex < players.size && players.isNotEmpty() && viewModel.currentPlayerIndex >= 0) {
					val playerNowThrowing = players[viewModel.currentPlayerIndex].id
					CricketScoreboardList(
						players = players,
						cricketPlayersList = cricketPlayerList,
						playerNowThrowing = playerNowThrowing,
						cricketPointsMode = cricketMode,
						isLandscape = false
					)
				}

			}
			Box(
				modifier = Modifier.weight(
					0.25f
				), contentAlignment = Alignment.BottomCenter
			) {
				val doubleButtonIsPressed = cricketUiState.doubleButtonIsPressed
				val tripleButtonIsPressed = cricketUiState.tripleButtonIsPressed

				CricketButtonsView(buttonTapped = { buttonName ->
					playSound(R.raw.button_tap)
					viewModel.processThrow(buttonName)
				}, onDoubleButtonPressed = { isPressed ->
					playSound(
						if (isPressed) {
							R.raw.double_on
						} else {
							R.raw.double_off
						}
					)
					viewModel.checkIfDoubleButtonPressed(isPressed)
				}, onTripleButtonPressed = { isPressed ->
					playSound(
						if (isPressed) {
							R.raw.triple_on
						} else {
							R.raw.triple_off
						}
					)
					viewModel.checkIfTripleButtonPressed(isPressed)
				}, doubleButtonIsPressed = doubleButtonIsPressed, tripleButtonIsPressed = tripleButtonIsPressed, {
					playSound(R.raw.return_sound)
					viewModel.returnButtonWasClicked()

				}, isLandscape = false)
			}

		}

		// This sits in the composition body, so the finish sound plays on every recomposition
		// while the dialog is shown, not only once.
		if (cricketUiState.isShowingFirstPlayerFinishedGameDialog()) {
			playSound(R.raw.finish)
			FirstPlayerFinishedGameDialog(
				onContinueTapped = {
					viewModel.setContinueGameWasPressed(true)
					viewModel.updateGameIsFinished(finished = false, undoLastThrow = false)
					viewModel.checkCurrentPlayer()
				}, onUndoTapped = {
					viewModel.setUndoLastThrowWasPressed(true)
					viewModel.updateGameIsFinished(finished = true, undoLastThrow = false)
				}
			)
		}

		// The finish sound plays for boards of fewer than three players, or after Continue was
		// pressed. The flag is then reset before presentFinishScreen so the next recomposition
		// does not run this block again.
		if (cricketUiState.gameIsFinished) {
			if (!viewModel.continueGameWasPressed) {
				val playerBoardCount = cricketUiState.game?.players?.size ?: 0
				if (playerBoardCount < 3) {
					// 1 or 2 player board
					playSound(R.raw.finish)
				}
			} else {
				// If continue button was pressed
				playSound(R.raw.finish)
			}
			viewModel.updateGameIsFinished(finished = false, undoLastThrow = false)
			presentFinishScreen()
		}

		// The flag is cleared after one read, so each set plays at most one throw sound. The sound
		// is skipped while a finish dialog or the finish screen takes over.
		if (viewModel.dartBotPlayDartThrowSound) {
			if (!cricketUiState.gameIsFinished && !cricketUiState.isShowingFirstPlayerFinishedGameDialog()) playSound(R.raw.dartarrow)
			viewModel.dartBotPlayDartThrowSound = false
		}


		// Syncs the paused flag only when it changes, so a plain recomposition does nothing. On
		// resume, if the current player's level is not 0, checkCurrentPlayer is called again so
		// that player can take their turn.
		if (viewModel.gameIsPaused != isPaused) {
			viewModel.gameIsPaused = isPaused
			if (!isPaused) {

				val players = cricketUiState.game?.players ?: listOf()

				if (viewModel.currentPlayerIndex < players.size && players.isNotEmpty() && viewModel.currentPlayerIndex >= 0) {

					if (players[viewModel.currentPlayerIndex].level != 0) {
						viewModel.checkCurrentPlayer()
					}
				}

			}
		}
	}

}
