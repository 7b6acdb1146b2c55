/*
 * Compose UI for one cricket darts game screen: it reads the view model's state flow and ad
 * LiveData and draws a title, an ad or app promo, a scoreboard and an input pad. The pad is a row
 * beside the scoreboard when expanded, and a strip below it otherwise. Button taps go through
 * addNumberThrow, toggleDouble and toggleTriple, which play a sound and then call the view model;
 * the helpers read the State object at tap time, so they see the latest double and triple flags.
 * The scoreboard puts one player column per player next to a points column. Both use the same row
 * weights, so the rows for 20 down to 15 and bull line up across columns. Finishing, the finish
 * dialog, the dart bot's throw sound and resuming from pause are handled during composition,
 * through view model flags that are read and reset right there.
 */
package com.zallario.dartsAssistant.compose.screen

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.zallario.dartsAssistant.R
import com.zallario.dartsAssistant.compose.AppTheme
import com.zallario.dartsAssistant.compose.model.OtherApp
import com.zallario.dartsAssistant.compose.state.CricketUIState
import com.zallario.dartsAssistant.constants.Constants
import com.zallario.dartsAssistant.db.model.Player
import com.zallario.dartsAssistant.model.CricketPlayer
import com.zallario.dartsAssistant.model.Game
import com.zallario.dartsAssistant.model.Throw
import com.zallario.dartsAssistant.viewmodel.CricketScreenViewModel
import kotlin.collections.first
import kotlin.collections.last
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * Input pad. The first row holds seven number buttons. The second row weights 0, double, triple
 * and return as 1:2:2:2, which adds up to the same seven units, so the 0 button sits roughly under
 * 15 and each other button spans about two number widths. Number taps pass the button text, such
 * as "18", which addNumberThrow later parses with toInt. The double and triple states are not kept
 * here; the caller passes them in and gets the new value back through the callbacks.
 */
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
            // Both rows have weight 1, so they share the column height equally, or 1/5 each when
            // the compact spacer below is present.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                NumberButton(text = "15", onNumberButtonClick = onNumberButtonClick, modifier = Modifier.weight(1f))
                NumberButton(text = "16", onNumberButtonClick = onNumberButtonClick, modifier = Modifier.weight(1f))
                NumberButton(text = "17", onNumberButtonClick = onNumberButtonClick, modifier = Modifier.weight(1f))
                NumberButton(text = "18", onNumberButtonClick = onNumberButtonClick, modifier = Modifier.weight(1f))
                NumberButton(text = "19", onNumberButtonClick = onNumberButtonClick, modifier = Modifier.weight(1f))
                NumberButton(text = "20", onNumberButtonClick = onNumberButtonClick, modifier = Modifier.weight(1f))
                // The placeholder keeps weight 1, so the six remaining number buttons keep their
                // width while the triple is armed. A double bull can still be entered.
                if (!isTripleEnabled) {
                    NumberButton(text = "25", onNumberButtonClick = onNumberButtonClick, modifier = Modifier.weight(1f))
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
                // "0" parses to number 0 in addNumberThrow, so a miss is stored as a throw like
                // any other, with the armed multiplier.
                NumberButton(text = "0", onNumberButtonClick = onNumberButtonClick, modifier = Modifier.weight(1f))
                DoubleButton(isDoubleEnabled, onDoubleButtonClick, modifier = Modifier.weight(2f))
                TripleButton(isTripleEnabled, onTripleButtonClick, modifier = Modifier.weight(2f))
                ReturnButton(onReturnButtonClick = onReturnButtonClick, modifier = Modifier.weight(2f))
            }
            // In compact mode this weight-3 spacer takes 3 of the 5 weight units. For example, in
            // a 500dp tall pad each button row gets about 100dp and the spacer about 300dp.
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

