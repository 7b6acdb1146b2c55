/*
 * Renders the after-game statistics screen. A top-level composable reads the view model's UI state
 * and passes its finish players, player statistics, game and previous route to a lazy list that
 * draws one card per index. Each StatisticCard passes the same titleId to its header row
 * (CardSection) and to every player row (StatisticPlayerItem), so both must map an id to the same
 * columns. Each player's column chart is built in a launched effect from hitsInSector; when no
 * hits are recorded it falls back to zero counts for Constants.SECTOR_NAMES. Continue and delete
 * actions reach the caller through callbacks, and the buttons row is added only when the previous
 * route is not "Finish".
 */
package com.zallario.dartsAssistant.compose.screen

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zallario.dartsAssistant.R
import com.zallario.dartsAssistant.compose.AppTheme
import com.zallario.dartsAssistant.constants.Constants
import com.zallario.dartsAssistant.model.FinishPlayer
import com.zallario.dartsAssistant.model.Game
import com.zallario.dartsAssistant.model.GameIdWithMode
import com.zallario.dartsAssistant.model.HitsInSectorForChart
import com.zallario.dartsAssistant.model.PlayerStatistic
import com.zallario.dartsAssistant.rememberMarker
import com.zallario.dartsAssistant.viewmodel.StatisticAfterGameScreenViewModel
import com.patrykandpatrick.vico.compose.axis.horizontal.rememberBottomAxis
import com.patrykandpatrick.vico.compose.axis.vertical.rememberEndAxis
import com.patrykandpatrick.vico.compose.chart.Chart
import com.patrykandpatrick.vico.compose.chart.column.columnChart
import com.patrykandpatrick.vico.compose.chart.scroll.rememberChartScrollState
import com.patrykandpatrick.vico.compose.style.ProvideChartStyle
import com.patrykandpatrick.vico.core.axis.AxisItemPlacer
import com.patrykandpatrick.vico.core.axis.AxisPosition
import com.patrykandpatrick.vico.core.axis.formatter.AxisValueFormatter
import com.patrykandpatrick.vico.core.component.shape.LineComponent
import com.patrykandpatrick.vico.core.entry.ChartEntryModelProducer
import com.patrykandpatrick.vico.core.entry.FloatEntry

/**
 * Collects the view model's UI state so that each new emission recomposes the list. The continue
 * callback is wrapped so the caller receives a GameIdWithMode instead of the raw Game, and the
 * delete callback runs the view model's deletion first.
 */
@Composable
fun StatisticAfterGameScreen(
    viewModel: StatisticAfterGameScreenViewModel,
    onContinueGameClicked: (GameIdWithMode) -> Unit,
    onDeleteButtonClicked: () -> Unit
) {
    // collectAsState without an initial value turns the StateFlow into Compose state, and
    // delegating with by makes each property read below track its changes.
    val statisticAfterGameUiState by viewModel.statisticAfterGameUIState.collectAsState()

    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {

        val finishPlayersList = statisticAfterGameUiState.finishPlayersList
        val playerStatisticList = statisticAfterGameUiState.playerStatisticList
        // Read from the view model, not from the UI state, and compared with "Finish" in the list
        // to decide whether the buttons section is appended.
        val previousScreenRoute = viewModel.previousScreenRoute
        val game = statisticAfterGameUiState.game

        StatisticAfterGameList(
            finishPlayersList,
            playerStatisticList,
            previousScreenRoute,
            {
                // Does nothing while the game is null, so a tap made before the state carries a
                // game is ignored.
                if (statisticAfterGameUiState.game != null) {
                    val game = statisticAfterGameUiState.game!!
                    // Starts at X01 and switches only for the exact string "CRICKET". Any other
                    // mode string, e.g. a lower-case "x01" or an unknown mode, is passed on as
                    // X01.
                    var gameMode = GameMode.X01
                    if (game.gameMode == "X01"){
                        gameMode = GameMode.X01
                    }else if (game.gameMode == "CRICKET"){
                        gameMode = GameMode.CRICKET
                    }
                    // The caller receives only the id and the mapped mode, not the Game itself.
                    onContinueGameClicked(
                        GameIdWithMode(gameId = game.id, gameMode = gameMode)
                    )
                }
          },
            {
                // The view model's deletion is requested before the caller's callback runs, so the
                // request is made even if that callback navigates away from this screen.
                viewModel.deleteGame()
                onDeleteButtonClicked()
            },
            game
        )
    }
}

