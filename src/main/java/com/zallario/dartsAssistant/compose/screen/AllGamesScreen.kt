/*
 * Renders the history screen of past games and, for each game, rebuilds a ranked per-player
 * summary from that game's stored throws. AllGamesScreen reads the view model's UI state and picks
 * a segment. It filters the games by mode string and hands them to AllGamesList, which gives each
 * item only the throws whose gameId matches that game. getFinishPlayersSorted turns those throws
 * into FinishPlayer rows, using X01 helper functions or the private getCricketPlayers replay.
 * AllGamesItem and AllGamesPlayersList then draw the card and its rows in the order they receive.
 */
package com.zallario.dartsAssistant.compose.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zallario.dartsAssistant.compose.AppTheme
import com.zallario.dartsAssistant.constants.Constants
import com.zallario.dartsAssistant.db.model.Player
import com.zallario.dartsAssistant.model.CricketPlayer
import com.zallario.dartsAssistant.model.FinishPlayer
import com.zallario.dartsAssistant.model.Game
import com.zallario.dartsAssistant.model.Throw
import com.zallario.dartsAssistant.viewmodel.AllGamesScreenViewModel

/**
 * Draws one game as a clickable card with three parts: a header row with the date on the left and
 * the status on the right, a gray line with the mode and its title, and the already ranked player
 * rows. A click only reports the game's id to onGameClicked; the card does not navigate by itself.
 */
@Composable
fun AllGamesItem(
    game: Game,
    finishPlayersList: List<FinishPlayer>,
    onGameClicked: (gameId: Long) -> Unit,
) {
    // An empty status string is read as FINISHED, so a game with no stored status still shows as
    // finished. Any other text must match a GameStatus constant name exactly, because Enum.valueOf
    // throws IllegalArgumentException on an unknown name.
    val gameStatus = GameStatus.valueOf(game.status.ifEmpty { GameStatus.FINISHED.name })
    // The padding modifier comes before clickable, so the 8 dp margin around the card is outside
    // the click area and only the card itself reacts.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp)
            .clickable {
                onGameClicked(game.id)
            },
        shape = RoundedCornerShape(0.dp),
        backgroundColor = AppTheme.colors.cardsBackgroundColor,
        elevation = 4.dp
    ) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp), ) {
            Row {
                // getDateTime may return null; the header then shows an empty string instead of
                // failing, and the status label still sits at the right edge.
                Text(text = getDateTime(game.date) ?: "",
                     color = AppTheme.colors.darkGrayWhite,
                     fontSize = 16.sp,
                     fontWeight = FontWeight.Bold,)
                // The weighted spacer takes all free width in the row, which pushes the status
                // text to the right edge whatever the date's length.
                Spacer(Modifier.weight(1f))
                // Only FINISHED is drawn in green; every other status, whatever its title, is
                // drawn in red.
                Text(text = stringResource(id = gameStatus.title),
                     color = if (gameStatus == GameStatus.FINISHED) AppTheme.colors.systemGreen else AppTheme.colors.systemRed,
                     fontSize = 16.sp,
                     fontWeight = FontWeight.Bold,)
            }
            Spacer(modifier = Modifier.height(4.dp))
            // The subtitle joins the raw gameMode string with the text from getTitleForGame in
            // parentheses, so a mode X01 with title T reads "X01 (T)".
            Text(text = game.gameMode + " (${getTitleForGame(game, LocalContext.current)})",
                 color = AppTheme.colors.systemGray,
                 fontSize = 15.sp,)
            // Rows are drawn in the order of finishPlayersList, so the ranking is decided entirely
            // by the caller, here getFinishPlayersSorted.
            AllGamesPlayersList(finishPlayersList)
        }
    }
}

/**
 * Lazily lists the given games in their list order; each item picks its own game's throws out of
 * the combined throw list and builds its player summary during composition.
 */
@Composable
fun AllGamesList(
    allGamesList: List<Game>,
    allThrowsList: List<Throw>,
    onGameClicked: (gameId: Long) -> Unit,
) {
    LazyColumn(modifier = Modifier.fillMaxWidth()) {
        // items(count) is used with index lookups and no key, so items are identified by position;
        // when the filtered list changes, a position may show a different game.
        items(allGamesList.size) { index ->
            val game = allGamesList[index]
            // Each item scans the whole allThrowsList, so building one item costs time in
            // proportion to the total number of throws, and this is repeated whenever the item
            // recomposes. filter keeps the original order, which getFinishPlayersSorted relies on
            // when it takes the last throw as the current leg and set.
            val allThrowsOfGame = (allThrowsList.filter { it.gameId == game.id })
            // The summary is not stored anywhere; it is derived again from the throws each time
            // this item is composed.
            val finishPlayersList = getFinishPlayersSorted(allThrowsOfGame, game)

            AllGamesItem(game, finishPlayersList, onGameClicked)
        }
    }
}
/**
 * Stacks one FinishPlayerItem per entry, passing its position in the list, with a half-transparent
 * 1 dp divider between rows. With n players there are n - 1 dividers, and an empty list draws
 * nothing.
 */