// Scoreboard list: sizes the items from the screen, then lays out the player and points
// columns, either as a lazy row or as a fixed pair of players.
@Composable
fun CricketScoreboardList(
    players: List<Player>,
    cricketPlayers: List<CricketPlayer>,
    activePlayerId: Int,
    pointsMode: CricketPointsMode,
    isLandscape: Boolean,
    modifier: Modifier = Modifier,
) {

    // The list state is remembered, so the scroll position survives recomposition and can be
    // driven from the coroutine launched below.
    val lazyListState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    // This holder is not remembered. A new one is created on every composition, starts at 0, is
    // written by the lazy items and is read by the scroll coroutine.
    val activePlayerIndex = Ref.IntRef()


    val configuration = LocalConfiguration.current
    val playerCount = players.size

    // The landscape layout bases the width on the screen height, and the portrait layout on the
    // screen width. 8dp of padding is removed per column, counting the points column. Example:
    // portrait, 400dp wide, 3 players gives 400 - 4 * 8 = 368dp.
    val maxWidth = (if(isLandscape) configuration.screenHeightDp.dp else configuration.screenWidthDp.dp) -
            ((playerCount + 1)* 8).dp // 8 - padding

    // The space is split among the players plus the points column, with a 100dp floor. Example:
    // 368 / 4 = 92dp, which is raised to 100dp, so four columns need 400dp plus padding and the
    // lazy row scrolls.
    val itemWidthCalculated = maxWidth / (playerCount + 1)
    val itemWidth = when {
        itemWidthCalculated > 100.dp -> itemWidthCalculated
        else -> 100.dp
    }


    Row(
        modifier = modifier
            .fillMaxSize(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {

        // For two players the points column sits between them. This branch runs when either list
        // has exactly two entries, so it needs `players` to hold at least one entry for first()
        // and last().
        if(cricketPlayers.size == 2 || players.size == 2) {

            // Empty entries for the two players until their cricket data is available
            var firstPlayer: CricketPlayer = emptyCricketPlayer(players.first())
            var secondPlayer: CricketPlayer = emptyCricketPlayer(players.last())

            // Cricket data is used only when there are exactly two entries. It is matched to the
            // left and right columns by list position, not by player id.
            if(cricketPlayers.size == 2) {
                firstPlayer = cricketPlayers.first()
                secondPlayer = cricketPlayers.last()
            }

            CricketScoreboardListPlayerItem(
                cricketPlayer = firstPlayer,
                isLandscape = isLandscape,
                isCurrentPlayer = firstPlayer.player.id == activePlayerId,
                itemWidth = itemWidth,
                pointsMode = pointsMode
            )

            // The points column marks sections closed from the first cricket entry. In this layout
            // that is the left-hand player.
            CricketScoreboardListPointsItem(cricketPlayers = cricketPlayers, itemWidth = itemWidth)

            CricketScoreboardListPlayerItem(
                cricketPlayer = secondPlayer,
                isLandscape = isLandscape,
                isCurrentPlayer = secondPlayer.player.id == activePlayerId,
                itemWidth = itemWidth,
                pointsMode = pointsMode
            )
        } else {

            // With any other count the points column stays fixed at the left, and only the player
            // columns scroll.
            CricketScoreboardListPointsItem(cricketPlayers = cricketPlayers, itemWidth = itemWidth)

            LazyRow(
                modifier = modifier.fillMaxSize(),
                state = lazyListState,
            ) {
                // The index is unused. Each column is matched to its cricket data by player id, so
                // the order of cricketPlayers does not matter here.
                itemsIndexed(players) { _, player ->

                    // Players without a recorded cricket state are shown with an empty one
                    val cricketPlayer = cricketPlayers.find { it.player.id == player.id } ?: emptyCricketPlayer(player)
                    val isActivePlayer = player.id == activePlayerId

                    // Side effect: stores the current player's position, which scrollToCurrentPlayer later
                    // uses; every composed item stores it, since the active player's own may be out of view.
                    val activeIndex = players.indexOfFirst { it.id == activePlayerId }
                    // If the active id is not in the list (index -1), the holder keeps its
                    // starting value of 0.
                    if(activeIndex >= 0) {
                        activePlayerIndex.element = activeIndex
                    }

                    CricketScoreboardListPlayerItem(
                        cricketPlayer = cricketPlayer,
                        isLandscape = isLandscape,
                        isCurrentPlayer = isActivePlayer,
                        itemWidth = itemWidth,
                        pointsMode = pointsMode
                    )
                }
            }

            // SideEffect runs after each successful composition of this list. It launches a
            // coroutine in the remembered scope that gives the list state and the shared index
            // holder to scrollToCurrentPlayer. Nothing in this branch scrolls on its own.
            SideEffect {
                coroutineScope.launch {
                    scrollToCurrentPlayer(lazyListState, activePlayerIndex)
                }
            }
        }
    }
}

/**
 * Every numeric argument is zero, every flag false and every string empty. The two-player layout
 * and the lazy row use this entry for players that have no cricket data yet.
 */
private fun emptyCricketPlayer(player: Player) = CricketPlayer(
    player,
    0,
    0,
    0,
    0,
    0,
    0,
    0,
    0,
    false,
    false,
    false,
    false,
    false,
    false,
    false,
    0,
    0,
    false,
    0,
    0,
    0.0,
    "",
    "",
    ""
)

// One scoreboard column of a player: name and points, a box per cricket number and statistics.
// Once the player has won, the column is covered by their place and name.
@Composable
fun CricketScoreboardListPlayerItem(
    cricketPlayer: CricketPlayer,
    isLandscape: Boolean,
    isCurrentPlayer: Boolean,
    itemWidth: Dp,
    pointsMode: CricketPointsMode,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier.fillMaxHeight()) {
        Card(
            modifier = modifier.padding(4.dp),
            shape = RoundedCornerShape(0.dp),
            backgroundColor = AppTheme.colors.cardsBackgroundColor,
            elevation = 4.dp
        ) {
            Box(contentAlignment = Alignment.Center) {
                // Content
                Column(
                    Modifier
                        .width(itemWidth)
                        .fillMaxHeight(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The weights add up to 1.3 + 7 * 1 + 1.5 = 9.8, so each section row gets
                    // about 10% of the column height. The 1.3 and 1.5 must match the spacers in
                    // CricketScoreboardListPointsItem, or the rows stop lining up with the section
                    // labels.
                    PlayerNameAndPointsBox(
                        cricketPlayer,
                        isCurrentPlayer,
                        pointsMode,
                        itemWidth,
                        Modifier.weight(1.3f)
                    )
                    // The rows run from 20 down to 15 and then bull, the same order as the labels
                    // in the points column.
                    PlayerSectionBox(cricketPlayer, 20, isLandscape, Modifier.weight(1f))
                    PlayerSectionBox(cricketPlayer, 19, isLandscape, Modifier.weight(1f))
                    PlayerSectionBox(cricketPlayer, 18, isLandscape, Modifier.weight(1f))
                    PlayerSectionBox(cricketPlayer, 17, isLandscape, Modifier.weight(1f))
                    PlayerSectionBox(cricketPlayer, 16, isLandscape, Modifier.weight(1f))
                    PlayerSectionBox(cricketPlayer, 15, isLandscape, Modifier.weight(1f))
                    PlayerSectionBox(cricketPlayer, 25, isLandscape, Modifier.weight(1f))
                    StatisticInfoBox(cricketPlayer, itemWidth, Modifier.weight(1.5f))
                }
                // Winner overlay
                if (cricketPlayer.gameWin) {
                    // This box is drawn after the content inside the same Box, with the same width
                    // and an opaque card background, so it fully hides the section marks and
                    // statistics.
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(itemWidth)
                            .background(AppTheme.colors.cardsBackgroundColor),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                text = cricketPlayer.place.toString(),
                                color = when (cricketPlayer.place) {
                                    1 -> AppTheme.colors.systemGreen
                                    2 -> AppTheme.colors.doubleButtonColor
                                    3 -> AppTheme.colors.tripleButtonColor
                                    else -> AppTheme.colors.darkGraySystemGray
                                },
                                fontSize = 36.sp,
                                fontWeight = FontWeight.ExtraBold,
                            )
                            Text(
                                text = cricketPlayer.player.username,
                                color = when (cricketPlayer.player.level) {
                                    1 -> AppTheme.colors.systemGreen
                                    2 -> AppTheme.colors.systemOrange
                                    3 -> AppTheme.colors.systemRed
                                    else -> AppTheme.colors.colorTextLabel2
                                },
                                fontSize = 15.sp,
                                fontWeight = FontWeight.SemiBold,
                            )
                        }
                    }
                }
            }
        }
    }
}

