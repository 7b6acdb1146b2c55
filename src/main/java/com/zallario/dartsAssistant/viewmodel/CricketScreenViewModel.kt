/*
 * Drives a cricket darts game: replays the stored throws to rebuild each player's marks, points
 * and wins, chooses whose turn it is, and lets computer players throw. Each list from the throws
 * flow is published in CricketUIState, may reset the round, leg and set counters from its newest
 * throw, is scored by checkPointsAndHits, and then checkCurrentPlayer moves the turn and may
 * schedule checkDartBot. A bot dart reaches the repository through addThrow and counts only once
 * the flow delivers it back. Counters and win flags are shared mutable fields, so scoring must run
 * before the turn change.
 */
package com.zallario.dartsAssistant.viewmodel

import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zallario.dartsAssistant.compose.model.OtherApp
import com.zallario.dartsAssistant.compose.screen.CricketMode
import com.zallario.dartsAssistant.compose.screen.CricketPointsMode
import com.zallario.dartsAssistant.compose.screen.DartBotLevel
import com.zallario.dartsAssistant.compose.screen.SetLegMode
import com.zallario.dartsAssistant.compose.state.CricketUIState
import com.zallario.dartsAssistant.db.model.Player
import com.zallario.dartsAssistant.model.CricketPlayer
import com.zallario.dartsAssistant.model.Game
import com.zallario.dartsAssistant.model.PossibleThrow
import com.zallario.dartsAssistant.model.Throw
import com.zallario.dartsAssistant.db.model.Throw as DbThrow
import com.zallario.dartsAssistant.repository.GamesRepoInterface
import com.zallario.dartsAssistant.repository.ThrowsRepoInterface
import com.zallario.dartsAssistant.util.liveData
import com.zallario.dartsAssistant.util.logThis
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Hilt supplies the two repositories, the SharedPreferences behind the ad flag and the
 * SavedStateHandle holding the navigation arguments. Each instance serves the single game whose id
 * it reads at construction, and all turn state lives in the plain fields below rather than in the
 * saved state.
 */