@Composable
fun AllGamesPlayersList(finishPlayersList: List<FinishPlayer>) {
    Column(){
        finishPlayersList.forEachIndexed { index, player ->
            FinishPlayerItem(player, index)
            // The last row gets no divider, so the card ends without a trailing line.
            if (index != finishPlayersList.size - 1) {
                Divider(
                    modifier = Modifier.alpha(0.5f),
                    color = AppTheme.colors.systemGray,
                    thickness = 1.dp,
                    startIndent = 0.dp
                )
            }
        }
    }
}

/**
 * Top-level screen: collects the view model's UI state so that every emitted state recomposes it,
 * shows the segment control and lists the games that match the chosen segment. Game clicks go
 * straight to the caller's onGameClicked.
 */
@Composable
fun AllGamesScreen(
    viewModel: AllGamesScreenViewModel,
    onGameClicked: (gameId: Long) -> Unit,
){
    // Called without an initial value, so allGamesUIState has to be a StateFlow; every read of
    // .value below sees the latest state, including the full game and throw lists.
    val allGamesUIState = viewModel.allGamesUIState.collectAsState()

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The control's position and AllGamesSegmentMode must stay in step: index 0 is all games,
        // 1 is X01 and 2 is cricket, and the labels in Constants.all_GAMES_SEGMENT_MODES have to
        // be listed in that order for the titles to match.
        SegmentedControl(
            items = Constants.all_GAMES_SEGMENT_MODES,
            selectedIndex = when(allGamesUIState.value.selectedSegment){
                AllGamesSegmentMode.ALLGAMES -> 0
                AllGamesSegmentMode.X01 -> 1
                AllGamesSegmentMode.CRICKET -> 2
            },
            horizontalPadding = 16.dp,
        ) {
            // The selection is not kept locally; it goes to the view model, and the new state
            // comes back through allGamesUIState to redraw the control. Any index other than 1 or
            // 2, for example 3 if a label were added, falls back to ALLGAMES.
            viewModel.updateAllGamesSegment(
                when(it){
                    1 -> AllGamesSegmentMode.X01
                    2 -> AllGamesSegmentMode.CRICKET
                    else -> AllGamesSegmentMode.ALLGAMES
                }
            )
        }

        // Filtering compares gameMode with the exact, case-sensitive strings "X01" and "CRICKET",
        // so a game saved with any other text appears only under ALLGAMES. The filtered list is
        // recomputed on every recomposition.
        val finalGamesList = when(allGamesUIState.value.selectedSegment){
            AllGamesSegmentMode.ALLGAMES -> allGamesUIState.value.allGamesList
            AllGamesSegmentMode.X01 -> allGamesUIState.value.allGamesList.filter { it.gameMode == "X01" }
            AllGamesSegmentMode.CRICKET -> allGamesUIState.value.allGamesList.filter { it.gameMode == "CRICKET" }
        }

        // All throws are passed unfiltered; AllGamesList narrows them per game by gameId.
        AllGamesList(
            allGamesList = finalGamesList,
            allThrowsList = allGamesUIState.value.allThrows,
            onGameClicked = onGameClicked,
        )
    }
}

/**
 * Replays a cricket game throw by throw to rebuild each player's marks, points, leg and set wins,
 * game win and place. Sets, and the legs within each set, are processed in the order their numbers
 * first appear. Every leg starts from fresh player entries that keep only the win counters from
 * the leg before. Returns the state after the last processed leg, or an empty list when the game
 * is null, has no players or there are no throws.
 */