// Points column of the cricket scoreboard: one row per target section, marked closed
// according to the first player in the list.
@Composable
fun CricketScoreboardListPointsItem(
    cricketPlayers: List<CricketPlayer>,
    itemWidth: Dp,
    modifier: Modifier = Modifier
) {
    // The label column for the scoreboard. It has no player of its own, and its only input from
    // players is whether each section is closed.
    Column(modifier = modifier.fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        Card(
            modifier = modifier.padding(start = 4.dp, top = 4.dp, end = 4.dp, bottom = 4.dp), shape = RoundedCornerShape(0.dp),
            backgroundColor = AppTheme.colors.cardsBackgroundColor,
            elevation = 4.dp) {

            Box(contentAlignment = Alignment.CenterStart) {
                Column(modifier = Modifier.width(itemWidth), verticalArrangement = Arrangement.SpaceEvenly, horizontalAlignment = Alignment.CenterHorizontally) {
                    Column(modifier = Modifier.width(itemWidth).background(AppTheme.colors.systemGray5).fillMaxHeight(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally)
                    {
                        // The 1.3 weight mirrors PlayerNameAndPointsBox, so the first label row
                        // starts at the same height as the players' 20 row.
                        Box(modifier = Modifier.fillMaxSize().weight(1.3f).background(AppTheme.colors.systemGray5))
                        // With an empty list every label shows as open. Otherwise each label reads
                        // only the first entry's flag, and other players' closed states are
                        // ignored.
                        PointsSectionBox("20", AppTheme.colors.green,
                            if (cricketPlayers.isNotEmpty()) cricketPlayers.first().isSection20Closed else false,
                            Modifier.weight(1f))
                        PointsSectionBox("19", AppTheme.colors.green,
                            if (cricketPlayers.isNotEmpty()) cricketPlayers.first().isSection19Closed else false,
                            Modifier.weight(1f))
                        PointsSectionBox("18", AppTheme.colors.green,
                            if (cricketPlayers.isNotEmpty()) cricketPlayers.first().isSection18Closed else false,
                            Modifier.weight(1f))
                        PointsSectionBox("17", AppTheme.colors.green,
                            if (cricketPlayers.isNotEmpty()) cricketPlayers.first().isSection17Closed else false,
                            Modifier.weight(1f))
                        PointsSectionBox("16", AppTheme.colors.green,
                            if (cricketPlayers.isNotEmpty()) cricketPlayers.first().isSection16Closed else false,
                            Modifier.weight(1f))
                        PointsSectionBox("15", AppTheme.colors.green,
                            if (cricketPlayers.isNotEmpty()) cricketPlayers.first().isSection15Closed else false,
                            Modifier.weight(1f))
                        // Section 25 is labelled "Bull" and uses the secondary colour instead of
                        // green.
                        PointsSectionBox("Bull", AppTheme.colors.secondary,
                            if (cricketPlayers.isNotEmpty()) cricketPlayers.first().isSection25Closed else false,
                            Modifier.weight(1f))
                        // The 1.5 weight mirrors StatisticInfoBox, so the label column ends level
                        // with the players' statistics.
                        Box(modifier = Modifier.fillMaxSize().weight(1.5f).background(AppTheme.colors.systemGray5))
                    }
                }
            }
        }
    }
}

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
	// The LiveData value can be null before its first emission. Each check below compares with
	// true, so null counts as disabled.
	val isAdEnabled by viewModel.isAdEnabled.observeAsState()
	// The State object is kept as well as its value. The click helpers receive it and read .value
	// when a tap happens, not the snapshot from this composition.
	val uiState = viewModel.cricketUiState.collectAsState()
	val cricketUiState by uiState
	val game = cricketUiState.game
	val points = game?.points

	// The game's points string is matched against the two mode titles. A missing game, null points
	// or any other text falls back to ON, so points are shown by default.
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


		// A real banner appears when ads are enabled and either canShowAds and isGDPR are both
		// true, or isGDPR is false.
		if ((isAdEnabled == true && canShowAds(context) && isGDPR(context)) || isAdEnabled == true && !isGDPR(context)) {
			// The factory runs when the view is first created, so the ad size and the load request
			// come from the configuration at that time. Later recompositions do not reload the ad.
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
					val adRequest = AdRequest.Builder().build()

					adView.loadAd(adRequest)

					adView
				}, modifier = Modifier
					.fillMaxWidth()
					.padding(bottom = 4.dp)
			)
		} else if (!canShowAds(context) && isGDPR(context) && isAdEnabled == true) {
			// This branch covers ads enabled, GDPR applying and canShowAds false. A self-promotion
			// row is shown, sized to the height the banner would have had.
			val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
				context, configuration.screenWidthDp
			) // Calculate the size for the banner
			val uriHandler = LocalUriHandler.current


			// The random app is chosen once and stored on the view model, so later recompositions
			// show the same one instead of a new pick each frame.
			val randomAd = if (viewModel.randomOtherApp == null) {
				val ad = Constants.allOtherApps.random()
				viewModel.randomOtherApp = ad
				ad
			} else {
				viewModel.randomOtherApp!!
			}
			// The localised name is used for the label and is also appended to the link in
			// openOtherApp.
			val appName = stringResource(randomAd.name)

			// Try Another Game View
			Row(
				modifier = Modifier
					.height(adSize.height.dp)
					.fillMaxWidth()
					.padding(4.dp)
					.background(AppTheme.colors.background)
					.border(0.5.dp, AppTheme.colors.systemGray6)
					.clickable { openOtherApp(uriHandler, randomAd, appName) },
				horizontalArrangement = Arrangement.Start,
				verticalAlignment = Alignment.CenterVertically
			) {
				Spacer(modifier = Modifier.width(10.dp))
				// The icon is a square of banner height / 1.3. Example: a 50dp banner gives an
				// icon of about 38dp.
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
				// The weighted spacer takes the leftover width, which pushes the button to the
				// right end of the row.
				Spacer(modifier = Modifier.weight(1f))
				Button(
					onClick = {
						openOtherApp(uriHandler, randomAd, appName)
					},
					modifier = Modifier.padding(start = 4.dp, end = 10.dp),
					colors = ButtonDefaults.buttonColors(
						backgroundColor = AppTheme.colors.systemGray6,
						contentColor = AppTheme.colors.systemBlue
					)) {
					Text(text = stringResource(id = R.string.GET))
				}
			}
		}

		// Expanded layout: the scoreboard and the pad sit side by side with weights 1.35 : 1,
		// which is about 57% and 43% of the width. The scoreboard gets isLandscape = true.
		if (expanded) {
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
						.padding(2.dp), contentAlignment = Alignment.BottomCenter
				) {
					val players = cricketUiState.game?.players ?: listOf()
					val cricketPlayerList = cricketUiState.cricketPlayersList
					// The index is checked against the player list before it is used. When it is
					// out of range, or there are no players, no scoreboard is drawn at all.
					if (viewModel.currentPlayerIndex < players.size && players.isNotEmpty() && viewModel.currentPlayerIndex >= 0) {
						val playerNowThrowing = players[viewModel.currentPlayerIndex].id
						CricketScoreboardList(
							players = players,
							cricketPlayers = cricketPlayerList,
							activePlayerId = playerNowThrowing,
							pointsMode = cricketMode,
							isLandscape = true
						)
					}

				}
				Box(
					modifier = Modifier
						.weight(1f)
						.padding(8.dp), contentAlignment = Alignment.BottomCenter
				) {
					// The flags are read from the current snapshot only to draw the pad. The taps
					// themselves go through helpers that re-read uiState.
					val doubleButtonIsPressed = cricketUiState.doubleButtonIsPressed
					val tripleButtonIsPressed = cricketUiState.tripleButtonIsPressed

					// Every button plays its sound before the view model updates.
					CricketButtonsView(onNumberButtonClick = { buttonName ->
						addNumberThrow(viewModel, playSound, uiState, buttonName)
					}, onDoubleButtonClick = { isPressed ->
						toggleDouble(playSound, viewModel, uiState, isPressed)
					}, onTripleButtonClick = { isPressed ->
						toggleTriple(playSound, viewModel, uiState, isPressed)
					}, isDoubleEnabled = doubleButtonIsPressed, isTripleEnabled = tripleButtonIsPressed, {
						// This lambda is passed positionally as onReturnButtonClick. Unlike number
						// taps, it is not blocked while the dart bot is active.
						playSound(R.raw.return_sound)
						viewModel.returnButtonWasClicked()

					}, isCompact = true)
				}
			}
		} else {
			// Portrait layout: the scoreboard and the pad are stacked with weights 1 : 0.25, so
			// the pad gets 20% of the height left under the title and ad.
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
						cricketPlayers = cricketPlayerList,
						activePlayerId = playerNowThrowing,
						pointsMode = cricketMode,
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

				CricketButtonsView(onNumberButtonClick = { buttonName ->
					addNumberThrow(viewModel, playSound, uiState, buttonName)
				}, onDoubleButtonClick = { isPressed ->
					toggleDouble(playSound, viewModel, uiState, isPressed)
				}, onTripleButtonClick = { isPressed ->
					toggleTriple(playSound, viewModel, uiState, isPressed)
				}, isDoubleEnabled = doubleButtonIsPressed, isTripleEnabled = tripleButtonIsPressed, {
					playSound(R.raw.return_sound)
					viewModel.returnButtonWasClicked()

				}, isCompact = false)
			}

		}

		// This block runs on every composition while the flag is set, so the sound call repeats as
		// long as the dialog stays up.
		if (cricketUiState.isShowingFirstPlayerFinishedGameDialog) {
			playSound(R.raw.finish)
			// Continue clears both flags, records the choice and calls checkCurrentPlayer. Finish
			// sets gameIsFinished, so the next composition goes through the finish branch below.
			FirstPlayerFinishedGameDialog(
				onContinueGameButtonClicked = {
					viewModel.continueGameWasPressed = true
					viewModel.updateGameIsFinished(gameIsFinished = false, showFirsPlayerFinishedGameDialog = false)
					viewModel.checkCurrentPlayer()
				}, onFinishGameButtonClicked = {
					viewModel.undoLastThrowWasPressed = true
					viewModel.updateGameIsFinished(gameIsFinished = true, showFirsPlayerFinishedGameDialog = false)
				}
			)
		}

		// The sound rules differ by path. After a Continue the finish sound always plays.
		// Otherwise it plays only for one or two players, because with three or more the dialog
		// above has already played it.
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
			// The flags are cleared before the finish screen is opened, so this branch runs once
			// for each time the game finishes, not on every recomposition.
			viewModel.updateGameIsFinished(gameIsFinished = false, showFirsPlayerFinishedGameDialog = false)
			presentFinishScreen()
		}

		// This is a one-shot flag: it is reset right after being read. The throw sound is skipped
		// while the game is finishing or the dialog is showing, so it does not overlap the finish
		// sound.
		if (viewModel.dartBotPlayDartThrowSound) {
			if (!cricketUiState.gameIsFinished && !cricketUiState.isShowingFirstPlayerFinishedGameDialog) playSound(R.raw.dartarrow)
			viewModel.dartBotPlayDartThrowSound = false
		}


		// This acts only when the paused state changes. On resume it calls checkCurrentPlayer
		// again, but only when the current player has a nonzero level and the index is in range.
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