/**
 * Lays out the whole screen as one lazy column in which each integer in mainSectionsList selects a
 * card through the when block below. The list's length decides which cards exist and whether a
 * trailing buttons item is appended.
 */
@Composable
fun StatisticAfterGameList(
    finishPlayersList: List<FinishPlayer>,
    playersStatisticList: List<PlayerStatistic>,
    previousScreenRoute: String,
    onContinueButtonPressed: () -> Unit,
    onDeleteButtonPressed: () -> Unit,
    game: Game?
) {

    LazyColumn(
        modifier = Modifier.fillMaxWidth()
    ) {
        // X01 games get indices 0..13 and every other mode, including a null game, gets 0..7. When
        // the screen is not opened from "Finish", one more index is appended and drawn as the
        // buttons. Example: a cricket game opened elsewhere gives 0..8, so index 8 draws the
        // buttons instead of the MPR card; opened from "Finish" it gives 0..7 and no buttons.
        val mainSectionsList = if (game?.gameMode == "X01") {
            if (previousScreenRoute == "Finish") {
                listOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13)
            } else {
                listOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14)
            }
        } else {
            if (previousScreenRoute == "Finish") {
                listOf(0, 1, 2, 3, 4, 5, 6, 7)
            } else {
                listOf(0, 1, 2, 3, 4, 5, 6, 7, 8)
            }
        }

        // Each item is the integer itself, not its position. The lists run 0..n, so value and
        // position match, and lastIndex identifies the final item.
        items(mainSectionsList) { listIndex ->
            // The extra last section holds the buttons unless opened from the finish screen
            if (previousScreenRoute != "Finish" && listIndex == mainSectionsList.lastIndex) {
                // A missing game yields an empty status, which falls back to FINISHED, so only the
                // delete button is offered. GameStatus.valueOf throws if a stored status is not an
                // exact constant name.
                val gameStatus = game?.status ?: ""
                ButtonsSection(
                    status = if (gameStatus.isNotEmpty()) {
                        GameStatus.valueOf(gameStatus).name
                    } else {
                        GameStatus.FINISHED.name
                    },
                    onContinueButtonPressed = onContinueButtonPressed,
                    onDeleteButtonPressed = onDeleteButtonPressed
                )
            } else {
                // Indices above 7 occur only in X01 lists. An index with no branch would draw
                // nothing.
                when (listIndex) {
                    0 -> {
                        // Sorted by place here so that ResultPlayersList can number and separate
                        // rows in the given order without sorting again.
                        GameResultCard(
                            sortedFinishPlayersByPlace = finishPlayersList.sortedBy { it.place },
                            game = game
                        )
                    }
                    1 -> {
                        StatisticCard(
                            playersStatisticList = playersStatisticList,
                            isStatisticAfterGame = true,
                            titleId = R.string.ARROWS
                        )
                    }
                    2 -> {
                        StatisticCard(
                            playersStatisticList = playersStatisticList,
                            isStatisticAfterGame = true,
                            titleId = R.string.SECTION_AVERAGE_AND_HIGHESTSCORE
                        )
                    }
                    3 -> {
                        // Index 3 is the per-player chart of hits per sector instead of a table
                        // card.
                        ChartPlayersList(playersStatisticList)
                    }
                    4 -> {
                        StatisticCard(
                            playersStatisticList = playersStatisticList,
                            isStatisticAfterGame = true,
                            titleId = R.string.LEGS
                        )
                    }
                    5 -> {
                        StatisticCard(
                            playersStatisticList = playersStatisticList,
                            isStatisticAfterGame = true,
                            titleId = R.string.SECTION_GAMES
                        )
                    }
                    6 -> {
                        StatisticCard(
                            playersStatisticList = playersStatisticList,
                            isStatisticAfterGame = true,
                            titleId = R.string.POINTS
                        )
                    }
                    7 -> {
                        StatisticCard(
                            playersStatisticList = playersStatisticList,
                            isStatisticAfterGame = true,
                            titleId = R.string.Checkout
                        )
                    }
                    8 -> {
                        StatisticCard(
                            playersStatisticList = playersStatisticList,
                            isStatisticAfterGame = true,
                            titleId = R.string.MPR
                        )
                    }
                    9 -> {
                        StatisticCard(
                            playersStatisticList = playersStatisticList,
                            isStatisticAfterGame = true,
                            titleId = R.string.SECTION_AVERAGE_AND_HIGHESTSCORE
                        )
                    }
                    10 -> {
                        StatisticCard(
                            playersStatisticList = playersStatisticList,
                            isStatisticAfterGame = true,
                            titleId = R.string.LEGS
                        )
                    }
                    11 -> {
                        StatisticCard(
                            playersStatisticList = playersStatisticList,
                            isStatisticAfterGame = true,
                            titleId = R.string.SECTION_GAMES
                        )
                    }
                    12 -> {
                        StatisticCard(
                            playersStatisticList = playersStatisticList,
                            isStatisticAfterGame = true,
                            titleId = R.string.POINTS
                        )
                    }
                    13 -> {
                        StatisticCard(
                            playersStatisticList = playersStatisticList,
                            isStatisticAfterGame = true,
                            titleId = R.string.Checkout
                        )
                    }
                }
            }
        }

    }
}