private fun List<Throw>.getCricketPlayers(game: Game?): List<CricketPlayer> {
    // finalList holds the players produced by the previous leg and seeds the next one; it stays
    // empty until a leg is processed with a non-empty player list.
    var finalList: List<CricketPlayer> = mutableListOf()
    // Collects distinct set numbers in order of first appearance, so throws in sets 0, 0, 1, 0
    // give [0, 1] and no set is processed twice, even when its throws are interleaved with others.
    val sets = mutableListOf<Int>()
    this.forEach {
        if (!sets.contains(it.currentSet)){
            sets.add(it.currentSet)
        }
    }
    // These two counters mark the leg and set the replay treats as live; they start at 0 and only
    // advance when a win happens inside the live leg.
    var legNumberInSet = 0
    var setNumberInGame = 0

    sets.forEach { setNumber ->
        val currentSetThrowList = this.filter { it.currentSet == setNumber }

        val legs = mutableListOf<Int>()
        currentSetThrowList.forEach {
            if (!legs.contains(it.currentLeg)){
                legs.add(it.currentLeg)
            }
        }
        // The live leg number, as it stands before this set's legs are replayed, is appended if no
        // throw of this set used it. For example, if legNumberInSet is 2 and the set's throws use
        // only legs 0 and 1, the list becomes [0, 1, 2], so that leg still produces a round of
        // players.
        if (!legs.contains(legNumberInSet)) {
            legs.add(legNumberInSet)
        }

        legs.forEach { legNumber ->
            val currentLegThrowList = currentSetThrowList.filter { it.currentLeg == legNumber }
            // A null game gives no players, which skips all work for every leg and leaves the
            // result empty.
            val players: List<Player> =
                game?.players ?: listOf()

            val playersWithHits: MutableList<CricketPlayer> = mutableListOf()

            if (players.isNotEmpty()) {

                // From the second leg on, entries are rebuilt from the previous leg's result. Only
                // setsWin, legsWinInCurrentSet, gameWin and place are copied across; every other
                // numeric, flag and text argument is passed as zero, false or an empty string.
                // This is how wins accumulate across legs while each leg's counts start over.
                if (finalList.isNotEmpty()) {
                    finalList.forEach {
                        playersWithHits.add(
                            CricketPlayer(
                                it.player,
                                0, 0, 0, 0, 0, 0, 0, 0,
                                false, false, false, false, false, false, false,
                                it.setsWin,
                                it.legsWinInCurrentSet,
                                it.gameWin,
                                it.place,
                                0, 0.0, "", "", ""
                            )
                        )
                    }
                } else {
                    // For the first processed leg, the game's own players are used in the game's
                    // order, with every counter at zero and no game win.
                    players.forEach {
                        playersWithHits.add(
                            CricketPlayer(
                                it,
                                0, 0, 0, 0, 0, 0, 0, 0,
                                false, false, false, false, false, false, false,
                                0, 0, false, 0,
                                0, 0.0, "", "", ""
                            )
                        )
                    }
                }

                // The mode fields are matched against each enum constant's title text; anything
                // unmatched or null falls back to points ON, NORMAL check-out and FIRST_TO.
                val pointsMode = when(game?.points){
                    CricketPointsMode.ON.title -> CricketPointsMode.ON
                    CricketPointsMode.OFF.title -> CricketPointsMode.OFF
                    else -> CricketPointsMode.ON
                }
                val checkOutMode = when(game?.checkOutMode){
                    CricketMode.NORMAL.title -> CricketMode.NORMAL
                    CricketMode.CUT_THROAT.title -> CricketMode.CUT_THROAT
                    else -> CricketMode.NORMAL
                }
                val legSetMode = when(game?.setLegMode){
                    SetLegMode.FIRST_TO.title -> SetLegMode.FIRST_TO
                    SetLegMode.BEST_OF.title -> SetLegMode.BEST_OF
                    else -> SetLegMode.FIRST_TO
                }
                // Leg and set counts stay as strings here and are parsed only when a leg is won; a
                // blank or non-numeric value parses to 0.
                val countOfLegsInSet = game?.legs ?: ""
                val countOfSetsInMatch = game?.sets ?: ""

                // Throws are applied in list order, so the stored order decides who closes a
                // number first and who scores.
                currentLegThrowList.forEach { throwInGame ->
                    val playerWithHits = playersWithHits.filter { it.player.id == throwInGame.playerId }
                    if (playerWithHits.isNotEmpty()) {

                        // Both names call first() on the same filtered list, so they refer to the
                        // same player object; every change below, through either name, lands on
                        // that entry of playersWithHits.
                        val playerWithHits20 = playerWithHits.first()
                        val updatedPlayerWithHits20 = playerWithHits.first()

                        // Only 20 to 15 and 25 are handled. Any other throwInt, such as 14, leaves
                        // marks and points unchanged but still runs the win check after this when.
                        when(throwInGame.throwInt){
                            20 -> {
                                // Points are possible only when this throw takes the player's
                                // marks past 3. Below 3 marks only the excess scores: with 2
                                // marks, a treble 20 gives (2 + 3 - 3) * 20 = 40. With 3 or more
                                // marks the whole throw scores: a double 20 gives 2 * 20 = 40.
                                if (playerWithHits20.hits20Sum + throwInGame.multiplier > 3){
                                    // isSection20Closed is set at the end of a leg when every
                                    // player without a game win has at least 3 marks on 20. While
                                    // it is set, this number adds neither points nor marks.
                                    if (!playerWithHits20.isSection20Closed){
                                        if (pointsMode == CricketPointsMode.ON) {
                                            val points =
                                                if (playerWithHits20.hits20Sum < 3) ((playerWithHits20.hits20Sum + throwInGame.multiplier - 3) * throwInGame.throwInt) else (throwInGame.multiplier * throwInGame.throwInt)
                                            when (checkOutMode) {
                                                CricketMode.NORMAL -> {
                                                    // In NORMAL play the thrower keeps the points only
                                                    // if at least one other player without a game win
                                                    // still has fewer than 3 marks on 20. Once all of
                                                    // them have closed it, the points are dropped.
                                                    var allPlayersClosed = true
                                                    playersWithHits.forEach { player ->
                                                        if (!player.gameWin && (player.hits20Sum < 3 && player.player.id != updatedPlayerWithHits20.player.id)) {
                                                            allPlayersClosed = false
                                                        }
                                                    }
                                                    if (!allPlayersClosed) {
                                                        updatedPlayerWithHits20.points += points
                                                    }
                                                }
                                                CricketMode.CUT_THROAT -> {
                                                    // In CUT_THROAT play the points go to every other
                                                    // player who has not won the game and has fewer than
                                                    // 3 marks on 20; the thrower gets none.
                                                    playersWithHits.forEach { player ->
                                                        if (player.player.id != updatedPlayerWithHits20.player.id) {
                                                            if (!player.gameWin && player.hits20Sum < 3) {
                                                                player.points += points
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Marks are added after the points are worked out, so scoring uses
                                // the count before this throw. Marks keep rising past 3, for
                                // example from 3 to 6 after a treble, and every later check only
                                // tests for at least 3.
                                if (!playerWithHits20.isSection20Closed) {
                                    updatedPlayerWithHits20.hits20Sum += throwInGame.multiplier
                                }
                                // Writes the entry back at the index indexOf finds, leaving the
                                // list's size and order unchanged.
                                playersWithHits[playersWithHits.indexOf(playerWithHits20)] = updatedPlayerWithHits20
                            }
                            // Same scoring and marking rules as for 20, applied to 19 with
                            // hits19Sum and isSection19Closed. For example, with 1 mark a treble
                            // 19 scores (1 + 3 - 3) * 19 = 19.
                            19 -> {
                                if (playerWithHits20.hits19Sum + throwInGame.multiplier > 3){
                                    if (!playerWithHits20.isSection19Closed){
                                        if (pointsMode == CricketPointsMode.ON) {
                                            val points =
                                                if (playerWithHits20.hits19Sum < 3) (playerWithHits20.hits19Sum + throwInGame.multiplier - 3) * throwInGame.throwInt else throwInGame.multiplier * throwInGame.throwInt
                                            when (checkOutMode) {
                                                CricketMode.NORMAL -> {
                                                    var allPlayersClosed = true
                                                    playersWithHits.forEach { player ->
                                                        if (!player.gameWin && (player.hits19Sum < 3 && player.player.id != updatedPlayerWithHits20.player.id)) {
                                                            allPlayersClosed = false
                                                        }
                                                    }
                                                    if (!allPlayersClosed) {
                                                        updatedPlayerWithHits20.points += points
                                                    }
                                                }
                                                CricketMode.CUT_THROAT -> {
                                                    playersWithHits.forEach { player ->
                                                        if (player.player.id != updatedPlayerWithHits20.player.id) {
                                                            if (!player.gameWin && player.hits19Sum < 3) {
                                                                player.points += points
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                if (!playerWithHits20.isSection19Closed) {
                                    updatedPlayerWithHits20.hits19Sum += throwInGame.multiplier
                                }
                                playersWithHits[playersWithHits.indexOf(playerWithHits20)] = updatedPlayerWithHits20
                            }
                            // Same rules for 18. With 3 marks already, a single 18 scores the full
                            // 18.
                            18 -> {
                                if (playerWithHits20.hits18Sum + throwInGame.multiplier > 3){
                                    if (!playerWithHits20.isSection18Closed){
                                        if (pointsMode == CricketPointsMode.ON) {
                                            val points =
                                                if (playerWithHits20.hits18Sum < 3) (playerWithHits20.hits18Sum + throwInGame.multiplier - 3) * throwInGame.throwInt else throwInGame.multiplier * throwInGame.throwInt
                                            when (checkOutMode) {
                                                CricketMode.NORMAL -> {
                                                    var allPlayersClosed = true
                                                    playersWithHits.forEach { player ->
                                                        if (!player.gameWin && (player.hits18Sum < 3 && player.player.id != updatedPlayerWithHits20.player.id)) {
                                                            allPlayersClosed = false
                                                        }
                                                    }
                                                    if (!allPlayersClosed) {
                                                        updatedPlayerWithHits20.points += points
                                                    }
                                                }
                                                CricketMode.CUT_THROAT -> {
                                                    playersWithHits.forEach { player ->
                                                        if (player.player.id != updatedPlayerWithHits20.player.id) {
                                                            if (!player.gameWin && player.hits18Sum < 3) {
                                                                player.points += points
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                if (!playerWithHits20.isSection18Closed) {
                                    updatedPlayerWithHits20.hits18Sum += throwInGame.multiplier
                                }
                                playersWithHits[playersWithHits.indexOf(playerWithHits20)] = updatedPlayerWithHits20
                            }
                            // Same rules for 17. A throw that only reaches exactly 3 marks, such
                            // as a treble from 0, closes the number without scoring.
                            17 -> {
                                if (playerWithHits20.hits17Sum + throwInGame.multiplier > 3){
                                    if (!playerWithHits20.isSection17Closed){
                                        if (pointsMode == CricketPointsMode.ON) {
                                            val points =
                                                if (playerWithHits20.hits17Sum < 3) (playerWithHits20.hits17Sum + throwInGame.multiplier - 3) * throwInGame.throwInt else throwInGame.multiplier * throwInGame.throwInt
                                            when (checkOutMode) {
                                                CricketMode.NORMAL -> {
                                                    var allPlayersClosed = true
                                                    playersWithHits.forEach { player ->
                                                        if (!player.gameWin && (player.hits17Sum < 3 && player.player.id != updatedPlayerWithHits20.player.id)) {
                                                            allPlayersClosed = false
                                                        }
                                                    }
                                                    if (!allPlayersClosed) {
                                                        updatedPlayerWithHits20.points += points
                                                    }
                                                }
                                                CricketMode.CUT_THROAT -> {
                                                    playersWithHits.forEach { player ->
                                                        if (player.player.id != updatedPlayerWithHits20.player.id) {
                                                            if (!player.gameWin && player.hits17Sum < 3) {
                                                                player.points += points
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                if (!playerWithHits20.isSection17Closed) {
                                    updatedPlayerWithHits20.hits17Sum += throwInGame.multiplier
                                }
                                playersWithHits[playersWithHits.indexOf(playerWithHits20)] = updatedPlayerWithHits20
                            }
                            // Same rules for 16. With 2 marks, a double 16 gives (2 + 2 - 3) * 16
                            // = 16.
                            16 -> {
                                if (playerWithHits20.hits16Sum + throwInGame.multiplier > 3){
                                    if (!playerWithHits20.isSection16Closed){
                                        if (pointsMode == CricketPointsMode.ON) {
                                            val points =
                                                if (playerWithHits20.hits16Sum < 3) (playerWithHits20.hits16Sum + throwInGame.multiplier - 3) * throwInGame.throwInt else throwInGame.multiplier * throwInGame.throwInt
                                            when (checkOutMode) {
                                                CricketMode.NORMAL -> {
                                                    var allPlayersClosed = true
                                                    playersWithHits.forEach { player ->
                                                        if (!player.gameWin && (player.hits16Sum < 3 && player.player.id != updatedPlayerWithHits20.player.id)) {
                                                            allPlayersClosed = false
                                                        }
                                                    }
                                                    if (!allPlayersClosed) {
                                                        updatedPlayerWithHits20.points += points
                                                    }
                                                }
                                                CricketMode.CUT_THROAT -> {
                                                    playersWithHits.forEach { player ->
                                                        if (player.player.id != updatedPlayerWithHits20.player.id) {
                                                            if (!player.gameWin && player.hits16Sum < 3) {
                                                                player.points += points
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                if (!playerWithHits20.isSection16Closed) {
                                    updatedPlayerWithHits20.hits16Sum += throwInGame.multiplier
                                }
                                playersWithHits[playersWithHits.indexOf(playerWithHits20)] = updatedPlayerWithHits20
                            }
                            // Same rules for 15; in CUT_THROAT the points go to opponents with
                            // fewer than 3 marks on 15.
                            15 -> {
                                if (playerWithHits20.hits15Sum + throwInGame.multiplier > 3){
                                    if (!playerWithHits20.isSection15Closed){
                                        if (pointsMode == CricketPointsMode.ON) {
                                            val points =
                                                if (playerWithHits20.hits15Sum < 3) (playerWithHits20.hits15Sum + throwInGame.multiplier - 3) * throwInGame.throwInt else throwInGame.multiplier * throwInGame.throwInt
                                            when (checkOutMode) {
                                                CricketMode.NORMAL -> {
                                                    var allPlayersClosed = true
                                                    playersWithHits.forEach { player ->
                                                        if (!player.gameWin && (player.hits15Sum < 3 && player.player.id != updatedPlayerWithHits20.player.id)) {
                                                            allPlayersClosed = false
                                                        }
                                                    }
                                                    if (!allPlayersClosed) {
                                                        updatedPlayerWithHits20.points += points
                                                    }
                                                }
                                                CricketMode.CUT_THROAT -> {
                                                    playersWithHits.forEach { player ->
                                                        if (player.player.id != updatedPlayerWithHits20.player.id) {
                                                            if (!player.gameWin && player.hits15Sum < 3) {
                                                                player.points += points
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                if (!playerWithHits20.isSection15Closed) {
                                    updatedPlayerWithHits20.hits15Sum += throwInGame.multiplier
                                }
                                playersWithHits[playersWithHits.indexOf(playerWithHits20)] = updatedPlayerWithHits20
                            }
                            // Same rules for 25 with hits25Sum. From 3 marks, a throw of 25 with
                            // multiplier 2 scores 2 * 25 = 50.
                            25 -> {
                                if (playerWithHits20.hits25Sum + throwInGame.multiplier > 3){
                                    if (!playerWithHits20.isSection25Closed){
                                        if (pointsMode == CricketPointsMode.ON) {
                                            val points =
                                                if (playerWithHits20.hits25Sum < 3) (playerWithHits20.hits25Sum + throwInGame.multiplier - 3) * throwInGame.throwInt else throwInGame.multiplier * throwInGame.throwInt
                                            when (checkOutMode) {
                                                CricketMode.NORMAL -> {
                                                    var allPlayersClosed = true
                                                    playersWithHits.forEach { player ->
                                                        if (!player.gameWin && (player.hits25Sum < 3 && player.player.id != updatedPlayerWithHits20.player.id)) {
                                                            allPlayersClosed = false
                                                        }
                                                    }
                                                    if (!allPlayersClosed) {
                                                        updatedPlayerWithHits20.points += points
                                                    }
                                                }
                                                CricketMode.CUT_THROAT -> {
                                                    playersWithHits.forEach { player ->
                                                        if (player.player.id != updatedPlayerWithHits20.player.id) {
                                                            if (!player.gameWin && player.hits25Sum < 3) {
                                                                player.points += points
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                if (!playerWithHits20.isSection25Closed) {
                                    updatedPlayerWithHits20.hits25Sum += throwInGame.multiplier
                                }
                                playersWithHits[playersWithHits.indexOf(playerWithHits20)] = updatedPlayerWithHits20
                            }
                        }

                        // The throwing player has closed every section
                        val isAllSectionsClosed = updatedPlayerWithHits20.hits20Sum >= 3 && updatedPlayerWithHits20.hits19Sum >= 3 && updatedPlayerWithHits20.hits18Sum >= 3 && updatedPlayerWithHits20.hits17Sum >= 3 && updatedPlayerWithHits20.hits16Sum >= 3 && updatedPlayerWithHits20.hits15Sum >= 3 && updatedPlayerWithHits20.hits25Sum >= 3

                        // Whether this throw wins the leg for the throwing player; it is decided
                        // afresh for every throw.
                        var winner = false

                        // Both values start at an extreme (0 for the maximum, 10,000,000 for the
                        // minimum) so the first player scanned replaces them. They are filled only
                        // with points ON and when the thrower has closed every number; otherwise
                        // they keep their starting values.
                        var minPointsFromNotWinPlayers = 10_000_000
                        var maxPointsFromNotWinPlayers = 0
                        if (pointsMode == CricketPointsMode.ON && isAllSectionsClosed) {
                            // The scan includes the thrower. So in NORMAL play, winning needs
                            // points equal to the highest among players without a game win, and in
                            // CUT_THROAT it needs points equal to the lowest. With points 40, 60
                            // and 60, either player with 60 can win in NORMAL, and only the player
                            // with 40 can win in CUT_THROAT.
                            playersWithHits.forEach { player ->
                                if (!player.gameWin) {
                                    if (checkOutMode == CricketMode.NORMAL) {
                                        if (player.points > maxPointsFromNotWinPlayers) {
                                            maxPointsFromNotWinPlayers = player.points
                                        }
                                    } else if (checkOutMode == CricketMode.CUT_THROAT && player.points < minPointsFromNotWinPlayers) {
                                        minPointsFromNotWinPlayers = player.points
                                    }
                                }
                            }
                        }

                        // A throw is in the live leg when its leg and set numbers equal the
                        // replay's counters; only a win here moves those counters on.
                        val isThrowInLiveLeg = legNumber == legNumberInSet && setNumber == setNumberInGame
                        if (isThrowInLiveLeg){
                            // With points OFF, closing all seven numbers is enough to win the leg.
                            if (isAllSectionsClosed && pointsMode == CricketPointsMode.OFF){
                                winner = true
                            }
                            else if (isAllSectionsClosed && pointsMode == CricketPointsMode.ON && checkOutMode == CricketMode.NORMAL && playerWithHits20.points == maxPointsFromNotWinPlayers){
                                winner = true
                            }
                            else if (isAllSectionsClosed && pointsMode == CricketPointsMode.ON && checkOutMode == CricketMode.CUT_THROAT && playerWithHits20.points == minPointsFromNotWinPlayers){
                                winner = true
                            }
                            if (winner) {
                                // Leg wins count within the current set. FIRST_TO completes the
                                // set at exactly countOfLegsInSet wins. BEST_OF needs more than
                                // half, using integer division, so best of 5 needs 3 and best of 4
                                // also needs 3.
                                playerWithHits20.legsWinInCurrentSet += 1

                                // An unparsable count becomes 0. With FIRST_TO the equality then
                                // never holds after a win, and with BEST_OF any single win is more
                                // than 0 / 2, so the first leg won also wins the set.
                                val countOfLegsInSetInt = countOfLegsInSet.toIntOrNull() ?: 0
                                val countOfSetsInMatchInt = countOfSetsInMatch.toIntOrNull() ?: 0

                                if (((countOfLegsInSetInt == playerWithHits20.legsWinInCurrentSet) && legSetMode == SetLegMode.FIRST_TO) || ((playerWithHits20.legsWinInCurrentSet > (countOfLegsInSetInt / 2)) && legSetMode == SetLegMode.BEST_OF)) {
                                    // Set wins follow the same FIRST_TO and BEST_OF rules with
                                    // countOfSetsInMatch, so a FIRST_TO match of 2 sets ends on
                                    // the thrower's second set won.
                                    playerWithHits20.setsWin += 1
                                    if (((countOfSetsInMatchInt == playerWithHits20.setsWin) && legSetMode == SetLegMode.FIRST_TO) || ((playerWithHits20.setsWin > (countOfSetsInMatchInt / 2)) && legSetMode == SetLegMode.BEST_OF)) {
                                        // Places follow finishing order: place is one more than
                                        // the number of players already marked as game winners, so
                                        // the first winner gets 1 and the next gets 2.
                                        val place = 1 + (playersWithHits.filter { it.gameWin == true }.size)
                                        playerWithHits20.gameWin = true
                                        playerWithHits20.place = place
                                    }
                                    else {
                                        // A set win that does not end the match clears every
                                        // player's leg wins and moves the live set counter on by
                                        // one. The live leg counter also moves on instead of
                                        // returning to 0.
                                        playersWithHits.forEach { player ->
                                            player.legsWinInCurrentSet = 0
                                        }
                                        legNumberInSet += 1
                                        setNumberInGame += 1
                                    }

                                }
                                else {
                                    // A leg win that does not finish the set only moves the live
                                    // leg counter on.
                                    legNumberInSet += 1
                                }
                            }
                        }
                        else {
                            // Throws outside the live leg use the same win tests, but a win here
                            // never moves legNumberInSet or setNumberInGame.
                            if (isAllSectionsClosed && pointsMode == CricketPointsMode.OFF){
                                winner = true
                            }
                            else if (isAllSectionsClosed && pointsMode == CricketPointsMode.ON && checkOutMode == CricketMode.NORMAL && playerWithHits20.points == maxPointsFromNotWinPlayers){
                                winner = true
                            }
                            else if (isAllSectionsClosed && pointsMode == CricketPointsMode.ON && checkOutMode == CricketMode.CUT_THROAT && playerWithHits20.points == minPointsFromNotWinPlayers){
                                winner = true
                            }
                            if (winner) {
                                playerWithHits20.legsWinInCurrentSet += 1
                                val countOfLegsInSetInt = countOfLegsInSet.toIntOrNull() ?: 0
                                val countOfSetsInMatchInt = countOfSetsInMatch.toIntOrNull() ?: 0

                                if (((countOfLegsInSetInt == playerWithHits20.legsWinInCurrentSet) && legSetMode == SetLegMode.FIRST_TO) || ((playerWithHits20.legsWinInCurrentSet > (countOfLegsInSetInt / 2)) && legSetMode == SetLegMode.BEST_OF)) {
                                    // Unlike the live-leg branch, the thrower's own leg count is
                                    // cleared as soon as the set is won, and the other players'
                                    // leg counts are cleared only when the match is not yet over.
                                    playerWithHits20.legsWinInCurrentSet = 0
                                    playerWithHits20.setsWin += 1
                                    if (((countOfSetsInMatchInt == playerWithHits20.setsWin) && legSetMode == SetLegMode.FIRST_TO) || ((playerWithHits20.setsWin > (countOfSetsInMatchInt / 2)) && legSetMode == SetLegMode.BEST_OF)) {
                                        val place = 1 + (playersWithHits.filter { it.gameWin == true }.size)
                                        playerWithHits20.gameWin = true
                                        playerWithHits20.place = place
                                    }
                                    else {
                                        playersWithHits.forEach { player ->
                                            player.legsWinInCurrentSet = 0
                                        }
                                    }

                                }
                            }
                        }
                        // Writes the throwing player back before the next throw of the leg is
                        // applied.
                        playersWithHits[playersWithHits.indexOf(playerWithHits20)] = playerWithHits20
                    }
                }

                // After all throws of the leg, a number counts as closed for everyone when each
                // player without a game win has at least 3 marks on it; players who have already
                // won the game are left out of the test. If every player has won, all seven flags
                // stay true.
                var sectionClosedForAll20 = true
                var sectionClosedForAll19 = true
                var sectionClosedForAll18 = true
                var sectionClosedForAll17 = true
                var sectionClosedForAll16 = true
                var sectionClosedForAll15 = true
                var sectionClosedForAll25 = true
                playersWithHits.forEach {
                    if (!it.gameWin){
                        if (it.hits20Sum < 3) {
                            sectionClosedForAll20 = false
                        }
                        if (it.hits19Sum < 3){
                            sectionClosedForAll19 = false
                        }
                        if (it.hits18Sum < 3){
                            sectionClosedForAll18 = false
                        }
                        if (it.hits17Sum < 3){
                            sectionClosedForAll17 = false
                        }
                        if (it.hits16Sum < 3){
                            sectionClosedForAll16 = false
                        }
                        if (it.hits15Sum < 3){
                            sectionClosedForAll15 = false
                        }
                        if (it.hits25Sum < 3){
                            sectionClosedForAll25 = false
                        }
                    }
                }

                // The same seven flags are written to every player, winners included, so each
                // entry reports the shared state of each number.
                playersWithHits.forEach {
                    it.isSection20Closed = sectionClosedForAll20
                    it.isSection19Closed = sectionClosedForAll19
                    it.isSection18Closed = sectionClosedForAll18
                    it.isSection17Closed = sectionClosedForAll17
                    it.isSection16Closed = sectionClosedForAll16
                    it.isSection15Closed = sectionClosedForAll15
                    it.isSection25Closed = sectionClosedForAll25
                }

                // This leg's players become the seed for the next leg and, after the last leg, the
                // result.
                finalList = playersWithHits
            }
        }
    }
    // Returns a read-only copy made by toList; a null game, no players or no throws give an empty
    // list.
    return finalList.toList()
}

/**
 * Builds the ranked rows shown under a game from its throws. X01 games are scored through the
 * helpers for game wins, legs, sets and places, and cricket games are replayed with
 * getCricketPlayers. Rows are ordered by sets won, then legs won in the last set, then points.
 * With more than two players, the finishing place decides first. A null game yields an empty list.
 */
fun getFinishPlayersSorted(throwsList: List<Throw>, game: Game?) : List<FinishPlayer> {
    val players: List<Player> = game?.players ?: listOf()
    // The last throw in the list marks the current leg and set, so the list must be in throw
    // order; with no throws both are 0.
    val currentLeg = if (throwsList.isNotEmpty()) throwsList.last().currentLeg else 0
    val currentSet = if (throwsList.isNotEmpty()) throwsList.last().currentSet else 0

    // game.points is parsed as the starting score, and a missing or non-numeric value gives 0;
    // startPoints is used only in the X01 branch.
    val startPoints = game?.points?.toIntOrNull() ?: 0
    val countOfLegsInSet = game?.legs?.toIntOrNull() ?: 0
    val countOfSetsInMatch = game?.sets?.toIntOrNull() ?: 0
    val setLegMode = game?.setLegMode ?: ""

    // A null or unknown mode is treated as X01.
    val gameMode = when(game?.gameMode){
        "X01" -> GameMode.X01
        "CRICKET" -> GameMode.CRICKET
        else -> GameMode.X01
    }

    var finishPlayersSorted: List<FinishPlayer> = listOf()

    if (gameMode == GameMode.X01) {
        val finishPlayersNotSorted: MutableList<FinishPlayer> = mutableListOf()
        players.forEach { player ->
            val isPlayerWinGame = checkIfPlayerWinGame(
                player.id,
                countOfSetsInMatch,
                countOfLegsInSet,
                startPoints,
                setLegMode,
                throwsList
            )

            val throws = throwsList.filter { it.playerId == player.id }
            // A player who has won the game is shown with the leg of their own last throw;
            // everyone else is shown with the leg of the game's last throw. Only the leg number is
            // compared, so throws from any set with that leg number are included.
            val finishLegThrows =
                if (isPlayerWinGame) throws.filter { it.currentLeg == throws.last().currentLeg } else throws.filter { it.currentLeg == currentLeg }

            //Remaining Points In Last Leg
            val countOfThrowsInLeg = finishLegThrows.sumOf { it.throwInt * it.multiplier } - finishLegThrows.sumOf { it.throwOverthrow } - finishLegThrows.sumOf { it.throwCheckInOverthrow * it.multiplier }
            // Scored points are value times multiplier, less throwOverthrow, less
            // throwCheckInOverthrow times multiplier. From 501, a treble 20, a treble 20 and a
            // single 19 with no overthrows leave 501 - 139 = 362.
            val remainingPoints = startPoints - countOfThrowsInLeg

            // A place of 0 from getPlaceForPlayerX01 is shown as the last place, players.size.
            val playerPlaceGame = getPlaceForPlayerX01(
                player.id,
                throwsList,
                players,
                countOfSetsInMatch,
                countOfLegsInSet,
                startPoints,
                setLegMode
            )

            // A player who has won the game shows 0 legs in the last set; the others show their
            // legs won in the current set.
            finishPlayersNotSorted.add(
                FinishPlayer(
                    playerId = player.id,
                    userName = player.username,
                    level = player.level,
                    remainingPointsInLastLeg = remainingPoints,
                    legsWinInLastSet = if (isPlayerWinGame) 0 else getLegsWinInSetForPlayer(player.id, currentSet, throwsList, startPoints),
                    setsWin = getSetsWinForPlayer(player.id, countOfLegsInSet, throwsList, startPoints, setLegMode),
                    place = if (playerPlaceGame == 0) players.size else playerPlaceGame
                )
            )
        }
        // sortedBy and sortedByDescending are stable, so the last sort is the main key. Sets won
        // come first (descending), ties go to legs won in the last set, then to the fewest
        // remaining points. Two players with 1 set and 2 legs each are ordered 40 remaining before
        // 100 remaining.
        finishPlayersSorted = finishPlayersNotSorted.sortedBy { it.remainingPointsInLastLeg }
            .sortedByDescending { it.legsWinInLastSet }
            .sortedByDescending { it.setsWin }
    }
    else if (gameMode == GameMode.CRICKET) {
        // The check-out mode only sets the direction of the points tiebreak below.
        val checkOutMode = when(game?.checkOutMode){
            CricketMode.NORMAL.title -> CricketMode.NORMAL
            CricketMode.CUT_THROAT.title -> CricketMode.CUT_THROAT
            else -> CricketMode.NORMAL
        }

        val finishPlayersNotSorted: MutableList<FinishPlayer> = mutableListOf()
        // Cricket rows come from the replay, so before sorting they follow the replay's player
        // order, which is the game's player order.
        val cricketPlayers = throwsList.getCricketPlayers(game)
        cricketPlayers.forEach { player ->
            val playerPlaceGame = getPlaceForPlayerForCricket(
                player.player.id,
                cricketPlayers,
                throwsList
            )

            // For cricket, remainingPointsInLastLeg carries the player's points in the last
            // replayed leg, not a remaining score.
            finishPlayersNotSorted.add(
                FinishPlayer(
                    playerId = player.player.id,
                    userName = player.player.username,
                    level = player.player.level,
                    remainingPointsInLastLeg = player.points,
                    legsWinInLastSet = if (player.gameWin) 0 else player.legsWinInCurrentSet,
                    setsWin = player.setsWin,
                    place = if (playerPlaceGame == 0) players.size else playerPlaceGame
                )
            )
        }
        // In CUT_THROAT the fewest points rank first, and otherwise the most: 30 comes before 80
        // in CUT_THROAT and after it in NORMAL. This is only the last tiebreak behind sets and
        // legs.
        finishPlayersSorted = if (checkOutMode == CricketMode.CUT_THROAT){
            finishPlayersNotSorted.sortedBy { it.remainingPointsInLastLeg }
        } else {
            finishPlayersNotSorted.sortedByDescending { it.remainingPointsInLastLeg }
        }
            .sortedByDescending { it.legsWinInLastSet }
            .sortedByDescending { it.setsWin }
    }
    
    // With three or more players, a stable sort by place puts finishing order first and keeps the
    // earlier order among equal places, such as several players given players.size. With one or
    // two players, place is ignored.
    if (players.size > 2){
        finishPlayersSorted = finishPlayersSorted.sortedBy { it.place }
    }
    
    return finishPlayersSorted
}