/**
 * The name is URL-encoded and appended to the app's link. Example: "Darts Pro" becomes
 * "Darts%20Pro".
 */
private fun openOtherApp(uriHandler: UriHandler, otherApp: OtherApp, name: String) {
    uriHandler.openUri(otherApp.appURL + Uri.encode(name))
}

/**
 * Builds one throw from a number button and sends it to the view model. The multiplier comes from
 * the armed modifier.
 */
private fun addNumberThrow(
    cricketScreenViewModel: CricketScreenViewModel,
    playSound: (Int) -> Unit,
    uiState: State<CricketUIState>,
    numberString: String
) {
    // Taps are ignored entirely, without a sound, while the dart bot is playing.
    if (cricketScreenViewModel.dartBotIsActive) {
        return
    }
    val multiplier: Int;
    // Double is checked first. toggleDouble and toggleTriple clear each other, so normally at most
    // one of the two is set.
    if (uiState.value.doubleButtonIsPressed) {
        multiplier = 2
    } else if (uiState.value.tripleButtonIsPressed) {
        multiplier = 3
    } else {
        multiplier = 1
    }

    val playersList = uiState.value.game?.players ?: emptyList()

    // The current index must point into the player list. If it does not, nothing is sent and
    // nothing is logged.
    if (cricketScreenViewModel.currentPlayerIndex < playersList.count() && !playersList.isEmpty() && cricketScreenViewModel.currentPlayerIndex >= 0) {
        val currentPlayer = playersList[cricketScreenViewModel.currentPlayerIndex]

        // This flag gates the insert: it is set to true before addThrow, and further taps are
        // dropped silently while it stays true.
        if (cricketScreenViewModel.isAddingThrowToDatabase == false) {
            playSound(R.raw.dartarrow)
            cricketScreenViewModel.isAddingThrowToDatabase = true

            // Example: triple armed and "20" tapped gives number 20 and multiplier 3 for the
            // current player's id. The game id falls back to 0 when there is no game.
            cricketScreenViewModel.addThrow(
                Throw(
                    0,
                    numberString.toInt(),
                    multiplier,
                    0,
                    0,
                    0,
                    cricketScreenViewModel.currentRound,
                    true,
                    cricketScreenViewModel.currentLeg,
                    cricketScreenViewModel.currentSet,
                    currentPlayer.id,
                    cricketScreenViewModel.sumOFCorrectionsIfWinForLegsInCurrentSet,
                    cricketScreenViewModel.sumOFCorrectionsIfWinForSet,
                    uiState.value.game?.id ?: 0
                ))
        }
        Log.d("CurrentPlayer:", currentPlayer.id.toString())
    }
}