/**
 * Summarises the game. The first row holds the date and a coloured status, the next line holds the
 * mode plus a title from getTitleForGame, and the players follow in the order given. A null game
 * still draws the card, with an empty date and a FINISHED status.
 */
@Composable
fun GameResultCard(sortedFinishPlayersByPlace: List<FinishPlayer>, game: Game?) {

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(all = 8.dp),
        shape = RoundedCornerShape(0.dp),
        backgroundColor = AppTheme.colors.cardsBackgroundColor,
        elevation = 4.dp
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(all = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                // getDateTime is called only when a game exists; otherwise the date text is empty.
                val dateTime = game?.let { getDateTime(it.date) } ?: ""

                Text(
                    text = dateTime,
                    color = AppTheme.colors.darkGrayWhite,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )

                // The weighted spacer takes all remaining width, which pushes the status label to
                // the right edge of the row.
                Spacer(Modifier.weight(1f))

                val gameStatus = game?.status ?: ""
                // Same fallback as the buttons section: an empty status reads as FINISHED, and a
                // string that is not a constant name makes valueOf throw.
                val status = if (gameStatus.isNotEmpty()) {
                    GameStatus.valueOf(gameStatus)
                } else {
                    GameStatus.FINISHED
                }

                // Only FINISHED is green; every other status value is shown in red.
                val statusColor = if (status == GameStatus.FINISHED) {
                    AppTheme.colors.systemGreen
                } else {
                    AppTheme.colors.systemRed
                }

                // status.title is a string resource id held by the enum constant, resolved here
                // for the current locale.
                Text(
                    text = stringResource(status.title),
                    color = statusColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )

            }

            Spacer(Modifier.height(4.dp))

            // The composition's context is read here because getTitleForGame takes it as an
            // argument.
            val context = LocalContext.current

            // The mode string is shown as stored, followed by getTitleForGame's result in
            // parentheses. With a null game the mode part is empty, so the text begins with " (".
            val titleForGame = (game?.gameMode ?: "") + " (" + getTitleForGame(game, context) + ")"

            Text(
                text = titleForGame,
                color = AppTheme.colors.systemGray,
                fontSize = 15.sp
            )


            ResultPlayersList(
                sortedFinishPlayersByPlace = sortedFinishPlayersByPlace
            )

        }
    }

}

/**
 * Draws one FinishPlayerItem per player, with the list index as its position, and a
 * half-transparent divider between rows. An empty list leaves the column empty.
 */
@Composable
fun ResultPlayersList(sortedFinishPlayersByPlace: List<FinishPlayer>) {

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        sortedFinishPlayersByPlace.forEachIndexed { index, finishPlayer ->

            FinishPlayerItem(finishPlayer, index)

            // size - 1 is the last index, so no divider follows the final row. With a single
            // player, no divider is drawn at all.
            if (index != sortedFinishPlayersByPlace.size - 1) {
                Divider(
                    modifier = Modifier.alpha(0.5f),
                    startIndent = 0.dp,
                    thickness = 1.dp,
                    color = AppTheme.colors.systemGray
                )
            }


        }
    }

}

/**
 * Header line above each chart: the one-based position, then the player name coloured by level.
 */