@HiltViewModel
class CricketScreenViewModel @Inject constructor(
    private val gamesRepository: GamesRepoInterface,
    private val throwsRepository: ThrowsRepoInterface,
    appConfig: SharedPreferences,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Starts true so that the first throws emission copies the round, leg, set and correction
     * counters from the newest stored throw. The collector clears it on that emission, and from
     * then on the in-memory counters advance on their own.
     */
    var isFirstOpenGame = true
    var randomOtherApp: OtherApp? = null

    /**
     * Exposes the boolean stored under the IS_AD_ENABLED key through the liveData helper, passing
     * true as the default argument; nothing else in this class reads it.
     */
    val isAdEnabled: LiveData<Boolean> = appConfig.liveData("IS_AD_ENABLED", true)

    /**
     * Read once from the saved navigation arguments; checkNotNull throws IllegalStateException
     * when the key is absent. It stays a String here and is converted to Long only in init.
     */
    private val gameId: String = checkNotNull(savedStateHandle["gameId"])

    /**
     * Single holder of screen state; every change in this class goes through update with copy,
     * which swaps in a whole new snapshot, and the UI reads it through the read-only
     * cricketUiState.
     */
    private val _cricketUiState = MutableStateFlow(CricketUIState())
    val cricketUiState: StateFlow<CricketUIState> = _cricketUiState.asStateFlow()

    /**
     * Written only from outside this class. When true, checkPointsAndHits does not show the
     * finisher dialog for later finishers, and checkIfPlayerWinGame steps the turn past players
     * who have already won the game.
     */
    var continueGameWasPressed = false
    /**
     * Makes the next throws emission restore the counters from the newest stored throw, after
     * which the collector clears it. Besides outside callers, checkPointsAndHits raises it when
     * the game ends, so the following emission resyncs the counters that method had stepped back.
     */
    var undoLastThrowWasPressed = false

    /**
     * Index into game.players of the player whose turn it is. The collector can restore it from
     * the newest throw's playerId, and checkCurrentPlayer and checkIfPlayerWinGame move it,
     * wrapping to 0 past the last player.
     */
    var currentPlayerIndex = 0
    /**
     * Zero-based counters of the live round, leg and set. Every new throw is stamped with them,
     * checkPointsAndHits treats only throws matching currentLeg and currentSet as the live leg,
     * and currentRound restarts at 0 after each leg win. Legs are counted across the whole game,
     * not per set.
     */
    var currentRound = 0
    var currentSet = 0
    var currentLeg = 0
    /**
     * Raised by checkPointsAndHits when the live leg, and with it possibly the set, is won;
     * checkCurrentPlayer reads them to pick who opens next and then clears them, and
     * checkIfPlayerWinGame reads them to decide which correction to bump. A win that also ends the
     * player's game clears them at once.
     */
    var legWin = false
    var setWin = false
    /**
     * Request to run checkPointsAndHits again at the end of checkCurrentPlayer, because the
     * per-player round display and MPR depend on currentRound and currentPlayerIndex, which that
     * method has just changed.
     */
    var checkHitsAndPointsOneMoreTime = false
    /**
     * Offsets added to the rotation that picks the opening player of a leg or set, counting
     * finished players skipped by checkIfPlayerWinGame. Both are stamped on every throw so that a
     * restore after undo or on reopening gets them back.
     */
    var sumOFCorrectionsIfWinForLegsInCurrentSet = 0
    var sumOFCorrectionsIfWinForSet = 0

    /**
     * Written from outside this class; while true no bot dart is scheduled by checkCurrentPlayer
     * or written by checkDartBot.
     */
    var gameIsPaused = false
    /**
     * Guard against a second bot dart while one is on its way to the repository: checkDartBot
     * raises it before addThrow, and the collector clears it only after the resulting list has
     * been fully processed.
     */
    var isAddingThrowToDatabase = false
    /**
     * True while a computer player is taking its turn: checkDartBot raises it before its wait, and
     * checkCurrentPlayer lowers it whenever the current player is human, meaning level 0.
     */
    var dartBotIsActive = false
    /**
     * Raised each time a bot dart is queued; nothing in this class lowers it.
     */
    var dartBotPlayDartThrowSound = false
    /**
     * Raised by returnButtonWasClicked before the delete, so the emission caused by the delete
     * restores the counters from the new newest throw; the collector clears it there.
     */
    var returnButtonWasPressed = false
    /**
     * Separate return flag used only for bot pacing: checkCurrentPlayer consumes it to choose
     * between a normal bot turn and one delayed by an extra three seconds.
     */
    var returnButtonWasPressedForDelay = false
    /**
     * Time in milliseconds of the last return-triggered turn check; it is 0 until the first
     * return, so the first return is never treated as a quick repeat.
     */
    var delayOfReturnButtonForDartBot = 0L

    init {
        logThis("GamesScreenViewModel init $this, gameId: $gameId")
        // A gameId that is not a valid number falls back to 0, which is then passed to the
        // repository as the id to load.
        getGameById(gameId.toLongOrNull() ?: 0)
    }

    /**
     * Loads the game once, copies it field by field into the model Game kept in state, and only
     * then starts collecting its throws.
     */
    private fun getGameById(gameId: Long) {
        viewModelScope.launch {
            val game = gamesRepository.getGame(gameId)
            val newGame = Game(
                id = game.id,
                players = game.players,
                sets = game.sets,
                legs = game.legs,
                setLegMode = game.setLegMode,
                checkOutMode = game.checkOutMode,
                checkInMode = game.checkInMode,
                gameMode = game.gameMode,
                points = game.points,
                status = game.status,
                date = game.date
            )
            // Publishing the game before the throws collection starts matters: the collector,
            // checkPointsAndHits and checkCurrentPlayer all read game.players from state, and with
            // no players checkCurrentPlayer would call first() on an empty list and throw.
            _cricketUiState.update { it.copy(game = newGame) }

            getAllThrowsByGameId(game.id)
        }
    }

    /**
     * Keeps the screen in step with the stored throws: the collect lambda runs for every list the
     * repository flow emits, until viewModelScope is cancelled or the flow completes, and each
     * list runs the full restore, score and turn cycle.
     */
    private fun getAllThrowsByGameId(gameId: Long) {
        var allThrows = emptyList<Throw>()
        viewModelScope.launch {
            throwsRepository.getAllThrowsByGameId(gameId).collect { throwsList ->
                allThrows = throwsList.map { dbThrow ->
                    Throw(
                        id = dbThrow.id,
                        throwInt = dbThrow.throwInt,
                        multiplier = dbThrow.multiplier,
                        throwOverthrow = dbThrow.throwOverthrow,
                        throwCheckInOverthrow = dbThrow.throwCheckInOverthrow,
                        possibleCheckOut = dbThrow.possibleCheckOut,
                        currentRound = dbThrow.currentRound,
                        checkInPassed = dbThrow.checkInPassed,
                        currentLeg = dbThrow.currentLeg,
                        currentSet = dbThrow.currentSet,
                        playerId = dbThrow.playerId,
                        sumOFCorrectionsIfWinForLegsInCurrentSet = dbThrow.sumOFCorrectionsIfWinForLegsInCurrentSet,
                        sumOFCorrectionsIfWinForSet = dbThrow.sumOFCorrectionsIfWinForSet,
                        gameId = dbThrow.gameId
                    )
                }
                Log.d("allThrows", allThrows.size.toString())
                // With no throws left, for example after the only throw was removed, the turn goes
                // back to the first player.
                if (allThrows.isEmpty()) {
                    currentPlayerIndex = 0
                }
                // Stored before anything else in the lambda, because checkPointsAndHits filters
                // the state's list rather than its parameter, and checkCurrentPlayer counts the
                // current player's darts from state as well.
                _cricketUiState.update { currentState ->
                    currentState.copy(throwsList = allThrows)
                }
                // Counters are copied from the newest throw only on first open, after a return or
                // after undo. Otherwise the values already advanced in memory by
                // checkCurrentPlayer stay in force, since the newest throw still carries the
                // counters from before that advance, for example the old leg right after a leg
                // win.
                if (returnButtonWasPressed || undoLastThrowWasPressed || isFirstOpenGame) {
                    isFirstOpenGame = false
                    returnButtonWasPressed = false
                    undoLastThrowWasPressed = false
                    // update currentRound
                    // update currentLeg
                    // update currentSet
                    // update sumOFCorrectionsIfWinForLegsInCurrentSet
                    // update sumOFCorrectionsIfWinForSet
                    if (!allThrows.isEmpty()) {
                        // The newest throw is taken to be the last element of the list.
                        val currentLastThrow = allThrows.last()
                        currentRound = currentLastThrow.currentRound
                        currentLeg = currentLastThrow.currentLeg
                        currentSet = currentLastThrow.currentSet
                        sumOFCorrectionsIfWinForLegsInCurrentSet = currentLastThrow.sumOFCorrectionsIfWinForLegsInCurrentSet
                        sumOFCorrectionsIfWinForSet = currentLastThrow.sumOFCorrectionsIfWinForSet
                        // update currentPlayer
                        val currentPlayerIDLastThrow = currentLastThrow.playerId
                        // The player of the newest throw becomes current again; checkCurrentPlayer
                        // then moves on if that player has already thrown three darts in this
                        // round. If no game player has that id, currentPlayerIndex keeps its
                        // value.
                        val listOfPlayers = _cricketUiState.value.game?.players ?: emptyList()
                        val currentPlayerLastThrow = listOfPlayers.filter { player ->
                            player.id == currentPlayerIDLastThrow
                        }
                        if (currentPlayerLastThrow.isNotEmpty()) {
                            val correctCurrentPlayerLastThrow = currentPlayerLastThrow.first()
                            if (listOfPlayers.contains(correctCurrentPlayerLastThrow)) {
                                val indexOfCurrentPlayer = listOfPlayers.indexOf(
                                    correctCurrentPlayerLastThrow
                                )
                                currentPlayerIndex = indexOfCurrentPlayer
                            }
                        }
                    }
                }
                // Order matters: scoring first publishes the fresh cricketPlayersList and may set
                // legWin, setWin and the counters that checkCurrentPlayer then uses to choose the
                // next player.
                checkPointsAndHits(allThrows)
                checkCurrentPlayer()
                // Each processed throw list switches both multiplier toggles off, so a pressed
                // multiplier does not carry over past the next stored throw.
                pressDoubleButton(false)
                pressTripleButton(false)
                // Cleared last, once the new list is fully processed, which lets a bot dart
                // scheduled by checkCurrentPlayer above be written after its wait.
                isAddingThrowToDatabase = false
            }
        }
    }

    /**
     * Rebuilds the whole scoreboard by replaying throws set by set and leg by leg. Each leg starts
     * from zero marks and points but carries legsWinInCurrentSet, setsWin, gameWin and place from
     * the previous leg, and the list left after the last leg visited is published. With an empty
     * throw list no set is visited and an empty list is published.
     */
    private fun checkPointsAndHits(throwsList: List<Throw>) {
        var cricketPlayersList = listOf<CricketPlayer>()
        val setsList = arrayListOf<Int>()
        // Distinct set numbers in order of first appearance, each visited once.
        for (allT in throwsList) {
            if (!setsList.contains(allT.currentSet)) {
                setsList.add(allT.currentSet)
            }
        }
        for (set in setsList) {
            // This reads throwsList from the state rather than the parameter. The throws collector
            // stores the same list first, so the two agree.
            val lastThrowListInGame = _cricketUiState.value.throwsList.filter { it.currentSet == set }
            // Legs of this set in order of first appearance; the live currentLeg is appended when
            // missing, so a new leg with no throws yet still yields a zero-mark scoreboard as the
            // last one published. The append happens for every set visited, not only the current
            // one.
            val legsList = arrayListOf<Int>()

            for (allT in lastThrowListInGame) {
                if (!legsList.contains(allT.currentLeg)) {
                    legsList.add(allT.currentLeg)
                }
            }
            if (!legsList.contains(currentLeg)) {
                legsList.add(currentLeg)
            }
            // Each leg replays only its own throws, and cricketPlayersList is replaced at the end
            // of every leg, so the next leg starts from these results.
            for (leg in legsList) {
                val allThrowsList = lastThrowListInGame.filter { it.currentLeg == leg }
                val playersList = _cricketUiState.value.game?.players ?: listOf()
                val tempCricketPlayersList = arrayListOf<CricketPlayer>()

                // Without a loaded game nothing is built for this leg and cricketPlayersList keeps
                // the previous leg's result.
                if (playersList.isNotEmpty()) {

                    // From the second leg on, players are copied from the previous leg's result:
                    // marks, points, closed flags, round display, dart count and MPR reset, while
                    // win tallies and place carry over.
                    if (cricketPlayersList.isNotEmpty()) {
                        for (player in cricketPlayersList) {
                            tempCricketPlayersList.add(
                                CricketPlayer(
                                    player = player.player,
                                    hits20Sum = 0,
                                    hits19Sum = 0,
                                    hits18Sum = 0,
                                    hits17Sum = 0,
                                    hits16Sum = 0,
                                    hits15Sum = 0,
                                    hits25Sum = 0,
                                    points = 0,
                                    isSection20Closed = false,
                                    isSection19Closed = false,
                                    isSection18Closed = false,
                                    isSection17Closed = false,
                                    isSection16Closed = false,
                                    isSection15Closed = false,
                                    isSection25Closed = false,
                                    setsWin = player.setsWin,
                                    legsWinInCurrentSet = player.legsWinInCurrentSet,
                                    gameWin = player.gameWin,
                                    place = player.place,
                                    dartThrows = 0,
                                    mpr = 0.0,
                                    throw1 = "",
                                    throw2 = "",
                                    throw3 = "",
                                )
                            )
                        }
                    } else { //create cricketPlayersList if it's empty
                        // First leg visited: one entry per game player, in game order, with every
                        // tally at zero. Later legs copy this list, so the stats always keep the
                        // game's player order.
                        for (player in playersList) {
                            tempCricketPlayersList.add(
                                CricketPlayer(
                                    player = player,
                                    hits20Sum = 0,
                                    hits19Sum = 0,
                                    hits18Sum = 0,
                                    hits17Sum = 0,
                                    hits16Sum = 0,
                                    hits15Sum = 0,
                                    hits25Sum = 0,
                                    points = 0,
                                    isSection20Closed = false,
                                    isSection19Closed = false,
                                    isSection18Closed = false,
                                    isSection17Closed = false,
                                    isSection16Closed = false,
                                    isSection15Closed = false,
                                    isSection25Closed = false,
                                    setsWin = 0,
                                    legsWinInCurrentSet = 0,
                                    gameWin = false,
                                    place = 0,
                                    dartThrows = 0,
                                    mpr = 0.0,
                                    throw1 = "",
                                    throw2 = "",
                                    throw3 = "",
                                )
                            )
                        }
                    }
                    // The game stores these modes as strings; each is matched against the enum
                    // titles, and an unknown or missing value falls back to ON, NORMAL or FIRST_TO
                    // respectively.
                    val mode = when (_cricketUiState.value.game?.points) {
                        CricketPointsMode.ON.title -> CricketPointsMode.ON
                        CricketPointsMode.OFF.title -> CricketPointsMode.OFF
                        else -> CricketPointsMode.ON
                    }
                    val cricketMode = when (_cricketUiState.value.game?.checkOutMode) {
                        CricketMode.NORMAL.title -> CricketMode.NORMAL
                        CricketMode.CUT_THROAT.title -> CricketMode.CUT_THROAT
                        else -> CricketMode.NORMAL
                    }
                    val setLegMode = when (_cricketUiState.value.game?.setLegMode) {
                        SetLegMode.FIRST_TO.title -> SetLegMode.FIRST_TO
                        SetLegMode.BEST_OF.title -> SetLegMode.BEST_OF
                        else -> SetLegMode.FIRST_TO
                    }
                    // Target counts stay strings here and are parsed at each win check, where a
                    // non-numeric value becomes 0.
                    val legsInGame = _cricketUiState.value.game?.legs ?: ""
                    val setsInGame = _cricketUiState.value.game?.sets ?: ""
                    allThrowsList.forEach { dartThrow ->
                        val cricketPlayer =
                            tempCricketPlayersList.filter { it.player.id == dartThrow.playerId }
                        // Throws whose playerId matches no player in the game are skipped
                        // entirely.
                        if (cricketPlayer.isNotEmpty()) {
                            val playerToUpdate = cricketPlayer.first()
                            // Both names refer to one object, so every change made through
                            // correctPlayer shows through playerToUpdate; the scoring checks below
                            // still see the marks from before this dart because marks are added
                            // only after them.
                            val correctPlayer = cricketPlayer.first()

                            // Only 15 to 20 and 25 are scored; any other number still counts as a
                            // dart for MPR but leaves marks and points unchanged. Marks keep
                            // growing past three, so a section's sum can exceed 3.
                            when (dartThrow.throwInt) {
                                25 -> {
                                    // During the replay every isSection...Closed flag is still
                                    // false, because they are filled only after all throws of the
                                    // leg; whether the section still scores is decided by the
                                    // other players' marks below.
                                    if ((playerToUpdate.hits25Sum + dartThrow.multiplier) > 3 && !playerToUpdate.isSection25Closed && mode == CricketPointsMode.ON) { //point counting
                                        // Only the marks beyond the third score. Example with 25:
                                        // 2 marks plus a double is 4, so (2 + 2 - 3) × 25 = 25
                                        // points; with 3 or more marks already, a double scores 2
                                        // × 25 = 50.
                                        val pointsForThrow = if (playerToUpdate.hits25Sum < 3) {
                                            (playerToUpdate.hits25Sum + dartThrow.multiplier - 3) * dartThrow.throwInt
                                        } else {
                                            dartThrow.multiplier * dartThrow.throwInt
                                        }
                                        if (cricketMode == CricketMode.NORMAL) {
                                            // Normal cricket: the thrower scores unless every
                                            // other player still in the game already has three
                                            // marks here. With three players where one opponent
                                            // has 3 marks and the other 1, the thrower scores.
                                            var playersClosedThise15Section = true
                                            for (player in tempCricketPlayersList.map { it }) {
                                                if (!player.gameWin) { //available only players who not won the game yet
                                                    if (player.hits25Sum < 3 && player.player.id != correctPlayer.player.id) {
                                                        playersClosedThise15Section = false
                                                    }
                                                }
                                            }
                                            if (!playersClosedThise15Section) {
                                                correctPlayer.points += pointsForThrow
                                            }
                                        } else if (cricketMode == CricketMode.CUT_THROAT) {
                                            // Cut-throat: the points go to every other player
                                            // still in the game who has not closed this section,
                                            // so a lower total is better. map { it } makes a new
                                            // list of the same objects, so the additions land on
                                            // the entries in tempCricketPlayersList.
                                            for (player in tempCricketPlayersList.map { it }) {
                                                if (player.player.id != correctPlayer.player.id
                                                    && !player.gameWin
                                                    && player.hits25Sum < 3
                                                ) {
                                                    player.points += pointsForThrow
                                                }
                                            }
                                        }
                                    }
                                    // Marks are added after scoring, so the checks above saw the
                                    // count before this dart; the closed flag stays false
                                    // throughout the replay, so marks are always added here.
                                    if (!playerToUpdate.isSection25Closed) {
                                        correctPlayer.hits25Sum += dartThrow.multiplier
                                    }
                                }

                                // Sections 20 down to 15 repeat the 25 logic with their own hit
                                // sums, so any change to one branch has to be made in all seven.
                                20 -> {
                                    if ((playerToUpdate.hits20Sum + dartThrow.multiplier) > 3 && !playerToUpdate.isSection20Closed && mode == CricketPointsMode.ON) { //point counting
                                        val pointsForThrow = if (playerToUpdate.hits20Sum < 3) {
                                            (playerToUpdate.hits20Sum + dartThrow.multiplier - 3) * dartThrow.throwInt
                                        } else {
                                            dartThrow.multiplier * dartThrow.throwInt
                                        }
                                        if (cricketMode == CricketMode.NORMAL) {
                                            var playersClosedThise15Section = true
                                            for (player in tempCricketPlayersList.map { it }) {
                                                if (!player.gameWin) { //available only players who not won the game yet
                                                    if (player.hits20Sum < 3 && player.player.id != correctPlayer.player.id) {
                                                        playersClosedThise15Section = false
                                                    }
                                                }
                                            }
                                            if (!playersClosedThise15Section) {
                                                correctPlayer.points += pointsForThrow
                                            }
                                        } else if (cricketMode == CricketMode.CUT_THROAT) {
                                            for (player in tempCricketPlayersList.map { it }) {
                                                if (player.player.id != correctPlayer.player.id
                                                    && !player.gameWin
                                                    && player.hits20Sum < 3
                                                ) {
                                                    player.points += pointsForThrow
                                                }
                                            }
                                        }
                                    }
                                    if (!playerToUpdate.isSection20Closed) {
                                        correctPlayer.hits20Sum += dartThrow.multiplier
                                    }
                                }

                                19 -> {
                                    if ((playerToUpdate.hits19Sum + dartThrow.multiplier) > 3 && !playerToUpdate.isSection19Closed && mode == CricketPointsMode.ON) { //point counting
                                        val pointsForThrow = if (playerToUpdate.hits19Sum < 3) {
                                            (playerToUpdate.hits19Sum + dartThrow.multiplier - 3) * dartThrow.throwInt
                                        } else {
                                            dartThrow.multiplier * dartThrow.throwInt
                                        }
                                        if (cricketMode == CricketMode.NORMAL) {
                                            var playersClosedThise15Section = true
                                            for (player in tempCricketPlayersList.map { it }) {
                                                if (!player.gameWin) { //available only players who not won the game yet
                                                    if (player.hits19Sum < 3 && player.player.id != correctPlayer.player.id) {
                                                        playersClosedThise15Section = false
                                                    }
                                                }
                                            }
                                            if (!playersClosedThise15Section) {
                                                correctPlayer.points += pointsForThrow
                                            }
                                        } else if (cricketMode == CricketMode.CUT_THROAT) {
                                            for (player in tempCricketPlayersList.map { it }) {
                                                if (player.player.id != correctPlayer.player.id
                                                    && !player.gameWin
                                                    && player.hits19Sum < 3
                                                ) {
                                                    player.points += pointsForThrow
                                                }
                                            }
                                        }
                                    }
                                    if (!playerToUpdate.isSection19Closed) {
                                        correctPlayer.hits19Sum += dartThrow.multiplier
                                    }
                                }

                                18 -> {
                                    if ((playerToUpdate.hits18Sum + dartThrow.multiplier) > 3 && !playerToUpdate.isSection18Closed && mode == CricketPointsMode.ON) { //point counting
                                        val pointsForThrow = if (playerToUpdate.hits18Sum < 3) {
                                            (playerToUpdate.hits18Sum + dartThrow.multiplier - 3) * dartThrow.throwInt
                                        } else {
                                            dartThrow.multiplier * dartThrow.throwInt
                                        }
                                        if (cricketMode == CricketMode.NORMAL) {
                                            var playersClosedThise15Section = true
                                            for (player in tempCricketPlayersList.map { it }) {
                                                if (!player.gameWin) { //available only players who not won the game yet
                                                    if (player.hits18Sum < 3 && player.player.id != correctPlayer.player.id) {
                                                        playersClosedThise15Section = false
                                                    }
                                                }
                                            }
                                            if (!playersClosedThise15Section) {
                                                correctPlayer.points += pointsForThrow
                                            }
                                        } else if (cricketMode == CricketMode.CUT_THROAT) {
                                            for (player in tempCricketPlayersList.map { it }) {
                                                if (player.player.id != correctPlayer.player.id
                                                    && !player.gameWin
                                                    && player.hits18Sum < 3
                                                ) {
                                                    player.points += pointsForThrow
                                                }
                                            }
                                        }
                                    }
                                    if (!playerToUpdate.isSection18Closed) {
                                        correctPlayer.hits18Sum += dartThrow.multiplier
                                    }
                                }

                                17 -> {
                                    if ((playerToUpdate.hits17Sum + dartThrow.multiplier) > 3 && !playerToUpdate.isSection17Closed && mode == CricketPointsMode.ON) { //point counting
                                        val pointsForThrow = if (playerToUpdate.hits17Sum < 3) {
                                            (playerToUpdate.hits17Sum + dartThrow.multiplier - 3) * dartThrow.throwInt
                                        } else {
                                            dartThrow.multiplier * dartThrow.throwInt
                                        }
                                        if (cricketMode == CricketMode.NORMAL) {
                                            var playersClosedThise15Section = true
                                            for (player in tempCricketPlayersList.map { it }) {
                                                if (!player.gameWin) { //available only players who not won the game yet
                                                    if (player.hits17Sum < 3 && player.player.id != correctPlayer.player.id) {
                                                        playersClosedThise15Section = false
                                                    }
                                                }
                                            }
                                            if (!playersClosedThise15Section) {
                                                correctPlayer.points += pointsForThrow
                                            }
                                        } else if (cricketMode == CricketMode.CUT_THROAT) {
                                            for (player in tempCricketPlayersList.map { it }) {
                                                if (player.player.id != correctPlayer.player.id
                                                    && !player.gameWin
                                                    && player.hits17Sum < 3
                                                ) {
                                                    player.points += pointsForThrow
                                                }
                                            }
                                        }
                                    }
                                    if (!playerToUpdate.isSection17Closed) {
                                        correctPlayer.hits17Sum += dartThrow.multiplier
                                    }
                                }

                                16 -> {
                                    if ((playerToUpdate.hits16Sum + dartThrow.multiplier) > 3 && !playerToUpdate.isSection16Closed && mode == CricketPointsMode.ON) { //point counting
                                        val pointsForThrow = if (playerToUpdate.hits16Sum < 3) {
                                            (playerToUpdate.hits16Sum + dartThrow.multiplier - 3) * dartThrow.throwInt
                                        } else {
                                            dartThrow.multiplier * dartThrow.throwInt
                                        }
                                        if (cricketMode == CricketMode.NORMAL) {
                                            var playersClosedThise15Section = true
                                            for (player in tempCricketPlayersList.map { it }) {
                                                if (!player.gameWin) { //available only players who not won the game yet
                                                    if (player.hits16Sum < 3 && player.player.id != correctPlayer.player.id) {
                                                        playersClosedThise15Section = false
                                                    }
                                                }
                                            }
                                            if (!playersClosedThise15Section) {
                                                correctPlayer.points += pointsForThrow
                                            }
                                        } else if (cricketMode == CricketMode.CUT_THROAT) {
                                            for (player in tempCricketPlayersList.map { it }) {
                                                if (player.player.id != correctPlayer.player.id
                                                    && !player.gameWin
                                                    && player.hits16Sum < 3
                                                ) {
                                                    player.points += pointsForThrow
                                                }
                                            }
                                        }
                                    }
                                    if (!playerToUpdate.isSection16Closed) {
                                        correctPlayer.hits16Sum += dartThrow.multiplier
                                    }
                                }

                                15 -> {
                                    if ((playerToUpdate.hits15Sum + dartThrow.multiplier) > 3 && !playerToUpdate.isSection15Closed && mode == CricketPointsMode.ON) { //point counting
                                        val pointsForThrow = if (playerToUpdate.hits15Sum < 3) {
                                            (playerToUpdate.hits15Sum + dartThrow.multiplier - 3) * dartThrow.throwInt
                                        } else {
                                            dartThrow.multiplier * dartThrow.throwInt
                                        }
                                        if (cricketMode == CricketMode.NORMAL) {
                                            var playersClosedThise15Section = true
                                            for (player in tempCricketPlayersList.map { it }) {
                                                if (!player.gameWin) { //available only players who not won the game yet
                                                    if (player.hits15Sum < 3 && player.player.id != correctPlayer.player.id) {
                                                        playersClosedThise15Section = false
                                                    }
                                                }
                                            }
                                            if (!playersClosedThise15Section) {
                                                correctPlayer.points += pointsForThrow
                                            }
                                        } else if (cricketMode == CricketMode.CUT_THROAT) {
                                            for (player in tempCricketPlayersList.map { it }) {
                                                if (player.player.id != correctPlayer.player.id
                                                    && !player.gameWin
                                                    && player.hits15Sum < 3
                                                ) {
                                                    player.points += pointsForThrow
                                                }
                                            }
                                        }
                                    }
                                    if (!playerToUpdate.isSection15Closed) {
                                        correctPlayer.hits15Sum += dartThrow.multiplier
                                    }
                                }
                            }
                            // Writes the entry back at its own index; since it is the same object,
                            // the list already holds the changes.
                            tempCricketPlayersList[tempCricketPlayersList.indexOf(playerToUpdate)] =
                                correctPlayer

                            //Check win the leg logic
                            val allSectionsClosed =
                                correctPlayer.hits20Sum >= 3 && correctPlayer.hits19Sum >= 3 && correctPlayer.hits18Sum >= 3 &&
                                        correctPlayer.hits17Sum >= 3 && correctPlayer.hits16Sum >= 3 &&
                                        correctPlayer.hits15Sum >= 3 && correctPlayer.hits25Sum >= 3

                            // Despite the names, minPointsForWinLeg ends as the highest total
                            // among players who have not won the game, starting from 0, and
                            // maxPointsForWinLeg as the lowest, starting from 10000000. Both are
                            // filled only when points are on and the thrower has closed every
                            // section.
                            var minPointsForWinLeg = 0
                            var maxPointsForWinLeg = 10000000

                            // Example with totals 60, 40 and 20: in normal mode minPointsForWinLeg
                            // becomes 60, so a thrower who has closed everything wins the leg only
                            // by holding 60; in cut-throat maxPointsForWinLeg becomes 20 and only
                            // a thrower holding 20 wins. A tie for that total also counts as a
                            // win.
                            if (mode == CricketPointsMode.ON && allSectionsClosed) {
                                for (correctPlayer in tempCricketPlayersList) {
                                    if (!correctPlayer.gameWin) {
                                        if (cricketMode == CricketMode.NORMAL) {
                                            if (correctPlayer.points > minPointsForWinLeg) {
                                                minPointsForWinLeg = correctPlayer.points
                                            }
                                        } else if (cricketMode == CricketMode.CUT_THROAT) {
                                            if (correctPlayer.points < maxPointsForWinLeg) {
                                                maxPointsForWinLeg = correctPlayer.points
                                            }
                                        }
                                    }
                                }
                            }

                            // Only a win in the live leg moves currentLeg, currentSet and
                            // currentRound and raises legWin, setWin and the rerun request; wins
                            // found in earlier legs only rebuild the carried tallies in the else
                            // branch.
                            if (leg == currentLeg && set == currentSet) {
                                if (allSectionsClosed && mode == CricketPointsMode.OFF) { //leg win the player if mode is CricketPointsMode.OFF
                                    correctPlayer.legsWinInCurrentSet++
                                    currentLeg += 1
                                    legWin = true

                                    // checkCurrentPlayer runs right after this method in the
                                    // collector and consumes this request, rerunning the scoring
                                    // with the advanced counters.
                                    checkHitsAndPointsOneMoreTime = true

                                    // A non-numeric target yields 0, with which FIRST_TO never
                                    // matches, since the count is at least 1 here, while BEST_OF
                                    // matches on the first win because 0 / 2 is 0.
                                    val legsToWin = legsInGame.toIntOrNull() ?: 0
                                    val setsToWin = setsInGame.toIntOrNull() ?: 0

                                    // Set won when the player reaches exactly legsToWin in
                                    // FIRST_TO, or more than half of legsToWin with integer
                                    // division in BEST_OF: for legs "5" that is 5 / 2 = 2, so the
                                    // third leg won takes the set.
                                    if (legsToWin == correctPlayer.legsWinInCurrentSet && setLegMode == SetLegMode.FIRST_TO
                                        || correctPlayer.legsWinInCurrentSet > (legsToWin / 2) && setLegMode == SetLegMode.BEST_OF
                                    ) {
                                        correctPlayer.setsWin++
                                        currentSet += 1
                                        setWin = true

                                        // The same rule, applied to setsWin and setsToWin, decides
                                        // whether this set win also wins the game.
                                        if (setsToWin == correctPlayer.setsWin && setLegMode == SetLegMode.FIRST_TO
                                            || correctPlayer.setsWin > (setsToWin / 2) && setLegMode == SetLegMode.BEST_OF
                                        ) {
                                            // Place is one more than the number of players who had
                                            // already won, so the first finisher gets 1.
                                            val place = tempCricketPlayersList.filter { it.gameWin }.size + 1
                                            correctPlayer.gameWin = true
                                            correctPlayer.place = place

                                            // The leg and set counters are stepped back and both
                                            // win flags cleared, so checkCurrentPlayer does not
                                            // open a new leg or set for a player who has finished
                                            // the game.
                                            currentLeg -= 1
                                            currentSet -= 1
                                            setWin = false
                                            legWin = false
                                            // With more than two players and place below size - 1,
                                            // the dialog is shown unless play was already
                                            // continued, in which case play goes on without the
                                            // rerun; otherwise the game ends. Example with 4
                                            // players: places 1 and 2 satisfy place < 3, place 3
                                            // ends the game; with 2 players place 1 ends it at
                                            // once.
                                            if (playersList.size > 2 && place < playersList.size - 1 && !continueGameWasPressed) {
                                                showFirstPlayerFinishedGameDialog(true)
                                            } else if (continueGameWasPressed && place < playersList.size - 1) {
                                                checkHitsAndPointsOneMoreTime = false
                                            } else {
                                                updateGameIsFinished(gameIsFinished = true, showFirsPlayerFinishedGameDialog = false)
                                                // Makes the next throws emission copy the counters
                                                // from the newest stored throw.
                                                undoLastThrowWasPressed = true
                                            }
                                        } else {
                                            // Set won but not the game: every player's leg count,
                                            // the winner's included, restarts for the new set, and
                                            // the next leg begins at round 0.
                                            for (player in tempCricketPlayersList) {
                                                player.legsWinInCurrentSet = 0
                                            }
                                            currentRound = 0
                                        }
                                    } else {
                                        // Leg won without the set: only the round counter
                                        // restarts.
                                        currentRound = 0
                                    }
                                } else if (allSectionsClosed && mode == CricketPointsMode.ON && cricketMode == CricketMode.NORMAL && correctPlayer.points == minPointsForWinLeg) {
                                    //leg win the player if mode is CricketPointsMode.ON and mode is CricketMode.NORMAL who will has max points, set if won or reset sets
                                    correctPlayer.legsWinInCurrentSet++
                                    currentLeg += 1
                                    // Same progression as the points-off branch above; only the
                                    // leg-win condition differs, so the three branches have to be
                                    // kept alike.
                                    legWin = true

                                    checkHitsAndPointsOneMoreTime = true

                                    val legsToWin = legsInGame.toIntOrNull() ?: 0
                                    val setsToWin = setsInGame.toIntOrNull() ?: 0

                                    if (legsToWin == correctPlayer.legsWinInCurrentSet && setLegMode == SetLegMode.FIRST_TO
                                        || correctPlayer.legsWinInCurrentSet > (legsToWin / 2) && setLegMode == SetLegMode.BEST_OF
                                    ) {
                                        correctPlayer.setsWin++
                                        currentSet += 1
                                        setWin = true

                                        if (setsToWin == correctPlayer.setsWin && setLegMode == SetLegMode.FIRST_TO
                                            || correctPlayer.setsWin > (setsToWin / 2) && setLegMode == SetLegMode.BEST_OF
                                        ) {
                                            val place = tempCricketPlayersList.filter { it.gameWin }.size + 1
                                            correctPlayer.gameWin = true
                                            correctPlayer.place = place

                                            currentLeg -= 1
                                            currentSet -= 1
                                            setWin = false
                                            legWin = false
                                            if (playersList.size > 2 && place < playersList.size - 1 && !continueGameWasPressed) {
                                                showFirstPlayerFinishedGameDialog(true)
                                            } else if (continueGameWasPressed && place < playersList.size - 1) {
                                                checkHitsAndPointsOneMoreTime = false
                                            } else {
                                                updateGameIsFinished(gameIsFinished = true, showFirsPlayerFinishedGameDialog = false)
                                                undoLastThrowWasPressed = true
                                            }
                                        } else {
                                            for (player in tempCricketPlayersList) {
                                                player.legsWinInCurrentSet = 0
                                            }
                                            currentRound = 0
                                        }
                                    } else {
                                        currentRound = 0
                                    }
                                } else if (allSectionsClosed && mode == CricketPointsMode.ON && cricketMode == CricketMode.CUT_THROAT && correctPlayer.points == maxPointsForWinLeg) {
                                    //leg win the player if mode is CricketPointsMode.ON and mode is CricketMode.CUT_THROAT who will has min points, set if won or reset sets
                                    correctPlayer.legsWinInCurrentSet++
                                    currentLeg += 1
                                    // Cut-throat winner path, matching the two branches above once
                                    // its condition holds.
                                    legWin = true

                                    checkHitsAndPointsOneMoreTime = true

                                    val legsToWin = legsInGame.toIntOrNull() ?: 0
                                    val setsToWin = setsInGame.toIntOrNull() ?: 0

                                    if (legsToWin == correctPlayer.legsWinInCurrentSet && setLegMode == SetLegMode.FIRST_TO
                                        || correctPlayer.legsWinInCurrentSet > (legsToWin / 2) && setLegMode == SetLegMode.BEST_OF
                                    ) {
                                        correctPlayer.setsWin++
                                        currentSet += 1
                                        setWin = true

                                        if (setsToWin == correctPlayer.setsWin && setLegMode == SetLegMode.FIRST_TO
                                            || correctPlayer.setsWin > (setsToWin / 2) && setLegMode == SetLegMode.BEST_OF
                                        ) {
                                            val place = tempCricketPlayersList.filter { it.gameWin }.size + 1
                                            correctPlayer.gameWin = true
                                            correctPlayer.place = place

                                            currentLeg -= 1
                                            currentSet -= 1
                                            setWin = false
                                            legWin = false
                                            if (playersList.size > 2 && place < playersList.size - 1 && !continueGameWasPressed) {
                                                showFirstPlayerFinishedGameDialog(true) //show dialog with message that you have won the place
                                            } else if (continueGameWasPressed && place < playersList.size - 1) {
                                                checkHitsAndPointsOneMoreTime = false
                                            } else {
                                                updateGameIsFinished(gameIsFinished = true, showFirsPlayerFinishedGameDialog = false)
                                                undoLastThrowWasPressed = true
                                            }
                                        } else {
                                            for (player in tempCricketPlayersList) {
                                                player.legsWinInCurrentSet = 0
                                            }
                                            currentRound = 0
                                        }
                                    } else {
                                        currentRound = 0
                                    }
                                }
                            } else { //throw from an earlier leg or set: counted for stats but not for the current win
                                if (allSectionsClosed && mode == CricketPointsMode.OFF) { //leg win the player if mode is CricketPointsMode.OFF
                                    // Replaying an earlier leg: leg, set and game tallies advance
                                    // as in the live branch, but currentLeg, currentSet,
                                    // currentRound and the win flags are left alone, so every
                                    // replay rebuilds setsWin, gameWin and place from the stored
                                    // history.
                                    correctPlayer.legsWinInCurrentSet++

                                    val legsToWin = legsInGame.toIntOrNull() ?: 0
                                    val setsToWin = setsInGame.toIntOrNull() ?: 0

                                    if (legsToWin == correctPlayer.legsWinInCurrentSet && setLegMode == SetLegMode.FIRST_TO
                                        || correctPlayer.legsWinInCurrentSet > (legsToWin / 2) && setLegMode == SetLegMode.BEST_OF
                                    ) {
                                        // Here the winner's leg count is zeroed before the set
                                        // count rises, and when the set does not end the game
                                        // every player's leg count is zeroed too.
                                        correctPlayer.legsWinInCurrentSet = 0
                                        correctPlayer.setsWin++
                                        if (setsToWin == correctPlayer.setsWin && setLegMode == SetLegMode.FIRST_TO
                                            || correctPlayer.setsWin > (setsToWin / 2) && setLegMode == SetLegMode.BEST_OF
                                        ) {
                                            // Places are handed out in the order game wins appear
                                            // in the replayed list, so a win found in history gets
                                            // the same place on every replay.
                                            val place = tempCricketPlayersList.filter { it.gameWin }.size + 1
                                            correctPlayer.gameWin = true
                                            correctPlayer.place = place
                                        } else {
                                            for (player in tempCricketPlayersList) {
                                                player.legsWinInCurrentSet = 0
                                            }
                                        }
                                    }
                                } else if (allSectionsClosed && mode == CricketPointsMode.ON && cricketMode == CricketMode.NORMAL && correctPlayer.points == minPointsForWinLeg) {
                                    //leg win the player if mode is CricketPointsMode.ON and mode is CricketMode.NORMAL who will has max points, set if won or reset sets
                                    correctPlayer.legsWinInCurrentSet++

                                    val legsToWin = legsInGame.toIntOrNull() ?: 0
                                    val setsToWin = setsInGame.toIntOrNull() ?: 0

                                    if (legsToWin == correctPlayer.legsWinInCurrentSet && setLegMode == SetLegMode.FIRST_TO
                                        || correctPlayer.legsWinInCurrentSet > (legsToWin / 2) && setLegMode == SetLegMode.BEST_OF
                                    ) {
                                        correctPlayer.legsWinInCurrentSet = 0
                                        correctPlayer.setsWin++
                                        if (setsToWin == correctPlayer.setsWin && setLegMode == SetLegMode.FIRST_TO //player won game
                                            || correctPlayer.setsWin > (setsToWin / 2) && setLegMode == SetLegMode.BEST_OF //player won game
                                        ) {
                                            val place = tempCricketPlayersList.filter { it.gameWin }.size + 1
                                            correctPlayer.gameWin = true
                                            correctPlayer.place = place
                                        } else {
                                            for (player in tempCricketPlayersList) {
                                                player.legsWinInCurrentSet = 0
                                            }
                                        }
                                    }
                                } else if (allSectionsClosed && mode == CricketPointsMode.ON && cricketMode == CricketMode.CUT_THROAT && correctPlayer.points == maxPointsForWinLeg) {
                                    //leg win the player if mode is CricketPointsMode.ON and mode is CricketMode.CUT_THROAT who will has min points, set if won or reset sets
                                    correctPlayer.legsWinInCurrentSet++

                                    val legsToWin = legsInGame.toIntOrNull() ?: 0
                                    val setsToWin = setsInGame.toIntOrNull() ?: 0

                                    if (legsToWin == correctPlayer.legsWinInCurrentSet && setLegMode == SetLegMode.FIRST_TO
                                        || correctPlayer.legsWinInCurrentSet > (legsToWin / 2) && setLegMode == SetLegMode.BEST_OF
                                    ) {
                                        correctPlayer.legsWinInCurrentSet = 0
                                        correctPlayer.setsWin++
                                        if (setsToWin == correctPlayer.setsWin && setLegMode == SetLegMode.FIRST_TO
                                            || correctPlayer.setsWin > (setsToWin / 2) && setLegMode == SetLegMode.BEST_OF
                                        ) {
                                            val place = tempCricketPlayersList.filter { it.gameWin }.size + 1
                                            correctPlayer.gameWin = true
                                            correctPlayer.place = place
                                        } else {
                                            for (player in tempCricketPlayersList) {
                                                player.legsWinInCurrentSet = 0
                                            }
                                        }
                                    }
                                }
                            }

                            // Stores the entry back after the win logic; it is the same object, so
                            // the list's content does not change.
                            tempCricketPlayersList[tempCricketPlayersList.indexOf(correctPlayer)] =
                                correctPlayer
                        }
                    }

                    // A section is closed for everybody when every player who has not won the game
                    // has at least three marks on it; finished players are ignored, and if all
                    // players have won every section reads as closed.
                    var closedSection20 = true
                    var closedSection19 = true
                    var closedSection18 = true
                    var closedSection17 = true
                    var closedSection16 = true
                    var closedSection15 = true
                    var closedSection25 = true
                    for (player in tempCricketPlayersList) {
                        if (!player.gameWin) {
                            if (player.hits20Sum < 3) closedSection20 = false
                            if (player.hits19Sum < 3) closedSection19 = false
                            if (player.hits18Sum < 3) closedSection18 = false
                            if (player.hits17Sum < 3) closedSection17 = false
                            if (player.hits16Sum < 3) closedSection16 = false
                            if (player.hits15Sum < 3) closedSection15 = false
                            if (player.hits25Sum < 3) closedSection25 = false
                        }
                        // Round display, dart count and MPR are computed only for the live leg and
                        // only while currentPlayerIndex points at a player; earlier legs keep the
                        // reset values.
                        if (currentPlayerIndex < playersList.size && playersList.isNotEmpty()) {
                            if (leg == currentLeg && set == currentSet) {
                                //Create custom stats
                                val currentPlayer =
                                    if (playersList[currentPlayerIndex].id == player.player.id) {
                                        true
                                    } else {
                                        false
                                    }
                                // All darts of this player in the leg being replayed, within the
                                // set being replayed.
                                val lastThrowList =
                                    allThrowsList.filter { it.playerId == player.player.id } //get all throws by this player in this game of this leg
                                val currentRoundThrowsList =
                                    lastThrowList.filter { it.currentRound == currentRound } //get player throws this round
                                var throw1 = ""
                                if (currentRoundThrowsList.isNotEmpty()) {
                                    throw1 =
                                        getStringNumberOfThrow(currentRoundThrowsList[0]) //create string from first throw in this round for this player
                                }
                                // Other players with no dart in the current round show their
                                // previous round instead, so their last three darts stay visible
                                // after the turn passes; in round 0 there is no previous round to
                                // show.
                                if (throw1.isEmpty() && currentRound != 0 && !currentPlayer) { //if current player has not current round throw then take last throw
                                    val previousRoundThrowsList =
                                        lastThrowList.filter { it.currentRound == (currentRound - 1) }
                                    throw1 = if (previousRoundThrowsList.isNotEmpty()) {
                                        getStringNumberOfThrow(previousRoundThrowsList[0])
                                    } else {
                                        ""
                                    }
                                }
                                var throw2 = ""
                                if (currentRoundThrowsList.size > 1) {
                                    throw2 =
                                        getStringNumberOfThrow(currentRoundThrowsList[1]) //create string from second throw in this round for this player
                                }
                                if (currentRoundThrowsList.isEmpty() && currentRound != 0 && !currentPlayer) { //if current player has not current round throw then take last throw
                                    val previousRoundThrowsList =
                                        lastThrowList.filter { it.currentRound == (currentRound - 1) }
                                    throw2 = if (previousRoundThrowsList.size > 1) {
                                        getStringNumberOfThrow(previousRoundThrowsList[1])
                                    } else {
                                        ""
                                    }
                                }
                                var throw3 = ""
                                if (currentRoundThrowsList.size > 2) {
                                    throw3 =
                                        getStringNumberOfThrow(currentRoundThrowsList[2]) //create string from third throw in this round for this player
                                }
                                if (currentRoundThrowsList.isEmpty() && currentRound != 0 && !currentPlayer) { //if current player has not current round throw then take last throw
                                    val previousRoundThrowsList =
                                        lastThrowList.filter { it.currentRound == (currentRound - 1) }
                                    throw3 = if (previousRoundThrowsList.size > 2) {
                                        getStringNumberOfThrow(previousRoundThrowsList[2])
                                    } else {
                                        ""
                                    }
                                }
                                // Marks per round: all marks on 15 to 20 and bull, including those
                                // past the third, divided by darts thrown and multiplied by 3.
                                // Example: 7 marks in 9 darts gives 7 / 9 × 3 ≈ 2.33.
                                var calculatedMpr =
                                    ((player.hits15Sum + player.hits16Sum + player.hits17Sum +
                                            player.hits18Sum + player.hits19Sum + player.hits20Sum +
                                            player.hits25Sum).toDouble() / lastThrowList.size) * 3
                                // A player with no darts yet gives 0 / 0, which is NaN for
                                // doubles, so the MPR is set to 0.
                                if (calculatedMpr.isNaN()) {
                                    calculatedMpr = 0.0
                                }
                                player.throw1 = throw1
                                player.throw2 = throw2
                                player.throw3 = throw3
                                player.dartThrows = lastThrowList.size
                                player.mpr = calculatedMpr
                            }
                        }
                    }
                    // Closed flags are shared by all entries, including players who have already
                    // won.
                    for (player in tempCricketPlayersList) {
                        player.isSection20Closed = closedSection20 //fill Closed section
                        player.isSection19Closed = closedSection19
                        player.isSection18Closed = closedSection18
                        player.isSection17Closed = closedSection17
                        player.isSection16Closed = closedSection16
                        player.isSection15Closed = closedSection15
                        player.isSection25Closed = closedSection25
                    }
                    cricketPlayersList = tempCricketPlayersList
                }
            }
        }
        // Publishes the list left by the last leg of the last set visited; toList makes a new list
        // holding the same player objects.
        updateCricketPlayers(cricketPlayersList.toList())
    }

    /**
     * Formats one dart for the round display: multiplier 2 gives "D20", 3 gives "T20", and 1 or
     * any other value gives the bare number, so a dart with both fields 0 reads "0".
     */
    private fun getStringNumberOfThrow(dartThrow: Throw): String {
        return when (dartThrow.multiplier) {
            1 -> {
                dartThrow.throwInt.toString()
            }

            2 -> {
                "D" + dartThrow.throwInt
            }

            3 -> {
                "T" + dartThrow.throwInt
            }

            else -> {
                dartThrow.throwInt.toString()
            }
        }
    }

    /**
     * Writes one dart to the repository on the IO dispatcher, leaving the id to the database
     * model's default. No state is touched here: the scoreboard and turn change only when the
     * collector in getAllThrowsByGameId receives the updated list.
     */
    fun addThrow(dartThrow: Throw) {
        viewModelScope.launch(Dispatchers.IO) {
            val throwToAddToDatabase = DbThrow(
                throwInt = dartThrow.throwInt,
                multiplier = dartThrow.multiplier,
                throwOverthrow = dartThrow.throwOverthrow,
                throwCheckInOverthrow = dartThrow.throwCheckInOverthrow,
                possibleCheckOut = dartThrow.possibleCheckOut,
                currentRound = dartThrow.currentRound,
                checkInPassed = dartThrow.checkInPassed,
                currentLeg = dartThrow.currentLeg,
                currentSet = dartThrow.currentSet,
                playerId = dartThrow.playerId,
                sumOFCorrectionsIfWinForLegsInCurrentSet = dartThrow.sumOFCorrectionsIfWinForLegsInCurrentSet,
                sumOFCorrectionsIfWinForSet = dartThrow.sumOFCorrectionsIfWinForSet,
                gameId = dartThrow.gameId
            )
            throwsRepository.addThrow(throwToAddToDatabase)
        }
    }

    /**
     * Removes a stored throw by id; as with addThrow, the screen catches up only through the next
     * throws emission.
     */
    private fun deleteThrow(throwToDelete: Throw) {
        viewModelScope.launch {
            throwsRepository.deleteThrowById(throwToDelete.id)
        }
    }

    /**
     * Chooses who throws next from the shared counters and the stats just published by
     * checkPointsAndHits, may schedule a bot dart, and finally reruns the scoring when any step
     * asked for it. It needs game.players to be non-empty, because the fallback below calls
     * first(), which throws NoSuchElementException on an empty list.
     */
    fun checkCurrentPlayer() {
        val playersList = _cricketUiState.value.game?.players ?: listOf()
        val correctPlayersStats = _cricketUiState.value.cricketPlayersList
        var currentRoundPlayerThrowsList = listOf<Throw>()
        var currentPlayerWinGame = false
        // Gathers whether the player at the current index has already won the game and how many
        // darts they have stored in the current round; throws are matched by player, leg and
        // round, not by set.
        if (currentPlayerIndex < playersList.size && playersList.isNotEmpty()) {
            val currentPlayer = playersList[currentPlayerIndex]
            val correctPlayerStats =
                correctPlayersStats.filter { it.player.id == currentPlayer.id } //current player stats in game
            if (correctPlayerStats.isNotEmpty()) {
                val player = correctPlayerStats.first()
                currentPlayerWinGame = player.gameWin
                val allCurrentPlayerThrowsList =
                    _cricketUiState.value.throwsList.filter { it.playerId == currentPlayer.id && it.currentLeg == currentLeg }
                currentRoundPlayerThrowsList =
                    allCurrentPlayerThrowsList.filter { it.currentRound == currentRound }
            }
        }
        // After a leg win the opener is not simply the next player: the index is derived from
        // counts of legs, sets and skipped finishers, wrapped by the number of players.
        if (legWin) {
            if (setWin) {
                // New set: its first player is currentSet plus the set correction, wrapped by
                // player count. Example with 3 players: entering set 4 with no correction gives 4
                // % 3 = 1.
                if (currentSet + sumOFCorrectionsIfWinForSet < playersList.size) {
                    currentPlayerIndex =
                        currentSet + sumOFCorrectionsIfWinForSet //new currentPlayerIndex is first player index in new set
                    checkHitsAndPointsOneMoreTime = true
                    checkIfPlayerWinGame()
                } else {
                    // When the index wraps and the player at the old index has already won the
                    // game, the round counter also moves on.
                    if (currentPlayerWinGame) {
                        currentRound++
                    }
                    currentPlayerIndex =
                        (currentSet + sumOFCorrectionsIfWinForSet) % playersList.size //new currentPlayerIndex is first player index in new set if next player won game
                    checkHitsAndPointsOneMoreTime = true
                    checkIfPlayerWinGame()
                }
                // Cleared only after the opener has been chosen, since checkIfPlayerWinGame,
                // called above, reads setWin to decide which correction to bump.
                setWin = false
            } else {
                // Total legs won in this set by all players, read from the stats just published.
                var legsWinSum = 0
                for (player in playersList) {
                    val correctPlayerStats = correctPlayersStats.filter { it.player.id == player.id }
                    if (correctPlayerStats.isNotEmpty()) {
                        legsWinSum += correctPlayerStats.first().legsWinInCurrentSet
                    }
                }
                // In the first set the opener is the number of legs won so far, wrapped. Example
                // with 2 players after 3 legs: 3 % 2 = 1.
                if (currentSet == 0) { //if it's first set then next player index = summ of legs won by players
                    if (legsWinSum < playersList.size) {
                        currentPlayerIndex = legsWinSum
                        checkHitsAndPointsOneMoreTime = true
                        checkIfPlayerWinGame()
                    } else {
                        currentPlayerIndex = legsWinSum % playersList.size
                        checkHitsAndPointsOneMoreTime = true
                        checkIfPlayerWinGame()
                    }
                } else {
                    // Later sets shift the rotation by the set number and both corrections.
                    // Example with 3 players in set 1, no corrections and 2 legs won: 1 + 0 + 2 +
                    // 0 = 3, and 3 % 3 = 0.
                    val newIndex = currentSet + sumOFCorrectionsIfWinForSet + legsWinSum +
                            sumOFCorrectionsIfWinForLegsInCurrentSet
                    //else then next player index = currentSet + players who won game + sum of legs won by players + sum of correction if win (because can be more legs in current set than in other sets)
                    if (newIndex < playersList.size) {
                        currentPlayerIndex =
                            newIndex
                        checkHitsAndPointsOneMoreTime = true
                        checkIfPlayerWinGame()
                    } else {
                        currentPlayerIndex =
                            newIndex % playersList.size
                        checkHitsAndPointsOneMoreTime = true
                        checkIfPlayerWinGame()
                    }
                }
            }
            // Cleared after the opener is chosen for the same reason as setWin above.
            legWin = false
        } else {
            // Without a leg win the turn passes only after three darts in the current round; past
            // the last player the round counter rises and play returns to index 0.
            if (currentRoundPlayerThrowsList.size == 3) { //if current player finished his round change it
                currentPlayerIndex++
                checkHitsAndPointsOneMoreTime = true
                if (currentPlayerIndex >= playersList.size) {
                    currentRound++
                    currentPlayerIndex = 0
                }
                checkIfPlayerWinGame()
            }
        }

        // Runs again in every case: once play has been continued it moves an index that lands on a
        // finished player past them, and an index outside the list starts a new round at 0.
        checkIfPlayerWinGame()

        // An out-of-range index falls back to the first player for the bot check only;
        // currentPlayerIndex itself is not changed.
        val currentPlayer =
            if (currentPlayerIndex < playersList.size && playersList.isNotEmpty()) {
                playersList[currentPlayerIndex]
            } else {
                playersList.first()
            }

        val correctPlayerStats =
            correctPlayersStats.filter { it.player.id == currentPlayer.id } //current player stats in game
        if (correctPlayerStats.isNotEmpty()) {
            currentPlayerWinGame = correctPlayerStats.first().gameWin
        }
        // The bot's turn is only scheduled here; its dart is drawn and written later by
        // checkDartBot, which repeats the turn checks after its own wait.
        if (currentPlayer.level != 0) { //if it is not real players(level > 0)
            val currentTime = System.currentTimeMillis()
            if (returnButtonWasPressedForDelay) { //check if return button was pressed and we need to correct delay value
                returnButtonWasPressedForDelay = false
                // Two returns less than 1.5 seconds apart hold the bot for 3 more seconds, 4.5
                // seconds in all with checkDartBot's own wait; the index is captured so the dart
                // is dropped if the turn has moved by then.
                if (currentTime < delayOfReturnButtonForDartBot + 1500) { //if return button was pressed again within 1.5 seconds
                    val indexBeforeDelay = currentPlayerIndex
                    viewModelScope.launch {
                        delay(3000) //adding new random throw after 3 seconds
                        checkDartBot(indexBeforeDelay)
                    }
                } else {
                    viewModelScope.launch { //adding new throw for dartBot without extra delay
                        checkDartBot(currentPlayerIndex)
                    }
                }
                // Remembers this return so the next one can be compared against it.
                delayOfReturnButtonForDartBot = currentTime
            } else {
                Log.d(
                    "TEST:",
                    "gameIsFinished: ${_cricketUiState.value.gameIsFinished}, currentPlayerWinGame: $currentPlayerWinGame, " +
                            "gameIsPaused: $gameIsPaused"
                )
                // Outside the return path the bot is scheduled only while the game is running, not
                // paused, no finisher dialog is open and the current player has not already won.
                if (!_cricketUiState.value.gameIsFinished && !currentPlayerWinGame && !gameIsPaused && !_cricketUiState.value.isShowingFirstPlayerFinishedGameDialog) {
                    viewModelScope.launch {
                        checkDartBot(currentPlayerIndex)
                    }
                }
            }
        } else {
            // A human turn lowers the bot flag.
            dartBotIsActive = false
        }

        // The rerun reads throwsList from state and publishes stats built with the counters chosen
        // above, so the round display and MPR match the new current player.
        if (checkHitsAndPointsOneMoreTime) {
            checkHitsAndPointsOneMoreTime = false
            checkPointsAndHits(_cricketUiState.value.throwsList)
        }
    }

    /**
     * Runs in a coroutine launched by checkCurrentPlayer. It waits 1.5 seconds, then throws only
     * if the player at the index is still a bot and the index still equals the one it was
     * scheduled for, so a turn changed by an undo or another emission during the wait drops this
     * dart.
     */
    private suspend fun checkDartBot(scheduledPlayerIndex: Int) {
        val playersList = _cricketUiState.value.game?.players ?: emptyList()
        val currentPlayer =
            if (currentPlayerIndex < playersList.size && playersList.isNotEmpty()) {
                playersList[currentPlayerIndex]
            } else {
                playersList.first()
            }
        if (currentPlayer.level != 0) { //if it is dartbot :)
            dartBotIsActive = true
            delay(1500)
            val currentPlayerForDelay =
                if (currentPlayerIndex < playersList.size && playersList.isNotEmpty()) {
                    playersList[currentPlayerIndex]
                } else {
                    playersList.first()
                } //recheck the current player for situations then dartBot won game then current player index will equal to first player, but with delay can be any player
            if (currentPlayerForDelay.level != 0 && currentPlayerIndex == scheduledPlayerIndex) {
                val level = currentPlayer.level
                // Levels 1, 2 and 3 map to EASY, NORMAL and HARD; any other non-zero level plays
                // as EASY.
                val dartBotLevel = when (level) {
                    1 -> DartBotLevel.EASY
                    2 -> DartBotLevel.NORMAL
                    3 -> DartBotLevel.HARD
                    else -> DartBotLevel.EASY
                }
                if (currentPlayerIndex < playersList.size && playersList.isNotEmpty() && currentPlayerIndex >= 0) {
                    val currentUser = playersList[currentPlayerIndex]
                    // The dart is drawn before the checks below, so a draw can be discarded.
                    val randomThrow = getRandomThrow(// get random throw for bot
                        dartBotLevel, currentUser
                    )
                    // A dart is written only when nothing blocks play; isAddingThrowToDatabase
                    // stops a second scheduled bot coroutine from writing while the first dart is
                    // pending, and it stays raised until the collector has processed the new list.
                    if (!gameIsPaused && !isAddingThrowToDatabase && !_cricketUiState.value.gameIsFinished && !_cricketUiState.value.isShowingFirstPlayerFinishedGameDialog) {
                        dartBotPlayDartThrowSound = true
                        isAddingThrowToDatabase = true
                        // The dart is stamped with the live counters and corrections, so a later
                        // restore from it returns to the same position; the check-in and overthrow
                        // fields get fixed values, as nothing in this scoring reads them. A
                        // missing game id becomes 0.
                        val newThrow = Throw(
                            throwInt = randomThrow.dartThrow,
                            multiplier = randomThrow.multiplier,
                            throwOverthrow = 0,
                            throwCheckInOverthrow = 0,
                            possibleCheckOut = 0,
                            currentRound = currentRound,
                            checkInPassed = true,
                            currentLeg = currentLeg,
                            currentSet = currentSet,
                            playerId = currentUser.id,
                            sumOFCorrectionsIfWinForLegsInCurrentSet = sumOFCorrectionsIfWinForLegsInCurrentSet,
                            sumOFCorrectionsIfWinForSet = sumOFCorrectionsIfWinForSet,
                            gameId = _cricketUiState.value.game?.id ?: 0
                        )
                        addThrow(newThrow)
                    }
                }
            }
        }
    }

    /**
     * Moves currentPlayerIndex past players who have already won, but only once play was continued
     * after a finish; the recursion repeats until the index lands on a player still playing, runs
     * off the end, or the game is marked finished.
     */
    fun checkIfPlayerWinGame() {
        val playersList = _cricketUiState.value.game?.players ?: listOf()
        val correctPlayersStats = _cricketUiState.value.cricketPlayersList

        if (currentPlayerIndex >= 0 && currentPlayerIndex < playersList.size) {
            val currentPlayer = playersList[currentPlayerIndex]
            val correctPlayerStats =
                correctPlayersStats.filter { it.player.id == currentPlayer.id } //get correct player from list of correct players stats
            if (correctPlayerStats.isNotEmpty()) {
                val player = correctPlayerStats.first()
                // Skipping a finished player at a leg or set handover is counted in the
                // corrections, so later openers computed in checkCurrentPlayer include the skip: a
                // set handover bumps the set correction and restarts the leg correction, a leg
                // handover bumps the leg correction.
                if (player.gameWin && continueGameWasPressed) { //check if current player won game, we move index to next player
                    currentPlayerIndex++
                    if (legWin) {
                        if (setWin) {
                            sumOFCorrectionsIfWinForSet++
                            sumOFCorrectionsIfWinForLegsInCurrentSet = 0
                        } else {
                            sumOFCorrectionsIfWinForLegsInCurrentSet++
                        }
                    }
                    // The recursion stops once the game is marked finished, even if more finished
                    // players follow.
                    if (!_cricketUiState.value.gameIsFinished) {
                        checkIfPlayerWinGame() //check one more time because maybe next too won the game
                    }
                }
            }
        } else {
            // Any index outside the player list, including one past the last player or a negative
            // one, starts a new round at index 0 and asks for a rerun of the scoring.
            currentRound++
            currentPlayerIndex = 0
            checkHitsAndPointsOneMoreTime = true
            // The stats list keeps game order, so its first entry is the player now at index 0; if
            // that player already won, the check recurses to skip them. This branch does not look
            // at continueGameWasPressed.
            if (playersList.isNotEmpty() && correctPlayersStats.isNotEmpty() && correctPlayersStats.first().gameWin && !_cricketUiState.value.gameIsFinished) {
                checkIfPlayerWinGame()
            }
        }
    }

    /**
     * Draws a bot dart for the given player from the stats currently in state. A roll from 0 to
     * 100, which has 101 equal values, picks either the default miss or one of three candidate
     * lists, and then one candidate at random from that list.
     */
    fun getRandomThrow(level: DartBotLevel, currentPlayer: Player): PossibleThrow {
        val number = (0..100).random() //get number for chance of multiplier
        val tripleThrowsList = ArrayList<PossibleThrow>()
        val doubleThrowsList = ArrayList<PossibleThrow>()
        val singleThrowsList = ArrayList<PossibleThrow>()
        // Uses the last published stats; before the first throw of a game that list is empty, so
        // the player is not found and the fallback at the end is returned.
        val correctPlayers = _cricketUiState.value.cricketPlayersList

        val correctPlayer = correctPlayers.filter {
            it.player.id == currentPlayer.id
        }
        if (correctPlayer.isNotEmpty()) {
            val player = correctPlayer.first()
            // Each section goes into every list three times while the player has 2 or fewer marks
            // on it and once after that, so open sections are three times as likely per list; with
            // only 20 closed, 20 is 1 of 19 entries in each list.
            if (player.hits25Sum > 2) { //creating list of possible throws for multiplier
                doubleThrowsList.add(PossibleThrow(2, 25))
                singleThrowsList.add(PossibleThrow(1, 25))
                tripleThrowsList.add(PossibleThrow(1, 25))
            } else {
                doubleThrowsList.add(PossibleThrow(2, 25))
                doubleThrowsList.add(PossibleThrow(2, 25))
                doubleThrowsList.add(PossibleThrow(2, 25))
                singleThrowsList.add(PossibleThrow(1, 25))
                singleThrowsList.add(PossibleThrow(1, 25))
                singleThrowsList.add(PossibleThrow(1, 25))
                tripleThrowsList.add(PossibleThrow(1, 25))
                tripleThrowsList.add(PossibleThrow(1, 25))
                tripleThrowsList.add(PossibleThrow(1, 25))
            }
            if (player.hits20Sum > 2) { //creating list of possible throws
                tripleThrowsList.add(PossibleThrow(1, 20))
                singleThrowsList.add(PossibleThrow(2, 20))
                doubleThrowsList.add(PossibleThrow(3, 20))
            } else {
                tripleThrowsList.add(PossibleThrow(1, 20))
                tripleThrowsList.add(PossibleThrow(1, 20))
                tripleThrowsList.add(PossibleThrow(1, 20))
                singleThrowsList.add(PossibleThrow(2, 20))
                singleThrowsList.add(PossibleThrow(2, 20))
                singleThrowsList.add(PossibleThrow(2, 20))
                doubleThrowsList.add(PossibleThrow(3, 20))
                doubleThrowsList.add(PossibleThrow(3, 20))
                doubleThrowsList.add(PossibleThrow(3, 20))
            }
            if (player.hits19Sum > 2) {
                tripleThrowsList.add(PossibleThrow(1, 19))
                singleThrowsList.add(PossibleThrow(2, 19))
                doubleThrowsList.add(PossibleThrow(3, 19))
            } else {
                tripleThrowsList.add(PossibleThrow(1, 19))
                tripleThrowsList.add(PossibleThrow(1, 19))
                tripleThrowsList.add(PossibleThrow(1, 19))
                singleThrowsList.add(PossibleThrow(2, 19))
                singleThrowsList.add(PossibleThrow(2, 19))
                singleThrowsList.add(PossibleThrow(2, 19))
                doubleThrowsList.add(PossibleThrow(3, 19))
                doubleThrowsList.add(PossibleThrow(3, 19))
                doubleThrowsList.add(PossibleThrow(3, 19))
            }
            if (player.hits18Sum > 2) {
                tripleThrowsList.add(PossibleThrow(1, 18))
                singleThrowsList.add(PossibleThrow(2, 18))
                doubleThrowsList.add(PossibleThrow(3, 18))
            } else {
                tripleThrowsList.add(PossibleThrow(1, 18))
                tripleThrowsList.add(PossibleThrow(1, 18))
                tripleThrowsList.add(PossibleThrow(1, 18))
                singleThrowsList.add(PossibleThrow(2, 18))
                singleThrowsList.add(PossibleThrow(2, 18))
                singleThrowsList.add(PossibleThrow(2, 18))
                doubleThrowsList.add(PossibleThrow(3, 18))
                doubleThrowsList.add(PossibleThrow(3, 18))
                doubleThrowsList.add(PossibleThrow(3, 18))
            }
            if (player.hits17Sum > 2) {
                tripleThrowsList.add(PossibleThrow(1, 17))
                singleThrowsList.add(PossibleThrow(2, 17))
                doubleThrowsList.add(PossibleThrow(3, 17))
            } else {
                tripleThrowsList.add(PossibleThrow(1, 17))
                tripleThrowsList.add(PossibleThrow(1, 17))
                tripleThrowsList.add(PossibleThrow(1, 17))
                singleThrowsList.add(PossibleThrow(2, 17))
                singleThrowsList.add(PossibleThrow(2, 17))
                singleThrowsList.add(PossibleThrow(2, 17))
                doubleThrowsList.add(PossibleThrow(3, 17))
                doubleThrowsList.add(PossibleThrow(3, 17))
                doubleThrowsList.add(PossibleThrow(3, 17))
            }
            if (player.hits16Sum > 2) {
                tripleThrowsList.add(PossibleThrow(1, 16))
                singleThrowsList.add(PossibleThrow(2, 16))
                doubleThrowsList.add(PossibleThrow(3, 16))
            } else {
                tripleThrowsList.add(PossibleThrow(1, 16))
                tripleThrowsList.add(PossibleThrow(1, 16))
                tripleThrowsList.add(PossibleThrow(1, 16))
                singleThrowsList.add(PossibleThrow(2, 16))
                singleThrowsList.add(PossibleThrow(2, 16))
                singleThrowsList.add(PossibleThrow(2, 16))
                doubleThrowsList.add(PossibleThrow(3, 16))
                doubleThrowsList.add(PossibleThrow(3, 16))
                doubleThrowsList.add(PossibleThrow(3, 16))
            }
            if (player.hits15Sum > 2) {
                tripleThrowsList.add(PossibleThrow(1, 15))
                singleThrowsList.add(PossibleThrow(2, 15))
                doubleThrowsList.add(PossibleThrow(3, 15))
            } else {
                tripleThrowsList.add(PossibleThrow(1, 15))
                tripleThrowsList.add(PossibleThrow(1, 15))
                tripleThrowsList.add(PossibleThrow(1, 15))
                singleThrowsList.add(PossibleThrow(2, 15))
                singleThrowsList.add(PossibleThrow(2, 15))
                singleThrowsList.add(PossibleThrow(2, 15))
                doubleThrowsList.add(PossibleThrow(3, 15))
                doubleThrowsList.add(PossibleThrow(3, 15))
                doubleThrowsList.add(PossibleThrow(3, 15))
            }
            var possibleThrow = PossibleThrow(0, 0) //miss by default

            when (level) { //choice multiplier
                // EASY bands: 56 of the 101 values keep the miss, about 55%, 30 go to
                // tripleThrowsList, 10 to singleThrowsList and 5 to doubleThrowsList.
                DartBotLevel.EASY -> {
                    if (number in 0..55) {
                    } else if (number in 56..85) {
                        possibleThrow = tripleThrowsList.random()
                    } else if (number in 86..95) {
                        possibleThrow = singleThrowsList.random()
                    } else if (number in 96..100) {
                        possibleThrow = doubleThrowsList.random()
                    }
                }

                // NORMAL bands: 41 values miss, about 41%, 30 go to tripleThrowsList, 25 to
                // singleThrowsList and 5 to doubleThrowsList.
                DartBotLevel.NORMAL -> {
                    if (number in 0..40) {
                    } else if (number in 41..70) {
                        possibleThrow = tripleThrowsList.random()
                    } else if (number in 71..95) {
                        possibleThrow = singleThrowsList.random()
                    } else if (number in 96..100) {
                        possibleThrow = doubleThrowsList.random()
                    }
                }

                // HARD bands: 21 values miss, about 21%, 30 go to tripleThrowsList, 25 to
                // singleThrowsList and 25 to doubleThrowsList.
                DartBotLevel.HARD -> {
                    if (number in 0..20) {
                    } else if (number in 21..50) {
                        possibleThrow = tripleThrowsList.random()
                    } else if (number in 51..75) {
                        possibleThrow = singleThrowsList.random()
                    } else if (number in 76..100) {
                        possibleThrow =
                            doubleThrowsList.random()
                    }
                }
            }
            return possibleThrow
        }
        // Player missing from the stats: the bot gets the same zero dart as a miss.
        return PossibleThrow(0, 0)
    }

    /**
     * Multiplier toggles held in state; the collector switches both off after each throw list it
     * processes.
     */
    fun pressDoubleButton(isPressed: Boolean) {
        _cricketUiState.update { it.copy(doubleButtonIsPressed = isPressed) }
    }

    fun pressTripleButton(isPressed: Boolean) {
        _cricketUiState.update { it.copy(tripleButtonIsPressed = isPressed) }
    }

    /**
     * Undo for the newest throw: the flags are raised before the delete, so the resulting emission
     * restores the counters from the new newest throw and checkCurrentPlayer applies the return
     * pacing to a bot. With no throws nothing happens.
     */
    fun returnButtonWasClicked() {
        val throwsList = _cricketUiState.value.throwsList
        if(throwsList.isNotEmpty()) {
            val lastThrow = throwsList.last()
            returnButtonWasPressed = true
            returnButtonWasPressedForDelay = true
            deleteThrow(lastThrow)
        }
    }

    /**
     * Shown by checkPointsAndHits when a player finishes while others are still playing; while it
     * is open, checkCurrentPlayer and checkDartBot hold back the bot.
     */
    fun showFirstPlayerFinishedGameDialog(show: Boolean) {
        _cricketUiState.update {
            it.copy(isShowingFirstPlayerFinishedGameDialog = show)
        }
    }
    /**
     * Replaces the whole stats list; in this class checkPointsAndHits calls it once per scoring
     * pass.
     */
    fun updateCricketPlayers(cricketPlayersList: List<CricketPlayer>) {
        _cricketUiState.update {
            it.copy(cricketPlayersList = cricketPlayersList)
        }
    }
    /**
     * Sets the finished flag and the dialog flag in one update; checkPointsAndHits passes false
     * for the dialog when the game ends.
     */
    fun updateGameIsFinished(gameIsFinished: Boolean, showFirsPlayerFinishedGameDialog: Boolean) {
        _cricketUiState.update {
            it.copy(isShowingFirstPlayerFinishedGameDialog = showFirsPlayerFinishedGameDialog, gameIsFinished = gameIsFinished)
        }
    }
}