/**
 * Plays the modifier sound and then sets the double state to the value from the button. Triple is
 * switched off first so both are never armed together.
 */
private fun toggleDouble(
    playSound: (Int) -> Unit,
    cricketScreenViewModel: CricketScreenViewModel,
    uiState: State<CricketUIState>,
    isActive: Boolean
) {
    playSound(R.raw.double_sound)
    if (uiState.value.tripleButtonIsPressed) {
        cricketScreenViewModel.pressTripleButton(false)
    }
    cricketScreenViewModel.pressDoubleButton(isActive)
}

/**
 * Mirrors toggleDouble with the roles swapped, and uses the same sound.
 */
private fun toggleTriple(
    playSound: (Int) -> Unit,
    cricketScreenViewModel: CricketScreenViewModel,
    uiState: State<CricketUIState>,
    isActive: Boolean
) {
    playSound(R.raw.double_sound)
    if (uiState.value.doubleButtonIsPressed) {
        cricketScreenViewModel.pressDoubleButton(false)
    }
    cricketScreenViewModel.pressTripleButton(isActive)
}

/**
 * Header cell of a player column. showGreenLine receives the current-player flag.
 */
@Composable
fun PlayerNameAndPointsBox(
    cricketPlayer: CricketPlayer,
    showGreenLine: Boolean,
    pointsMode: CricketPointsMode,
    boxWidth: Dp,
    modifier: Modifier
) {
    // Bottom-centre alignment puts the 11dp green bar at the bottom edge, drawn over the bottom of
    // the name and points column.
    Box(modifier = modifier.background(color = AppTheme.colors.systemGray6),
        contentAlignment = Alignment.BottomCenter
    ) {
        Column(
            modifier = Modifier
                .width(boxWidth)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = cricketPlayer.player.username,
                color = when (cricketPlayer.player.level) {
                    0 -> AppTheme.colors.colorTextLabel2
                    1 -> AppTheme.colors.systemGreen
                    2 -> AppTheme.colors.systemOrange
                    3 -> AppTheme.colors.systemRed
                    else -> AppTheme.colors.colorTextLabel2
                },
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )

            // When points are off, the text is empty rather than removed, so the header layout
            // stays in place.
            Text(
                text = if (pointsMode == CricketPointsMode.ON) cricketPlayer.points.toString() else "",
                color = AppTheme.colors.pointsColor,
                fontSize = 17.sp,
                fontWeight = FontWeight.ExtraBold
            )
        }

        if (showGreenLine) {
            Spacer(modifier = Modifier
                .height(11.dp)
                .width(boxWidth)
                .background(AppTheme.colors.systemGreen)
            )
        }
    }
}