@Composable
fun PlayerItem(playersStatistic: PlayerStatistic, i: Int) {

    Row(
        modifier = Modifier
            .fillMaxHeight()
            .padding(start = 10.dp, end = 10.dp, top = 10.dp, bottom = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // i is zero-based, so index 0 is shown as "1.  ".
        Text(
            text = "" + (i + 1) + ".  ",
            color = AppTheme.colors.systemGray
        )

        val playerName = playersStatistic.playerUsername
        // Levels 0 to 3 map to the default colour, green, orange and red. Any other value,
        // including negatives, falls back to the default colour.
        val textColor = when (playersStatistic.level) {
            0 -> AppTheme.colors.darkGrayWhite
            1 -> AppTheme.colors.systemGreen
            2 -> AppTheme.colors.systemOrange
            3 -> AppTheme.colors.systemRed
            else -> {
                AppTheme.colors.darkGrayWhite
            }
        }

        Text(
            text = playerName,
            color = textColor,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )

    }

}

/**
 * One table card. The header and every row receive the same titleId, which keeps their columns
 * matching. isStatisticAfterGame changes only the header wording, not the row values.
 */
@Composable
fun StatisticCard(
    playersStatisticList: List<PlayerStatistic>,
    isStatisticAfterGame: Boolean,
    titleId: Int
) {

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(all = 8.dp),
        shape = RoundedCornerShape(0.dp),
        backgroundColor = AppTheme.colors.systemGray5,
        elevation = 4.dp
    ) {

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The header is drawn first, then the rows beneath it, inside a column that fills the
            // card width.
            CardSection(titleId = titleId, isStatisticAfterGame = isStatisticAfterGame)

            StatisticPlayersList(playersStatisticList, titleId)

        }
    }

}

/**
 * Header row with a players column weighted 1.3, three equal columns weighted 1, and a fourth for
 * POINTS. These weights must stay equal to those in StatisticPlayerItem so that each title sits
 * above its values.
 */
@Composable
fun CardSection(titleId: Int, isStatisticAfterGame: Boolean) {

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(46.dp)
            .background(AppTheme.colors.systemGray5),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Text(
            text = stringResource(R.string.PLAYERS),
            modifier = Modifier.weight(1.3f),
            color = AppTheme.colors.systemGray,
            textAlign = TextAlign.Center
        )

        val column1Title: String
        val column2Title: String
        val column3Title: String

        // titleId is compared with resource ids, so only the seven ids listed produce headers. Any
        // other id leaves all three titles empty, which matches the empty cells
        // StatisticPlayerItem draws for it.
        when (titleId) {
            R.string.ARROWS -> {
                // After a game the first column is titled with ARROWS, elsewhere with ARROWS_GAME.
                // The row values switch on gamesPlayed instead of this flag.
                column1Title = if (isStatisticAfterGame) {
                    stringResource(R.string.ARROWS) //ARROWS
                } else {
                    stringResource(R.string.ARROWS_GAME)
                }
                column2Title = "Double %"
                column3Title = "Triple %"
            }
            R.string.Checkout -> {
                column1Title = "Max Checkout"
                column2Title = "Min Darts"
                column3Title = "Checkout %"
            }
            R.string.LEGS -> {
                column1Title = stringResource(R.string.LEGS)
                column2Title = "Legs Won"
                column3Title = "Legs Win %"
            }
            R.string.MPR -> {
                // After a game the MPR headers describe hits; otherwise they show max and min MPR.
                // Rows pick hit values only when gamesPlayed is 0, so these after-game headers
                // match rows whose gamesPlayed is 0.
                if (isStatisticAfterGame) {
                    column1Title = stringResource(R.string.MPR)//MPR
                    column2Title = "Hits"
                    column3Title = "Hits %"
                } else {
                    column1Title = stringResource(R.string.MPR)
                    column2Title = "Max. MPR"
                    column3Title = "Min. MPR"
                }
            }
            R.string.POINTS -> {
                column1Title = "60+"
                column2Title = "100+"
                column3Title = "140+"
            }
            R.string.SECTION_AVERAGE_AND_HIGHESTSCORE -> {
                column1Title = stringResource(R.string.AVERAGE)
                column2Title = stringResource(R.string.FIRST9_AVG)//FIRST9_AVG
                column3Title = stringResource(R.string.HIGHEST_SCORE) //HIGHEST_SCORE
            }
            R.string.SECTION_GAMES -> {
                column1Title = stringResource(R.string.SECTION_GAMES) //GAMES
                column2Title = stringResource(R.string.VICTORIES)
                column3Title = stringResource(R.string.VICTORIES_RATE) //VICTORY RATE
            }
            else -> {
                column1Title = ""
                column2Title = ""
                column3Title = ""
            }
        }

        Text(
            text = column1Title,
            modifier = Modifier.weight(1f),
            color = AppTheme.colors.systemGray,
            textAlign = TextAlign.Center
        )

        Text(
            text = column2Title,
            modifier = Modifier.weight(1f),
            color = AppTheme.colors.systemGray,
            textAlign = TextAlign.Center
        )

        Text(
            text = column3Title,
            modifier = Modifier.weight(1f),
            color = AppTheme.colors.systemGray,
            textAlign = TextAlign.Center
        )

        // POINTS is the only section with a fourth column. StatisticPlayerItem adds the matching
        // 180 value cell under the same condition, so the two stay aligned.
        if (titleId == R.string.POINTS) {
            Text(
                text = "180",
                modifier = Modifier.weight(1f),
                color = AppTheme.colors.systemGray,
                textAlign = TextAlign.Center
            )
        }

    }

}