// Draws the hit marker of one cricket section for a player; greyed out once the section is closed.
@Composable
fun PlayerSectionBox(cricketPlayer: CricketPlayer, section: Int, isSmallScreen: Boolean, modifier: Modifier) {
	// Both vals are assigned in every branch of the when below, so they can stay read-only.
	val isSectionClosed: Boolean
	val image: Int
	
	when (section) {
		15 -> {
			isSectionClosed = cricketPlayer.isSection15Closed
			// The hit count picks the mark: 0 gives no image, 1, 2 and 3 or more each get their
			// own drawable. The same mapping repeats for every section.
			image = when (cricketPlayer.hits15Sum) {
				0 -> 0 // empty
				1 -> R.drawable.pen_size_2_24px
				2 -> R.drawable.ic_baseline_close_24
				else -> R.drawable.ic_outline_cancel_24
			}
		}
		16 -> {
			isSectionClosed = cricketPlayer.isSection16Closed
			image = when (cricketPlayer.hits16Sum) {
				0 -> 0 // empty
				1 -> R.drawable.pen_size_2_24px
				2 -> R.drawable.ic_baseline_close_24
				else -> R.drawable.ic_outline_cancel_24
			}
		}
		17 -> {
			isSectionClosed = cricketPlayer.isSection17Closed
			image = when (cricketPlayer.hits17Sum) {
				0 -> 0 // empty
				1 -> R.drawable.pen_size_2_24px
				2 -> R.drawable.ic_baseline_close_24
				else -> R.drawable.ic_outline_cancel_24
			}
		}
		18 -> {
			isSectionClosed = cricketPlayer.isSection18Closed
			image = when (cricketPlayer.hits18Sum) {
				0 -> 0 // empty
				1 -> R.drawable.pen_size_2_24px
				2 -> R.drawable.ic_baseline_close_24
				else -> R.drawable.ic_outline_cancel_24
			}
		}
		19 -> {
			isSectionClosed = cricketPlayer.isSection19Closed
			image = when (cricketPlayer.hits19Sum) {
				0 -> 0 // empty
				1 -> R.drawable.pen_size_2_24px
				2 -> R.drawable.ic_baseline_close_24
				else -> R.drawable.ic_outline_cancel_24
			}
		}
		20 -> {
			isSectionClosed = cricketPlayer.isSection20Closed
			image = when (cricketPlayer.hits20Sum) {
				0 -> 0 // empty
				1 -> R.drawable.pen_size_2_24px
				2 -> R.drawable.ic_baseline_close_24
				else -> R.drawable.ic_outline_cancel_24
			}
		}
		25 -> {
			isSectionClosed = cricketPlayer.isSection25Closed
			image = when (cricketPlayer.hits25Sum) {
				0 -> 0 // empty
				1 -> R.drawable.pen_size_2_24px
				2 -> R.drawable.ic_baseline_close_24
				else -> R.drawable.ic_outline_cancel_24
			}
		}
		else -> {
			// Any section outside 15 to 20 and 25 draws an empty cell.
			isSectionClosed = false
			image = 0
		}
	}
	Log.d("isSectionClosed", isSectionClosed.toString())
	Box(
		modifier = modifier
			.fillMaxSize()
			.border(1.dp, AppTheme.colors.systemGray6)
			.background(AppTheme.colors.background),
		contentAlignment = Alignment.Center
	) {
		// 0 is used as the "no image" value, because Android resource ids are never 0.
		if (image != 0) {
			// The isSmallScreen argument removes the 8dp inset. Closed sections keep their mark
			// but are tinted grey.
			Image(
				painter = painterResource(image),
				contentDescription = "Cricket Throw Image",
				modifier = Modifier
					.fillMaxSize()
					.padding(if (isSmallScreen) 0.dp else 8.dp),
				contentScale = ContentScale.Fit,
				colorFilter = ColorFilter.tint(
					if (isSectionClosed) AppTheme.colors.systemGray5
					else AppTheme.colors.pointsColor
				)
			)
		}
		
	}
}
/**
 * Label cell for one section. A closed section is drawn with a line through its label, and an open
 * one as plain text.
 */
@Composable
fun PointsSectionBox(text: String, color: Color, isSectionClosed: Boolean, modifier: Modifier) {
	Box(
		modifier = modifier
			.fillMaxSize()
			.padding(0.5.dp)
			.background(color),
		contentAlignment = Alignment.Center
	) {
		if (isSectionClosed) {
			TextWithLineThroughExample(text)
		} else {
			Text(
				text = text,
				color = AppTheme.colors.white,
				fontSize = 17.sp,
				fontWeight = FontWeight.Bold,
				textAlign = TextAlign.Center
			)
		}
	}
}

// Draws one player's sets, legs, darts, MPR and the three throw scores inside a tinted box.
@Composable
fun StatisticInfoBox(
    player: CricketPlayer,
    width: Dp,
    modifier: Modifier
) {
    // The rows have weights 1, 1, 1 and 1.5, so the three last-throw labels get the tallest row.
    Box(
        contentAlignment = Alignment.BottomCenter,
        modifier = modifier
            .background(color = AppTheme.colors.systemGray6)
    ) {
        Column(
            modifier = Modifier
                .width(width)
                .fillMaxHeight(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(id = R.string.SETS) + ": ",
                    color = AppTheme.colors.systemGray,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Light
                )

                Text(
                    text = player.setsWin.toString(),
                    color = AppTheme.colors.darkGrayWhite,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )

                Spacer(Modifier.width(4.dp))

                Text(
                    text = stringResource(id = R.string.LEGS) + ": ",
                    color = AppTheme.colors.systemGray,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Light
                )

                Text(
                    text = player.legsWinInCurrentSet.toString(),
                    color = AppTheme.colors.darkGrayWhite,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }

            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_dart),
                    contentDescription = "Dart Icon",
                    colorFilter = ColorFilter.tint(color = AppTheme.colors.systemGray)
                )

                Text(
                    text = player.dartThrows.toString(),
                    color = AppTheme.colors.darkGrayWhite,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }

            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "MPR: ",
                    color = AppTheme.colors.systemGray,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Light
                )

                // String.format uses the default locale, so the decimal separator can be a comma.
                // Example: 2.456 is shown as "2.46", or "2,46" in such locales.
                Text(
                    text = String.format("%.2f", player.mpr),
                    color = AppTheme.colors.darkGrayWhite,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1.5f),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The three throw values are shown with the same size, height and cricket
                // background.
                ScoresTextLabel(player.throw1, 14.sp, 28.dp, AppTheme.colors.scoresBackgroundColorForCricket)

                Spacer(modifier = Modifier.width(4.dp))

                ScoresTextLabel(player.throw2, 14.sp, 28.dp, AppTheme.colors.scoresBackgroundColorForCricket)

                Spacer(modifier = Modifier.width(4.dp))

                ScoresTextLabel(player.throw3, 14.sp, 28.dp, AppTheme.colors.scoresBackgroundColorForCricket)
            }
        }
    }
}