/**
 * Centred single-line title, 40 dp high, in a larger, extra-bold font.
 */
@Composable
fun CardTitle(title: String) {

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Text(
            text = title,
            color = AppTheme.colors.darkGrayWhite,
            fontSize = 21.sp,
            fontWeight = FontWeight.ExtraBold
        )

    }

}

/**
 * Draws the rows in list order, numbered by index, with dividers between them but not after the
 * last. titleId is forwarded unchanged, so each row formats the section its header announces.
 */
@Composable
fun StatisticPlayersList(
    playersStatisticList: List<PlayerStatistic>,
    titleId: Int
) {

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        playersStatisticList.forEachIndexed { index, playerStatistic ->

            StatisticPlayerItem(playerStatistic, index, titleId)

            if (index != playersStatisticList.size - 1) {
                Divider(
                    modifier = Modifier.alpha(0.5f),
                    startIndent = 0.dp,
                    thickness = 1.dp,
                    color = AppTheme.colors.systemGray
                )
            }


        }

    }
}

/**
 * One table row: a numbered, level-coloured name in the 1.3-weight cell, then up to four values
 * chosen by titleId. Ratios go through String.format("%.2f"), which uses the default locale, hence
 * the lint suppression. The NaN fallbacks are fixed "0,00" strings.
 */
@SuppressLint("DefaultLocale")
@Composable
fun StatisticPlayerItem(playersStatistic: PlayerStatistic, i: Int, titleId: Int) {

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .background(AppTheme.colors.whiteGrayDark),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Row(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1.3f)
                .background(AppTheme.colors.systemGray5),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            Text(
                "" + (i + 1) + ".  ",
                modifier = Modifier
                    .padding(start = 5.dp)
                    .background(AppTheme.colors.systemGray5),
                color = AppTheme.colors.systemGray
            )

            val playerName = playersStatistic.playerUsername
            val textColor = when (playersStatistic.level) {
                0 -> AppTheme.colors.darkGrayWhite
                1 -> AppTheme.colors.systemGreen
                2 -> AppTheme.colors.systemOrange
                3 -> AppTheme.colors.systemRed
                else -> {
                    AppTheme.colors.darkGrayWhite
                }
            }

            Text(
                text = playerName,
                modifier = Modifier.background(AppTheme.colors.systemGray5),
                textAlign = TextAlign.Center,
                color = textColor
            )

        }

        // All values start empty, so an unmatched titleId leaves blank cells in the same layout as
        // the header's empty titles.
        var column1Value = ""
        var column2Value = ""
        var column3Value = ""
        var column4Value = ""

        when (titleId) {
            R.string.ARROWS -> {
                // With no games played, the raw throw count is shown. Otherwise it is averaged per
                // game, e.g. 90 throws over 3 games prints "30.00", with the locale's decimal
                // separator.
                if (playersStatistic.gamesPlayed == 0) {
                    column1Value = "${playersStatistic.throws}"
                } else {
                    val throwsPerGame = playersStatistic.throws.toDouble() / playersStatistic.gamesPlayed
                    column1Value = if (throwsPerGame.isNaN()) {
                        "0,00"
                    } else {
                        String.format("%.2f", throwsPerGame)
                    }
                }
                // The count is widened to Double first so the division keeps its fraction.
                // Example: 12 doubles in 60 throws gives 12.0 / 60 * 100 = "20.00%". 0 doubles in
                // 0 throws gives 0.0 / 0 = NaN and shows "0,00%".
                val doublePercent = playersStatistic.doubleThrows.toDouble() / playersStatistic.throws * 100
                column2Value = if (doublePercent.isNaN()) {
                    "0,00%"
                } else {
                    String.format("%.2f", doublePercent) + "%"
                }
                val triplePercent = playersStatistic.tripleThrows.toDouble() / playersStatistic.throws * 100
                column3Value = if (triplePercent.isNaN()) {
                    "0,00%"
                } else {
                    String.format("%.2f", triplePercent) + "%"
                }
            }
            R.string.Checkout -> {
                // maxCheckout and minDartsCheckout are shown as stored. checkoutRate is printed
                // with a % sign and no factor applied, so it is expected to hold a percentage
                // already.
                column1Value = "" + playersStatistic.maxCheckout
                column2Value = "" + playersStatistic.minDartsCheckout
                column3Value = if (playersStatistic.checkoutRate.isNaN()) {
                    "0,00%"
                } else {
                    String.format("%.2f", playersStatistic.checkoutRate) + "%"
                }
            }
            R.string.LEGS -> {
                column1Value = "" + playersStatistic.legsPlayed
                column2Value = "" + playersStatistic.legsWon
                // legsWon divided by legsPlayed, as a percentage. Example: 3 of 5 legs prints
                // "60.00%", while 0 of 0 gives NaN and the "0,00%" text.
                val legsWinRate = playersStatistic.legsWon.toDouble() / playersStatistic.legsPlayed * 100
                column3Value = if (legsWinRate.isNaN()) {
                    "0,00%"
                } else {
                    String.format("%.2f", legsWinRate) + "%"
                }
            }
            R.string.MPR -> {
                // gamesPlayed == 0 selects hit-based values (MPR, hit count, hits per throw).
                // Otherwise MPR, max MPR and min MPR are shown, matching the two header variants
                // in CardSection.
                if (playersStatistic.gamesPlayed == 0) {
                    // MPR
                    column1Value = if (playersStatistic.mpr.isNaN()) {
                        "0,00"
                    } else {
                        String.format("%.2f", playersStatistic.mpr)
                    }
                    //Hits
                    column2Value = "${playersStatistic.cricketHitsSum}"
                    //Hits %
                    val hitsRate = playersStatistic.cricketHitsSum.toDouble() / playersStatistic.throws * 100
                    // Hits per throw times 100. Example: 30 hits in 60 throws prints "50.00%", and
                    // 0 hits in 0 throws gives NaN and "0,00%".
                    column3Value = if (hitsRate.isNaN()) {
                        "0,00%"
                    } else {
                        String.format("%.2f", hitsRate) + "%"
                    }
                } else {
                    column1Value = if (playersStatistic.mpr.isNaN()) {
                        "0,00"
                    } else {
                        String.format("%.2f", playersStatistic.mpr)
                    }
                    column2Value = if (playersStatistic.maxMPR.isNaN()) {
                        "0,00"
                    } else {
                        String.format("%.2f", playersStatistic.maxMPR)
                    }
                    column3Value = if (playersStatistic.minMPR.isNaN()) {
                        "0,00"
                    } else {
                        String.format("%.2f", playersStatistic.minMPR)
                    }
                }
            }
            R.string.POINTS -> {
                column1Value = "" + playersStatistic.points60plus
                column2Value = "" + playersStatistic.points100plus
                column3Value = "" + playersStatistic.points140plus
            }
            R.string.SECTION_AVERAGE_AND_HIGHESTSCORE -> {
                // With no games played, average and first-9 average are printed as stored, with
                // NaN shown as "0,00".
                if (playersStatistic.gamesPlayed == 0) {
                    column1Value = if (playersStatistic.average.isNaN()) {
                        "0,00"
                    } else {
                        String.format("%.2f", playersStatistic.average)
                    }
                    column2Value = if (playersStatistic.first9Average.isNaN()) {
                        "0,00"
                    } else {
                        String.format("%.2f", playersStatistic.first9Average)
                    }
                } else {
                    // With games played, both averages are divided by gamesPlayed, so here they
                    // act as totals over games. Example: an average of 180.0 over 3 games prints
                    // "60.00".
                    val avg = playersStatistic.average / playersStatistic.gamesPlayed
                    val first9avg = playersStatistic.first9Average / playersStatistic.gamesPlayed
                    column1Value = if (avg.isNaN()) {
                        "0,00"
                    } else {
                        String.format("%.2f", avg)
                    }
                    column2Value = if (first9avg.isNaN()) {
                        "0,00"
                    } else {
                        String.format("%.2f", first9avg)
                    }
                }
                // The highest score is shown unformatted, whichever branch ran above.
                column3Value = "" + playersStatistic.maxScore
            }
            R.string.SECTION_GAMES -> {
                column1Value = "" + playersStatistic.gamesPlayed
                column2Value = "" + playersStatistic.gamesWin
                // Wins as a percentage of games played. Example: 2 wins in 4 games prints
                // "50.00%", and 0 of 0 falls back to "0,00%".
                val gamesWinRate = playersStatistic.gamesWin.toDouble() / playersStatistic.gamesPlayed * 100
                column3Value = if (gamesWinRate.isNaN()) {
                    "0,00%"
                } else {
                    String.format("%.2f", gamesWinRate) + "%"
                }
            }
            else -> {}
        }

        Text(
            text = column1Value,
            modifier = Modifier.weight(1f),
            color = AppTheme.colors.darkGrayWhite,
            textAlign = TextAlign.Center
        )

        Text(
            text = column2Value,
            modifier = Modifier.weight(1f),
            color = AppTheme.colors.darkGrayWhite,
            textAlign = TextAlign.Center
        )

        Text(
            text = column3Value,
            modifier = Modifier.weight(1f),
            color = AppTheme.colors.darkGrayWhite,
            textAlign = TextAlign.Center
        )

        // The 180 count is filled and drawn only for POINTS, which gives this row a fourth
        // weighted cell under the extra header.
        if (titleId == R.string.POINTS) {
            column4Value = "" + playersStatistic.points180
        }

        if (titleId == R.string.POINTS) {
            Text(
                text = column4Value,
                modifier = Modifier.weight(1f),
                color = AppTheme.colors.darkGrayWhite,
                textAlign = TextAlign.Center
            )
        }

    }
}