/**
 * Uses the same colour, size and weight as the open label in PointsSectionBox, so a closed section
 * differs only by the line through it.
 */
@Composable
fun TextWithLineThroughExample(text: String) {
    Text(
        text,
        color = AppTheme.colors.white,
        fontSize = 17.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
        style = TextStyle(textDecoration = TextDecoration.LineThrough)
    )
}

// Builds the "Points ..., mode, sets/legs" title; empty when there is no game.
fun getTitleForCricketGame(
    game: Game?,
    context: Context
): String {

    if (game == null) {
        return ""
    }

    // The singular label is used only when the string is exactly "1". Any other text, such as "3",
    // uses the plural.
    val setsLabel =
        context.resources.getString(
            if (game.sets == "1") {
                R.string.SET
            } else {
                R.string.SETS
            }
        )
    val legsLabel =
        context.resources.getString(
            if (game.legs == "1") {
                R.string.LEG
            } else {
                R.string.LEGS
            }
        )

    // Example: points "ON", sets "3", legs "1" gives "Points ON, <checkOutMode>, <setLegMode> 3
    // <SETS label> 1 <LEG label>", with the labels taken from localised resources.
    return "Points ${game.points}, ${game.checkOutMode}, ${game.setLegMode} ${game.sets} $setsLabel ${game.legs} $legsLabel"
}