/**
 * For each player, draws a numbered name line, then a column chart of hits per sector, then a
 * divider unless it is the last player. Every chart uses the same green.
 */
@Composable
fun ChartPlayersList(playersStatisticList: List<PlayerStatistic>) {


    Column(
        modifier = Modifier.padding(start = 4.dp, end = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        playersStatisticList.forEachIndexed() { index, playerStatistic ->

            PlayerItem(playersStatistic = playerStatistic, i = index)

            val chartColor = AppTheme.colors.green

            ChartPlayerItem(chartColor, playerStatistic)

            if (index != playersStatisticList.size - 1) {
                Divider(
                    modifier = Modifier.alpha(0.5f),
                    startIndent = 0.dp,
                    thickness = 1.dp,
                    color = AppTheme.colors.systemGray
                )
            }

        }

    }
}


/**
 * Builds one column chart for a player's sector hits. The dataset, column style and model producer
 * are remembered across recompositions and refilled inside a LaunchedEffect. x positions are
 * running indices 0, 1, 2 and so on, which the bottom axis formatter maps back to sector names.
 */
@Composable
fun ChartPlayerItem(
    color: Color,
    playersStatistic: PlayerStatistic
) {
    // The effect below is keyed on this value, so it runs when the item enters composition and
    // again whenever the value changes.
    val selectedSector = remember { mutableIntStateOf(0) }

    // The producer is remembered so the chart keeps the same producer instance, and setEntries
    // calls from the effect reach it.
    val modelProducer = remember { ChartEntryModelProducer() }
    // Starts with one empty series, so the isNotEmpty check below already lets the chart compose
    // before the effect has filled in real entries.
    val datasetForModel = remember {
        mutableStateListOf<List<FloatEntry>>(
            emptyList()
        )
    }
    // A plain list, not Compose state, so changing it triggers no recomposition by itself. It is
    // refilled in the effect alongside datasetForModel, whose changes are observed.
    val datasetLineSpec = remember { arrayListOf<LineComponent>() }
    val chartScrollState = rememberChartScrollState()

    LaunchedEffect(key1 = selectedSector.intValue) {

        // Both lists are cleared first, so a rerun of the effect replaces the dataset and column
        // style instead of adding a second series.
        datasetForModel.clear()
        datasetLineSpec.clear()

        val allEntries = arrayListOf<FloatEntry>()
        // One LineComponent styles the single series: the passed colour as ARGB and a thickness of
        // 26f.
        datasetLineSpec.add(LineComponent(color.toArgb(), 26f))
        val hitsInSector = playersStatistic.hitsInSector
        var i = 0f
        // With no recorded hits, one zero entry is made per name in Constants.SECTOR_NAMES, so the
        // chart still lists every sector, each with height 0.
        if (hitsInSector.isEmpty()) {
            val list = arrayListOf<HitsInSectorForChart>()
            Constants.SECTOR_NAMES.forEach {
                list.add(HitsInSectorForChart(sectorName = it, sectorHits = 0))
            }
            list.forEach {

                // x is the running position, e.g. the third sector gets x = 2f, and y is its hit
                // count as a float.
                val entry = FloatEntry(x = i, y = it.sectorHits.toFloat())
                allEntries.add(entry)
                i++
            }
        } else {
            // Entries follow hitsInSector's order. x = i is the list position, which the bottom
            // axis uses to look the name up again, e.g. x = 2 gives hitsInSector[2].sectorName.
            hitsInSector.forEach {
                val entry = FloatEntry(x = i, y = it.sectorHits.toFloat())
                allEntries.add(entry)
                i++
            }
        }

        // The single entry list becomes the only series, and setEntries hands it to the producer
        // that feeds the chart.
        datasetForModel.add(allEntries)
        modelProducer.setEntries(datasetForModel)

    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // Before the effect runs, the list holds one empty series, so this check already passes.
        if (datasetForModel.isNotEmpty()) {
            ProvideChartStyle {

                val marker = rememberMarker()

                // End axis labels are cut to whole numbers, since the plotted values come from
                // integer hit counts.
                val endAxisValueFormatter =
                    AxisValueFormatter<AxisPosition.Vertical.End> { value, _ ->
                        value.toInt().toString()
                    }
                // Without recorded hits the chart shows the default sectors
                val bottomAxisValueFormatter =
                    AxisValueFormatter<AxisPosition.Horizontal.Bottom> { value, _ ->
                        playersStatistic.hitsInSector.getOrNull(value.toInt())?.sectorName
                            ?: Constants.SECTOR_NAMES.getOrNull(value.toInt())
                            ?: ""
                    }

                // Zoom is enabled, and the remembered scroll state keeps the scroll position
                // across recompositions. The end axis shows at most 5 labels, and the marker
                // appears on touched columns.
                Chart(
                    chart = columnChart(
                        columns = datasetLineSpec,
                        spacing = 4.dp
                    ),
                    chartModelProducer = modelProducer,
                    endAxis = rememberEndAxis(
                        tickLength = 0.dp,
                        valueFormatter = endAxisValueFormatter,
                        itemPlacer = AxisItemPlacer.Vertical.default(maxItemCount = 5),
                        title = "Count of values"
                    ),
                    bottomAxis = rememberBottomAxis(
                        tickLength = 0.dp,
                        valueFormatter = bottomAxisValueFormatter,
                        title = "Top values"
                    ),
                    modifier = Modifier
                        .padding(
                            start = 4.dp, top = 8.dp, end = 4.dp, bottom = 0.dp
                        )
                        .background(AppTheme.colors.cardsBackgroundColor),
                    isZoomEnabled = true,
                    marker = marker,
                    chartScrollState = chartScrollState
                )
            }
        }
    }

}

/**
 * Bottom actions. IN_PROGRESS shows continue and delete, while every other status, including null,
 * shows only delete. The status is compared as a string, so callers pass GameStatus names.
 */
@Composable
fun ButtonsSection(
    status: String?,
    onContinueButtonPressed: () -> Unit,
    onDeleteButtonPressed: () -> Unit
) {

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(all = 20.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Exact, case-sensitive match. GameStatus.IN_PROGRESS.name yields this string, and any
        // other name falls to the delete-only branch.
        if (status == "IN_PROGRESS") {

            // Continue is green and sits above delete. Both buttons share a fixed 180 dp width so
            // their labels line up.
            Button(
                onClick = onContinueButtonPressed,
                modifier = Modifier.width(180.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = AppTheme.colors.green,
                    contentColor = AppTheme.colors.appBarText
                ),
                content = {
                    Text(
                        stringResource(R.string.CONTINUE).uppercase(),
                        fontSize = 16.sp,
                        maxLines = 1
                    )
                }
            )

            Button(
                onClick = onDeleteButtonPressed,
                modifier = Modifier.width(180.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = AppTheme.colors.secondary,
                    contentColor = AppTheme.colors.appBarText
                ),
                content = {
                    Text(
                        stringResource(R.string.DELETE).uppercase(),
                        fontSize = 16.sp,
                        maxLines = 1
                    )
                }
            )

        } else {
            // Finished or unknown games offer only deletion, styled the same as the delete button
            // above.
            Button(
                onClick = onDeleteButtonPressed,
                modifier = Modifier.width(180.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = AppTheme.colors.secondary,
                    contentColor = AppTheme.colors.appBarText
                ),
                content = {
                    Text(
                        stringResource(R.string.DELETE).uppercase(),
                        fontSize = 16.sp,
                        maxLines = 1
                    )
                }
            )
        }

    }

}
