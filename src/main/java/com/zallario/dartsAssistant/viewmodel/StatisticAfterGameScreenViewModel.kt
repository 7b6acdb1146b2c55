/*
 * Loads one stored game with its throws and turns them into a finishing order and per-player
 * statistics for the after-game screen. getLastGame reads the game and puts it into the UI state,
 * then collects the game's throws. Every emission is mapped to model throws and handed to the
 * cricket or X01 calculation picked by the stored game mode, and both resulting lists are written
 * back into the same state. The calculations live in the companion object: the cricket path
 * replays every throw leg by leg to rebuild marks, points and wins, while the X01 path sums scores
 * per round and per leg. deleteGame removes the stored game by its id.
 */
package com.zallario.dartsAssistant.viewmodel

import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zallario.dartsAssistant.compose.screen.CricketMode
import com.zallario.dartsAssistant.compose.screen.CricketPointsMode
import com.zallario.dartsAssistant.compose.screen.GameMode
import com.zallario.dartsAssistant.compose.screen.SetLegMode
import com.zallario.dartsAssistant.compose.screen.checkIfPlayerWinGame
import com.zallario.dartsAssistant.compose.screen.getLegsWinInSetForPlayer
import com.zallario.dartsAssistant.compose.screen.getPlaceForPlayerForCricket
import com.zallario.dartsAssistant.compose.screen.getPlaceForPlayerX01
import com.zallario.dartsAssistant.compose.screen.getSetsWinForPlayer
import com.zallario.dartsAssistant.compose.screen.getThrowsCounterForAverage
import com.zallario.dartsAssistant.compose.state.StatisticAfterGameUIState
import com.zallario.dartsAssistant.constants.Constants
import com.zallario.dartsAssistant.db.model.Player
import com.zallario.dartsAssistant.model.CricketPlayer
import com.zallario.dartsAssistant.model.FinishPlayer
import com.zallario.dartsAssistant.model.Game
import com.zallario.dartsAssistant.model.HitsInSectorForChart
import com.zallario.dartsAssistant.model.PlayerStatistic
import com.zallario.dartsAssistant.model.Throw
import com.zallario.dartsAssistant.repository.GamesRepoInterface
import com.zallario.dartsAssistant.repository.ThrowsRepoInterface
import com.zallario.dartsAssistant.util.logThis
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Hilt injects the games and throws repositories and the SavedStateHandle, which carries this
 * screen's navigation arguments. State is exposed through one StateFlow. It is filled in two steps
 * by getLastGame: first the game, then the lists derived from its throws.
 */
@HiltViewModel
class StatisticAfterGameScreenViewModel @Inject constructor(
    private val gamesRepository: GamesRepoInterface,
    private val throwsRepository: ThrowsRepoInterface,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Required navigation argument. checkNotNull throws IllegalStateException during construction
     * if it is absent. It is kept as a String and parsed at each use, where a non-numeric value
     * becomes 0.
     */
    private val gameId: String = checkNotNull(savedStateHandle["gameId"])
    /**
     * Also required, so the ViewModel cannot be built without it. It is exposed unchanged and
     * never read inside this class.
     */
    val previousScreenRoute: String = checkNotNull(savedStateHandle["previousScreenRoute"])

    init {
        // Property initializers and init blocks run in declaration order, so both gameId and
        // previousScreenRoute are already set when this logs them.
        logThis("StatisticAfterGameScreenViewModel init $this previousScreenRoute: $previousScreenRoute, gameId: $gameId")
    }

    /**
     * Only this class writes the state. getLastGame sets game, and getAllThrowsByGameId sets
     * finishPlayersList and playerStatisticList. The rest keeps the defaults of
     * StatisticAfterGameUIState().
     */
    private val _statisticAfterGameUIState = MutableStateFlow(StatisticAfterGameUIState())
    /**
     * Read-only view for the UI, so callers cannot push state themselves.
     */
    val statisticAfterGameUIState: StateFlow<StatisticAfterGameUIState> =
        _statisticAfterGameUIState.asStateFlow()

    /**
     * Runs in viewModelScope on its default dispatcher, so the delete is dropped if the ViewModel
     * is cleared first. Nothing in this class updates the UI state afterwards.
     */
    fun deleteGame() {
        viewModelScope.launch {
            // An id that does not parse becomes 0. The guard below then skips the repository call,
            // and it also skips any id that is zero or negative.
            val gameIdLong = gameId.toLongOrNull() ?: 0
            if (gameIdLong > 0) {
                gamesRepository.deleteGameById(gameIdLong)
            }
        }
    }

    /**
     * Suspends for as long as the repository flow keeps emitting. Each emitted list triggers a
     * full recalculation. The game mode and settings are read from the UI state, so the game must
     * already be stored there before this is called, which getLastGame ensures.
     */
    private suspend fun getAllThrowsByGameId(gameId: Long) {
        // Each emission carries the whole throw list of the game. The statistics are rebuilt from
        // scratch instead of being updated incrementally.
        throwsRepository.getAllThrowsByGameId(gameId).collect { listThrowDb ->
            val allThrows = listThrowDb.map {
                // Copies every database column into the model Throw one to one. The list order is
                // kept as delivered, and the cricket replay below depends on that order.
                Throw(
                    id = it.id,
                    throwInt = it.throwInt,
                    multiplier = it.multiplier,
                    throwOverthrow = it.throwOverthrow,
                    throwCheckInOverthrow = it.throwCheckInOverthrow,
                    possibleCheckOut = it.possibleCheckOut,
                    currentRound = it.currentRound,
                    checkInPassed = it.checkInPassed,
                    currentLeg = it.currentLeg,
                    currentSet = it.currentSet,
                    playerId = it.playerId,
                    sumOFCorrectionsIfWinForLegsInCurrentSet = it.sumOFCorrectionsIfWinForLegsInCurrentSet,
                    sumOFCorrectionsIfWinForSet = it.sumOFCorrectionsIfWinForSet,
                    gameId = it.gameId
                )
            }
            // Debug log of how many throws this emission holds.
            Log.d("allThrows", allThrows.size.toString())
            // Only the exact string "CRICKET" selects the cricket path. Any other mode, or a game
            // still null in state, goes to the X01 calculation.
            val (players, playersStatistics) = if (_statisticAfterGameUIState.value.game?.gameMode == "CRICKET") {
                calculateCricketStatistic(
                    throwsList = allThrows,
                    game = _statisticAfterGameUIState.value.game
                )
            } else {
                // X01 path: ranking plus per-player scoring statistics, with the same pair shape
                // as the cricket path so the update below is shared.
                calculateStatistic(
                    throwsList = allThrows,
                    game = _statisticAfterGameUIState.value.game
                )
            }
            // copy replaces only the two derived lists, so the game stored earlier by getLastGame
            // stays in place.
            _statisticAfterGameUIState.update { currentUiState ->
                currentUiState.copy(
                    finishPlayersList = players,
                    playerStatisticList = playersStatistics
                )
            }

        }
    }

    /**
     * Entry point for the screen. It loads the game, publishes it, then starts collecting its
     * throws, all in one coroutine on the IO dispatcher. The statistics calculation therefore also
     * runs off the main thread.
     */
    fun getLastGame() {
        viewModelScope.launch(Dispatchers.IO) {
            // A non-numeric id becomes 0 and is still passed to getGame. What the repository
            // returns for 0 is decided there.
            val gameIdLong: Long = gameId.toLongOrNull() ?: 0
            val gameDb = gamesRepository.getGame(gameIdLong)
            // Maps the database record field by field into the model Game. players, legs, sets,
            // points and the mode strings are the inputs every calculation below reads.
            val game = Game(
                id = gameDb.id,
                players = gameDb.players,
                sets = gameDb.sets,
                legs = gameDb.legs,
                setLegMode = gameDb.setLegMode,
                checkOutMode = gameDb.checkOutMode,
                checkInMode = gameDb.checkInMode,
                gameMode = gameDb.gameMode,
                points = gameDb.points,
                status = gameDb.status,
                date = gameDb.date
            )
            // The game is published before the throws are collected. The mode check and all
            // calculations in getAllThrowsByGameId read the game from this state, so this order
            // must be kept.
            _statisticAfterGameUIState.update { currentUiState ->
                currentUiState.copy(
                    game = game
                )
            }
            // Does not return while the throws flow stays open, so this coroutine lives until
            // viewModelScope is cancelled. Each further call to getLastGame launches another
            // collector.
            getAllThrowsByGameId(gameDb.id)
        }
    }

    // The statistics below only read their arguments, so the all-time statistics reuse them per game.
    companion object {
    // cricket ========================================================================

    private fun getCricketPlayers(throwsList: List<Throw>, game: Game?): List<CricketPlayer> {
        // Replays the throws set by set and leg by leg to rebuild the cricket board. Each
        // CricketPlayer record holds marks per sector (15 to 20 and 25), points, closed-sector
        // flags and win tallies. The result is the list left after the last replayed leg. It is
        // empty when there are no throws or the game has no players.
        var cricketPlayersList: List<CricketPlayer> = listOf()
        // Distinct set numbers in order of first appearance, so sets are replayed in the order
        // they were thrown, not in numeric order.
        val sets = mutableListOf<Int>()
        throwsList.forEach {
            if (!sets.contains(it.currentSet)) sets.add(it.currentSet)
        }
        // leg and set currently being played while the throws are replayed
        var legCounter = 0
        // Both counters start at 0. They advance only when a leg matching both of them is won.
        var setCounter = 0
        // For each set, its throws are split by leg. The records from the previous leg seed the
        // next one.
        sets.forEach { s ->
            val throwsInSet = throwsList.filter { it.currentSet == s }
            // Distinct leg numbers of this set in first-appearance order.
            val legs = mutableListOf<Int>()
            throwsInSet.forEach { t ->
                if (!legs.contains(t.currentLeg)) legs.add(t.currentLeg)
            }
            // If no throw in this set carries the current legCounter, it is appended so that leg
            // still gets an iteration. With no throws, that iteration only rebuilds the records:
            // marks and points are zeroed, and the win tallies carry forward.
            if (!legs.contains(legCounter)) legs.add(legCounter)
            legs.forEach { l ->
                val throwsInLeg = throwsInSet.filter { it.currentLeg == l }
                // When the game has no players, nothing below runs, cricketPlayersList stays as it
                // was, and with no earlier leg the result is empty.
                val playersList: List<Player> = game?.players ?: listOf()
                val resultCricketPlayerList = mutableListOf<CricketPlayer>()
                if (playersList.isNotEmpty()) {
                    // Every leg after the first starts from the previous leg's records. Only
                    // setsWin, legsWinInCurrentSet, gameWin and place carry over. Marks, points,
                    // closed flags, dart count, mpr and throw texts reset to zero or empty.
                    if (cricketPlayersList.isNotEmpty()) {
                        cricketPlayersList.forEach {
                            resultCricketPlayerList.add(
                                CricketPlayer(
                                    player = it.player,
                                    hits15Sum = 0,
                                    hits16Sum = 0,
                                    hits17Sum = 0,
                                    hits18Sum = 0,
                                    hits19Sum = 0,
                                    hits20Sum = 0,
                                    hits25Sum = 0,
                                    points = 0,
                                    isSection20Closed = false,
                                    isSection19Closed = false,
                                    isSection18Closed = false,
                                    isSection17Closed = false,
                                    isSection16Closed = false,
                                    isSection15Closed = false,
                                    isSection25Closed = false,
                                    setsWin = it.setsWin,
                                    legsWinInCurrentSet = it.legsWinInCurrentSet,
                                    gameWin = it.gameWin,
                                    place = it.place,
                                    dartThrows = 0,
                                    mpr = 0.0,
                                    throw1 = "",
                                    throw2 = "",
                                    throw3 = ""
                                )
                            )
                        }
                    } else {
                        // The first built leg creates one zeroed record per game player, with no
                        // sets, legs, win or place.
                        playersList.forEach {
                            resultCricketPlayerList.add(
                                CricketPlayer(
                                    player = it,
                                    hits15Sum = 0,
                                    hits16Sum = 0,
                                    hits17Sum = 0,
                                    hits18Sum = 0,
                                    hits19Sum = 0,
                                    hits20Sum = 0,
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
                                    throw3 = ""
                                ),
                            )
                        }
                    }
                    // The points setting is stored as text and matched against the enum titles. An
                    // unknown or missing value counts as points ON.
                    val cricketPoints: CricketPointsMode = when (game?.points) {
                        CricketPointsMode.ON.title -> {
                            CricketPointsMode.ON
                        }

                        CricketPointsMode.OFF.title -> {
                            CricketPointsMode.OFF
                        }

                        else -> {
                            CricketPointsMode.ON
                        }
                    }
                    // checkOutMode decides who receives surplus points. Anything not matching a
                    // title falls back to NORMAL.
                    val checkOutMode: CricketMode = when (game?.checkOutMode) {
                        CricketMode.NORMAL.title -> {
                            CricketMode.NORMAL
                        }

                        CricketMode.CUT_THROAT.title -> {
                            CricketMode.CUT_THROAT
                        }

                        else -> {
                            CricketMode.NORMAL
                        }
                    }
                    // Selects how the legs and sets targets are read. An unknown value is treated
                    // as FIRST_TO.
                    val setLegMode: SetLegMode = when (game?.setLegMode) {
                        SetLegMode.FIRST_TO.title -> {
                            SetLegMode.FIRST_TO
                        }

                        SetLegMode.BEST_OF.title -> {
                            SetLegMode.BEST_OF
                        }

                        else -> {
                            SetLegMode.FIRST_TO
                        }
                    }
                    // Kept as text here. They are parsed only when a leg is won, and a missing or
                    // non-numeric value becomes 0 there.
                    val legsCount = game?.legs ?: ""
                    val setCount = game?.sets ?: ""
                    // Throws within the leg are applied in list order. Points depend on everyone's
                    // marks at the moment of each throw, so reordering would change the result.
                    throwsInLeg.forEach { t ->
                        val currentPlayerCricketStatistics =
                            resultCricketPlayerList.filter { player -> player.player.id == t.playerId }
                        // A throw whose playerId matches no record is skipped entirely: no marks,
                        // no points, no win check.
                        if (currentPlayerCricketStatistics.isNotEmpty()) {
                            // Both names take first() of the same filtered list, so they refer to
                            // one object. Changes made through newPlayer are visible through
                            // currentPlayer. That is why each sector branch tests marks before its
                            // increment at the end of the branch.
                            var currentPlayer = currentPlayerCricketStatistics.first()
                            val newPlayer = currentPlayerCricketStatistics.first()
                            // Only 15 to 20 and 25 change marks or points. Any other throwInt,
                            // including 0, still reaches the leg-win check below with unchanged
                            // values.
                            when (t.throwInt) {
                                15 -> {
                                    // Points are possible only when this dart takes the sector's
                                    // marks past three. The closed flags are computed only after
                                    // all throws of a leg, so during the replay of a leg they are
                                    // still false from the record's construction.
                                    if (currentPlayer.hits15Sum + t.multiplier > 3 && !currentPlayer.isSection15Closed) {
                                        if (cricketPoints == CricketPointsMode.ON) {
                                            // Only the marks above three score. From 2 marks, a
                                            // triple 15 gives (2 + 3 - 3) × 15 = 30. From 3 or
                                            // more marks, the full multiplier scores: a double 15
                                            // gives 2 × 15 = 30.
                                            val pointsToAdd =
                                                if (currentPlayer.hits15Sum < 3) {
                                                    (currentPlayer.hits15Sum + t.multiplier - 3) * t.throwInt
                                                } else {
                                                    t.multiplier * t.throwInt
                                                }
                                            // In NORMAL the thrower scores only if at least one
                                            // other player still in the game has fewer than three
                                            // marks on this sector. The flag starts true, and any
                                            // such player clears it.
                                            if (checkOutMode == CricketMode.NORMAL) {
                                                var isWinWithPlayerOnAllSector: Boolean = true
                                                resultCricketPlayerList.forEach {
                                                    if (!it.gameWin && it.hits15Sum < 3 && it.player.id != newPlayer.player.id) {
                                                        isWinWithPlayerOnAllSector = false
                                                    }
                                                }
                                                // When every other active player has three marks,
                                                // the surplus is not added, so scoring on a sector
                                                // everyone holds gains nothing.
                                                if (!isWinWithPlayerOnAllSector) {
                                                    newPlayer.points =
                                                        newPlayer.points + pointsToAdd
                                                }
                                            } else if (checkOutMode == CricketMode.CUT_THROAT) {
                                                // In CUT_THROAT the thrower's points stay unchanged.
                                                // The same surplus is added to every other player
                                                // who has not won and has fewer than three marks on
                                                // 15, so lower totals are better in this mode.
                                                resultCricketPlayerList.forEach { player ->
                                                    if (player.player.id != newPlayer.player.id && !player.gameWin && player.hits15Sum < 3) {
                                                        player.points = player.points + pointsToAdd
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Marks are added without a cap, so the stored sum can go
                                    // above three. For example, 3 marks plus a triple make 6.
                                    if (!currentPlayer.isSection15Closed) {
                                        newPlayer.hits15Sum = newPlayer.hits15Sum + t.multiplier
                                    }
                                }

                                // Same scoring rule for 16. From 1 mark, a triple gives (1 + 3 -
                                // 3) × 16 = 16 points, and the marks become 4.
                                16 -> {
                                    // The check uses marks before this dart, so exactly reaching
                                    // three (for example 1 mark plus a double) never scores.
                                    if (currentPlayer.hits16Sum + t.multiplier > 3 && !currentPlayer.isSection16Closed) {
                                        if (cricketPoints == CricketPointsMode.ON) {
                                            val pointsToAdd =
                                                if (currentPlayer.hits16Sum < 3) {
                                                    (currentPlayer.hits16Sum + t.multiplier - 3) * t.throwInt
                                                } else {
                                                    t.multiplier * t.throwInt
                                                }
                                            if (checkOutMode == CricketMode.NORMAL) {
                                                var isWinWithPlayerOnAllSector: Boolean = true
                                                resultCricketPlayerList.forEach {
                                                    if (!it.gameWin && it.hits16Sum < 3 && it.player.id != newPlayer.player.id) {
                                                        isWinWithPlayerOnAllSector = false
                                                    }
                                                }
                                                if (!isWinWithPlayerOnAllSector) {
                                                    newPlayer.points =
                                                        newPlayer.points + pointsToAdd
                                                }
                                            } else if (checkOutMode == CricketMode.CUT_THROAT) {
                                                resultCricketPlayerList.forEach { player ->
                                                    if (player.player.id != newPlayer.player.id && !player.gameWin && player.hits16Sum < 3) {
                                                        player.points = player.points + pointsToAdd
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (!currentPlayer.isSection16Closed) {
                                        newPlayer.hits16Sum = newPlayer.hits16Sum + t.multiplier
                                    }
                                }

                                // Same rule for 17. With 3 marks already, a single 17 adds 1 × 17
                                // = 17 points to the thrower in NORMAL, or to each open opponent
                                // in CUT_THROAT.
                                17 -> {
                                    if (currentPlayer.hits17Sum + t.multiplier > 3 && !currentPlayer.isSection17Closed) {
                                        if (cricketPoints == CricketPointsMode.ON) {
                                            val pointsToAdd =
                                                if (currentPlayer.hits17Sum < 3) {
                                                    (currentPlayer.hits17Sum + t.multiplier - 3) * t.throwInt
                                                } else {
                                                    t.multiplier * t.throwInt
                                                }
                                            if (checkOutMode == CricketMode.NORMAL) {
                                                var isWinWithPlayerOnAllSector: Boolean = true
                                                resultCricketPlayerList.forEach {
                                                    if (!it.gameWin && it.hits17Sum < 3 && it.player.id != newPlayer.player.id) {
                                                        isWinWithPlayerOnAllSector = false
                                                    }
                                                }
                                                if (!isWinWithPlayerOnAllSector) {
                                                    newPlayer.points =
                                                        newPlayer.points + pointsToAdd
                                                }
                                            } else if (checkOutMode == CricketMode.CUT_THROAT) {
                                                resultCricketPlayerList.forEach { player ->
                                                    if (player.player.id != newPlayer.player.id && !player.gameWin && player.hits17Sum < 3) {
                                                        player.points = player.points + pointsToAdd
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (!currentPlayer.isSection17Closed) {
                                        newPlayer.hits17Sum = newPlayer.hits17Sum + t.multiplier
                                    }
                                }

                                // Same rule for 18. From 2 marks, a double gives (2 + 2 - 3) × 18
                                // = 18 points, and the marks become 4.
                                18 -> {
                                    if (currentPlayer.hits18Sum + t.multiplier > 3 && !currentPlayer.isSection18Closed) {
                                        if (cricketPoints == CricketPointsMode.ON) {
                                            val pointsToAdd =
                                                if (currentPlayer.hits18Sum < 3) {
                                                    (currentPlayer.hits18Sum + t.multiplier - 3) * t.throwInt
                                                } else {
                                                    t.multiplier * t.throwInt
                                                }
                                            if (checkOutMode == CricketMode.NORMAL) {
                                                var isWinWithPlayerOnAllSector: Boolean = true
                                                resultCricketPlayerList.forEach {
                                                    if (!it.gameWin && it.hits18Sum < 3 && it.player.id != newPlayer.player.id) {
                                                        isWinWithPlayerOnAllSector = false
                                                    }
                                                }
                                                if (!isWinWithPlayerOnAllSector) {
                                                    newPlayer.points =
                                                        newPlayer.points + pointsToAdd
                                                }
                                            } else if (checkOutMode == CricketMode.CUT_THROAT) {
                                                resultCricketPlayerList.forEach { player ->
                                                    if (player.player.id != newPlayer.player.id && !player.gameWin && player.hits18Sum < 3) {
                                                        player.points = player.points + pointsToAdd
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (!currentPlayer.isSection18Closed) {
                                        newPlayer.hits18Sum = newPlayer.hits18Sum + t.multiplier
                                    }
                                }

                                // Same rule for 19. A triple 19 from 0 marks makes 3, which is not
                                // greater than three, so it only sets the marks and scores
                                // nothing.
                                19 -> {
                                    if (currentPlayer.hits19Sum + t.multiplier > 3 && !currentPlayer.isSection19Closed) {
                                        if (cricketPoints == CricketPointsMode.ON) {
                                            val pointsToAdd =
                                                if (currentPlayer.hits19Sum < 3) {
                                                    (currentPlayer.hits19Sum + t.multiplier - 3) * t.throwInt
                                                } else {
                                                    t.multiplier * t.throwInt
                                                }
                                            if (checkOutMode == CricketMode.NORMAL) {
                                                var isWinWithPlayerOnAllSector: Boolean = true
                                                resultCricketPlayerList.forEach {
                                                    if (!it.gameWin && it.hits19Sum < 3 && it.player.id != newPlayer.player.id) {
                                                        isWinWithPlayerOnAllSector = false
                                                    }
                                                }
                                                if (!isWinWithPlayerOnAllSector) {
                                                    newPlayer.points =
                                                        newPlayer.points + pointsToAdd
                                                }
                                            } else if (checkOutMode == CricketMode.CUT_THROAT) {
                                                resultCricketPlayerList.forEach { player ->
                                                    if (player.player.id != newPlayer.player.id && !player.gameWin && player.hits19Sum < 3) {
                                                        player.points = player.points + pointsToAdd
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (!currentPlayer.isSection19Closed) {
                                        newPlayer.hits19Sum = newPlayer.hits19Sum + t.multiplier
                                    }
                                }

                                // Same rule for 20. With 3 marks already, a triple 20 gives 3 × 20
                                // = 60 points.
                                20 -> {
                                    if (currentPlayer.hits20Sum + t.multiplier > 3 && !currentPlayer.isSection20Closed) {
                                        if (cricketPoints == CricketPointsMode.ON) {
                                            val pointsToAdd =
                                                if (currentPlayer.hits20Sum < 3) {
                                                    (currentPlayer.hits20Sum + t.multiplier - 3) * t.throwInt
                                                } else {
                                                    t.multiplier * t.throwInt
                                                }
                                            if (checkOutMode == CricketMode.NORMAL) {
                                                var isWinWithPlayerOnAllSector: Boolean = true
                                                resultCricketPlayerList.forEach {
                                                    if (!it.gameWin && it.hits20Sum < 3 && it.player.id != newPlayer.player.id) {
                                                        isWinWithPlayerOnAllSector = false
                                                    }
                                                }
                                                if (!isWinWithPlayerOnAllSector) {
                                                    newPlayer.points =
                                                        newPlayer.points + pointsToAdd
                                                }
                                            } else if (checkOutMode == CricketMode.CUT_THROAT) {
                                                resultCricketPlayerList.forEach { player ->
                                                    if (player.player.id != newPlayer.player.id && !player.gameWin && player.hits20Sum < 3) {
                                                        player.points = player.points + pointsToAdd
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (!currentPlayer.isSection20Closed) {
                                        newPlayer.hits20Sum = newPlayer.hits20Sum + t.multiplier
                                    }

                                }

                                // Sector 25 follows the same arithmetic with throwInt 25. With 3
                                // marks already, a double gives 2 × 25 = 50 points.
                                25 -> {
                                    if (currentPlayer.hits25Sum + t.multiplier > 3 && !currentPlayer.isSection25Closed) {
                                        if (cricketPoints == CricketPointsMode.ON) {
                                            val pointsToAdd =
                                                if (currentPlayer.hits25Sum < 3) {
                                                    (currentPlayer.hits25Sum + t.multiplier - 3) * t.throwInt
                                                } else {
                                                    t.multiplier * t.throwInt
                                                }
                                            if (checkOutMode == CricketMode.NORMAL) {
                                                var isWinWithPlayerOnAllSector: Boolean = true
                                                resultCricketPlayerList.forEach {
                                                    if (!it.gameWin && it.hits25Sum < 3 && it.player.id != newPlayer.player.id) {
                                                        isWinWithPlayerOnAllSector = false
                                                    }
                                                }
                                                if (!isWinWithPlayerOnAllSector) {
                                                    newPlayer.points =
                                                        newPlayer.points + pointsToAdd
                                                }
                                            } else if (checkOutMode == CricketMode.CUT_THROAT) {
                                                resultCricketPlayerList.forEach { player ->
                                                    if (player.player.id != newPlayer.player.id && !player.gameWin && player.hits25Sum < 3) {
                                                        player.points = player.points + pointsToAdd
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (!currentPlayer.isSection25Closed) {
                                        newPlayer.hits25Sum = newPlayer.hits25Sum + t.multiplier
                                    }
                                }
                            }

                            resultCricketPlayerList[resultCricketPlayerList.indexOf(currentPlayer)] =
                                newPlayer
                            currentPlayer = newPlayer
                            // True only when all seven sectors have at least three marks for this
                            // player. This is the precondition for any leg win.
                            val isAllSectorAreHitCurrentPlayer =
                                currentPlayer.hits20Sum >= 3 && currentPlayer.hits19Sum >= 3 && currentPlayer.hits18Sum >= 3 && currentPlayer.hits17Sum >= 3 && currentPlayer.hits16Sum >= 3 && currentPlayer.hits15Sum >= 3 && currentPlayer.hits25Sum >= 3

                            // Starts far above any real total, so the first active player's points
                            // replace it in the CUT_THROAT minimum search.
                            var minPointsNotClosedPlayer = 10000000
                            // Computed only when points are ON and this player holds every sector;
                            // otherwise it is 0. It scans the players who have not won, including
                            // the current one. NORMAL keeps the highest points (starting from 0),
                            // and CUT_THROAT fills minPointsNotClosedPlayer with the lowest.
                            val maxPointsNotClosedPlayer: Int =
                                if (cricketPoints == CricketPointsMode.ON && isAllSectorAreHitCurrentPlayer) {
                                    var amount = 0
                                    resultCricketPlayerList.forEach {
                                        if (!it.gameWin) {
                                            if (checkOutMode == CricketMode.NORMAL) {
                                                if (it.points > amount) {
                                                    amount = it.points
                                                }
                                            } else if (checkOutMode == CricketMode.CUT_THROAT) {
                                                if (it.points < minPointsNotClosedPlayer) {
                                                    minPointsNotClosedPlayer = it.points
                                                }
                                            }
                                        }
                                    }
                                    amount
                                } else {
                                    0
                                }

                            // Holding every sector wins outright when points are OFF. Otherwise
                            // the player must also lead. In NORMAL, 40 points against an
                            // opponent's 60 gives a maximum of 60, so no win yet. In CUT_THROAT, 0
                            // against 40 gives a minimum of 0, so the player wins.
                            val isLegWin = isAllSectorAreHitCurrentPlayer && (cricketPoints == CricketPointsMode.OFF
                                    || checkOutMode == CricketMode.NORMAL && currentPlayer.points == maxPointsNotClosedPlayer
                                    || checkOutMode == CricketMode.CUT_THROAT && currentPlayer.points == minPointsNotClosedPlayer)
                            // A win in the leg and set that the counters track moves the counters
                            // on. Wins in any other leg are tallied in the else branch without
                            // moving them.
                            if (l == legCounter && s == setCounter) {
                                if (isLegWin) {
                                    currentPlayer.legsWinInCurrentSet = currentPlayer.legsWinInCurrentSet + 1
                                    // A missing or non-numeric target parses to 0.
                                    val legsToWin = legsCount.toIntOrNull() ?: 0
                                    val setsToWin = setCount.toIntOrNull() ?: 0
                                    // FIRST_TO needs exactly the target number of legs. BEST_OF
                                    // needs a majority by integer division: best of 5 gives 5 / 2
                                    // = 2, so the third leg won (3 > 2) takes the set.
                                    if (legsToWin == currentPlayer.legsWinInCurrentSet && setLegMode == SetLegMode.FIRST_TO
                                        || currentPlayer.legsWinInCurrentSet > legsToWin / 2 && setLegMode == SetLegMode.BEST_OF
                                    ) {
                                        // Set won. The game is then checked with the same FIRST_TO
                                        // or BEST_OF rule applied to setsWin.
                                        currentPlayer.setsWin = currentPlayer.setsWin + 1
                                        if (setsToWin == currentPlayer.setsWin && setLegMode == SetLegMode.FIRST_TO
                                            || currentPlayer.setsWin > setsToWin / 2 && setLegMode == SetLegMode.BEST_OF
                                        ) {
                                            // Place is the number of players who have already won
                                            // plus one: the first finisher gets 1, the next gets
                                            // 2. In this branch the winner's leg tally is not
                                            // reset.
                                            val place = resultCricketPlayerList.count { it.gameWin } + 1
                                            currentPlayer.gameWin = true
                                            currentPlayer.place = place
                                        } else {
                                            // Set won but game not: every player's leg tally is
                                            // cleared, and both counters advance to the next leg
                                            // and set.
                                            resultCricketPlayerList.forEach {
                                                it.legsWinInCurrentSet = 0
                                            }
                                            legCounter = legCounter + 1
                                            setCounter = setCounter + 1
                                        }
                                    } else {
                                        // Leg won without taking the set: only the leg counter
                                        // advances.
                                        legCounter = legCounter + 1
                                    }
                                }
                            } else if (isLegWin) {
                                // A win in a leg that does not match the counters still counts
                                // toward legs, sets and the game. Here the winner's leg tally is
                                // cleared on a set win, and the counters stay where they are.
                                currentPlayer.legsWinInCurrentSet = currentPlayer.legsWinInCurrentSet + 1
                                val legsToWin = legsCount.toIntOrNull() ?: 0
                                val setsToWin = setCount.toIntOrNull() ?: 0
                                if (legsToWin == currentPlayer.legsWinInCurrentSet && setLegMode == SetLegMode.FIRST_TO
                                    || currentPlayer.legsWinInCurrentSet > legsToWin / 2 && setLegMode == SetLegMode.BEST_OF
                                ) {
                                    currentPlayer.legsWinInCurrentSet = 0
                                    currentPlayer.setsWin = currentPlayer.setsWin + 1
                                    if (setsToWin == currentPlayer.setsWin && setLegMode == SetLegMode.FIRST_TO
                                        || currentPlayer.setsWin > setsToWin / 2 && setLegMode == SetLegMode.BEST_OF
                                    ) {
                                        // Same place rule as above: players already finished plus
                                        // one.
                                        val place = resultCricketPlayerList.count { it.gameWin } + 1
                                        currentPlayer.gameWin = true
                                        currentPlayer.place = place
                                    } else {
                                        resultCricketPlayerList.forEach {
                                            it.legsWinInCurrentSet = 0
                                        }
                                    }
                                }
                            }
                            // Stores the record at the index where indexOf finds it, with the same
                            // object that the sector branches updated.
                            resultCricketPlayerList[resultCricketPlayerList.indexOf(currentPlayer)] =
                                currentPlayer
                        }
                    }
                    // a sector is closed once every player still in the game has hit it three times
                    var section20Closed = true
                    // Every flag starts closed and is cleared by any active player lacking three
                    // marks. Players who have won are ignored, so when all players have won, all
                    // seven stay true.
                    var section19Closed = true
                    var section18Closed = true
                    var section17Closed = true
                    var section16Closed = true
                    var section15Closed = true
                    var section25Closed = true
                    resultCricketPlayerList.forEach {
                        if (!it.gameWin) {
                            if (it.hits20Sum < 3) section20Closed = false
                            if (it.hits19Sum < 3) section19Closed = false
                            if (it.hits18Sum < 3) section18Closed = false
                            if (it.hits17Sum < 3) section17Closed = false
                            if (it.hits16Sum < 3) section16Closed = false
                            if (it.hits15Sum < 3) section15Closed = false
                            if (it.hits25Sum < 3) section25Closed = false
                        }
                    }
                    // The same seven flags are written into every record, winners included, so all
                    // players share one closed state.
                    resultCricketPlayerList.forEach {
                        it.isSection20Closed = section20Closed
                        it.isSection19Closed = section19Closed
                        it.isSection18Closed = section18Closed
                        it.isSection17Closed = section17Closed
                        it.isSection16Closed = section16Closed
                        it.isSection15Closed = section15Closed
                        it.isSection25Closed = section25Closed
                    }
                    // Snapshot that seeds the next leg's records and becomes the return value
                    // after the last leg.
                    cricketPlayersList = resultCricketPlayerList.toList()
                }
            }

        }
        // The board after the final replayed leg. When that leg was the appended empty one, its
        // marks and points are zero.
        return cricketPlayersList
    }

    /**
     * Runs the same leg-by-leg replay as getCricketPlayers with identical scoring and win rules.
     * It also counts how many legs playerId won across the whole game. It returns that count
     * together with the gameWin flag of that player's final record, which is false when the player
     * has no record.
     */
    private fun getLegsWinForPlayer(
        playerId: Int,
        throwsList: List<Throw>,
        game: Game?
    ): Pair<Int, Boolean> {
        // Starts empty, so the first built leg takes its records from the game's player list.
        var cricketPlayersList: List<CricketPlayer> = listOf()
        // Distinct sets in first-appearance order, as in getCricketPlayers.
        val sets = mutableListOf<Int>()
        throwsList.forEach {
            if (!sets.contains(it.currentSet)) sets.add(it.currentSet)
        }
        // Incremented for each leg won by playerId, in both the tracked branch and the other
        // branch.
        var legsWon = 0
        // leg and set currently being played while the throws are replayed
        var legCounter = 0
        var setCounter = 0
        // Each set's legs are replayed in first-appearance order, with the current legCounter
        // appended if no throw uses it.
        sets.forEach { s ->
            val throwsInSet = throwsList.filter { it.currentSet == s }
            val legs = mutableListOf<Int>()
            throwsInSet.forEach { t ->
                if (!legs.contains(t.currentLeg)) legs.add(t.currentLeg)
            }
            // Gives the tracked leg an iteration even without throws. That iteration just rebuilds
            // the records with marks and points zeroed.
            if (!legs.contains(legCounter)) legs.add(legCounter)
            legs.forEach { l ->
                val throwsInLeg = throwsInSet.filter { it.currentLeg == l }
                val playersList: List<Player> = game?.players ?: listOf()
                val resultCricketPlayerList = mutableListOf<CricketPlayer>()
                // With no game players, nothing is replayed and the result is (0, false) unless
                // legs were counted earlier.
                if (playersList.isNotEmpty()) {
                    // Only win-related fields carry into the next leg; marks and points restart at
                    // zero.
                    if (cricketPlayersList.isNotEmpty()) {
                        cricketPlayersList.forEach {
                            resultCricketPlayerList.add(
                                CricketPlayer(
                                    player = it.player,
                                    hits15Sum = 0,
                                    hits16Sum = 0,
                                    hits17Sum = 0,
                                    hits18Sum = 0,
                                    hits19Sum = 0,
                                    hits20Sum = 0,
                                    hits25Sum = 0,
                                    points = 0,
                                    isSection20Closed = false,
                                    isSection19Closed = false,
                                    isSection18Closed = false,
                                    isSection17Closed = false,
                                    isSection16Closed = false,
                                    isSection15Closed = false,
                                    isSection25Closed = false,
                                    setsWin = it.setsWin,
                                    legsWinInCurrentSet = it.legsWinInCurrentSet,
                                    gameWin = it.gameWin,
                                    place = it.place,
                                    dartThrows = 0,
                                    mpr = 0.0,
                                    throw1 = "",
                                    throw2 = "",
                                    throw3 = ""
                                )
                            )
                        }
                    } else {
                        // First leg: one fresh record per game player.
                        playersList.forEach {
                            resultCricketPlayerList.add(
                                CricketPlayer(
                                    player = it,
                                    hits15Sum = 0,
                                    hits16Sum = 0,
                                    hits17Sum = 0,
                                    hits18Sum = 0,
                                    hits19Sum = 0,
                                    hits20Sum = 0,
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
                                    throw3 = ""
                                ),
                            )
                        }
                    }
                    // Same text-to-enum mapping as in getCricketPlayers, with ON as the default.
                    val cricketPoints: CricketPointsMode = when (game?.points) {
                        CricketPointsMode.ON.title -> {
                            CricketPointsMode.ON
                        }

                        CricketPointsMode.OFF.title -> {
                            CricketPointsMode.OFF
                        }

                        else -> {
                            CricketPointsMode.ON
                        }
                    }
                    // NORMAL is the fallback for an unknown checkout mode.
                    val checkOutMode: CricketMode = when (game?.checkOutMode) {
                        CricketMode.NORMAL.title -> {
                            CricketMode.NORMAL
                        }

                        CricketMode.CUT_THROAT.title -> {
                            CricketMode.CUT_THROAT
                        }

                        else -> {
                            CricketMode.NORMAL
                        }
                    }
                    // FIRST_TO is the fallback for an unknown set and leg mode.
                    val setLegMode: SetLegMode = when (game?.setLegMode) {
                        SetLegMode.FIRST_TO.title -> {
                            SetLegMode.FIRST_TO
                        }

                        SetLegMode.BEST_OF.title -> {
                            SetLegMode.BEST_OF
                        }

                        else -> {
                            SetLegMode.FIRST_TO
                        }
                    }
                    // Parsed to numbers only inside the win branches.
                    val legsCount = game?.legs ?: ""
                    val setCount = game?.sets ?: ""
                    // Throws are applied one after another within the leg, so earlier darts decide
                    // who can still score.
                    throwsInLeg.forEach { t ->
                        val currentPlayerCricketStatistics =
                            resultCricketPlayerList.filter { player -> player.player.id == t.playerId }
                        // Throws from unknown player ids are skipped.
                        if (currentPlayerCricketStatistics.isNotEmpty()) {
                            // One shared object under two names, as in getCricketPlayers. Marks
                            // are read before they are increased.
                            var currentPlayer = currentPlayerCricketStatistics.first()
                            val newPlayer = currentPlayerCricketStatistics.first()
                            // Other throw values leave marks and points unchanged.
                            when (t.throwInt) {
                                15 -> {
                                    // From 1 mark, a triple 15 gives (1 + 3 - 3) × 15 = 15 points.
                                    if (currentPlayer.hits15Sum + t.multiplier > 3 && !currentPlayer.isSection15Closed) {
                                        if (cricketPoints == CricketPointsMode.ON) {
                                            val pointsToAdd =
                                                if (currentPlayer.hits15Sum < 3) {
                                                    (currentPlayer.hits15Sum + t.multiplier - 3) * t.throwInt
                                                } else {
                                                    t.multiplier * t.throwInt
                                                }
                                            // NORMAL: the surplus goes to the thrower only while
                                            // some other player who has not won still lacks three
                                            // marks.
                                            if (checkOutMode == CricketMode.NORMAL) {
                                                var isWinWithPlayerOnAllSector: Boolean = true
                                                resultCricketPlayerList.forEach {
                                                    if (!it.gameWin && it.hits15Sum < 3 && it.player.id != newPlayer.player.id) {
                                                        isWinWithPlayerOnAllSector = false
                                                    }
                                                }
                                                if (!isWinWithPlayerOnAllSector) {
                                                    newPlayer.points =
                                                        newPlayer.points + pointsToAdd
                                                }
                                            } else if (checkOutMode == CricketMode.CUT_THROAT) {
                                                // CUT_THROAT: the surplus is added to each other
                                                // active player still open on 15.
                                                resultCricketPlayerList.forEach { player ->
                                                    if (player.player.id != newPlayer.player.id && !player.gameWin && player.hits15Sum < 3) {
                                                        player.points = player.points + pointsToAdd
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Marks are added even past three.
                                    if (!currentPlayer.isSection15Closed) {
                                        newPlayer.hits15Sum = newPlayer.hits15Sum + t.multiplier
                                    }
                                }

                                // For 16: 3 marks plus a double gives 32 points.
                                16 -> {
                                    if (currentPlayer.hits16Sum + t.multiplier > 3 && !currentPlayer.isSection16Closed) {
                                        if (cricketPoints == CricketPointsMode.ON) {
                                            val pointsToAdd =
                                                if (currentPlayer.hits16Sum < 3) {
                                                    (currentPlayer.hits16Sum + t.multiplier - 3) * t.throwInt
                                                } else {
                                                    t.multiplier * t.throwInt
                                                }
                                            if (checkOutMode == CricketMode.NORMAL) {
                                                var isWinWithPlayerOnAllSector: Boolean = true
                                                resultCricketPlayerList.forEach {
                                                    if (!it.gameWin && it.hits16Sum < 3 && it.player.id != newPlayer.player.id) {
                                                        isWinWithPlayerOnAllSector = false
                                                    }
                                                }
                                                if (!isWinWithPlayerOnAllSector) {
                                                    newPlayer.points =
                                                        newPlayer.points + pointsToAdd
                                                }
                                            } else if (checkOutMode == CricketMode.CUT_THROAT) {
                                                resultCricketPlayerList.forEach { player ->
                                                    if (player.player.id != newPlayer.player.id && !player.gameWin && player.hits16Sum < 3) {
                                                        player.points = player.points + pointsToAdd
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (!currentPlayer.isSection16Closed) {
                                        newPlayer.hits16Sum = newPlayer.hits16Sum + t.multiplier
                                    }
                                }

                                // For 17: from 2 marks, a triple gives (2 + 3 - 3) × 17 = 34
                                // points.
                                17 -> {
                                    if (currentPlayer.hits17Sum + t.multiplier > 3 && !currentPlayer.isSection17Closed) {
                                        if (cricketPoints == CricketPointsMode.ON) {
                                            val pointsToAdd =
                                                if (currentPlayer.hits17Sum < 3) {
                                                    (currentPlayer.hits17Sum + t.multiplier - 3) * t.throwInt
                                                } else {
                                                    t.multiplier * t.throwInt
                                                }
                                            if (checkOutMode == CricketMode.NORMAL) {
                                                var isWinWithPlayerOnAllSector: Boolean = true
                                                resultCricketPlayerList.forEach {
                                                    if (!it.gameWin && it.hits17Sum < 3 && it.player.id != newPlayer.player.id) {
                                                        isWinWithPlayerOnAllSector = false
                                                    }
                                                }
                                                if (!isWinWithPlayerOnAllSector) {
                                                    newPlayer.points =
                                                        newPlayer.points + pointsToAdd
                                                }
                                            } else if (checkOutMode == CricketMode.CUT_THROAT) {
                                                resultCricketPlayerList.forEach { player ->
                                                    if (player.player.id != newPlayer.player.id && !player.gameWin && player.hits17Sum < 3) {
                                                        player.points = player.points + pointsToAdd
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (!currentPlayer.isSection17Closed) {
                                        newPlayer.hits17Sum = newPlayer.hits17Sum + t.multiplier
                                    }
                                }

                                // For 18: 3 marks plus a single gives 18 points.
                                18 -> {
                                    if (currentPlayer.hits18Sum + t.multiplier > 3 && !currentPlayer.isSection18Closed) {
                                        if (cricketPoints == CricketPointsMode.ON) {
                                            val pointsToAdd =
                                                if (currentPlayer.hits18Sum < 3) {
                                                    (currentPlayer.hits18Sum + t.multiplier - 3) * t.throwInt
                                                } else {
                                                    t.multiplier * t.throwInt
                                                }
                                            if (checkOutMode == CricketMode.NORMAL) {
                                                var isWinWithPlayerOnAllSector: Boolean = true
                                                resultCricketPlayerList.forEach {
                                                    if (!it.gameWin && it.hits18Sum < 3 && it.player.id != newPlayer.player.id) {
                                                        isWinWithPlayerOnAllSector = false
                                                    }
                                                }
                                                if (!isWinWithPlayerOnAllSector) {
                                                    newPlayer.points =
                                                        newPlayer.points + pointsToAdd
                                                }
                                            } else if (checkOutMode == CricketMode.CUT_THROAT) {
                                                resultCricketPlayerList.forEach { player ->
                                                    if (player.player.id != newPlayer.player.id && !player.gameWin && player.hits18Sum < 3) {
                                                        player.points = player.points + pointsToAdd
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (!currentPlayer.isSection18Closed) {
                                        newPlayer.hits18Sum = newPlayer.hits18Sum + t.multiplier
                                    }
                                }

                                // For 19: 2 marks plus a single reaches exactly three, so no
                                // points.
                                19 -> {
                                    if (currentPlayer.hits19Sum + t.multiplier > 3 && !currentPlayer.isSection19Closed) {
                                        if (cricketPoints == CricketPointsMode.ON) {
                                            val pointsToAdd =
                                                if (currentPlayer.hits19Sum < 3) {
                                                    (currentPlayer.hits19Sum + t.multiplier - 3) * t.throwInt
                                                } else {
                                                    t.multiplier * t.throwInt
                                                }
                                            if (checkOutMode == CricketMode.NORMAL) {
                                                var isWinWithPlayerOnAllSector: Boolean = true
                                                resultCricketPlayerList.forEach {
                                                    if (!it.gameWin && it.hits19Sum < 3 && it.player.id != newPlayer.player.id) {
                                                        isWinWithPlayerOnAllSector = false
                                                    }
                                                }
                                                if (!isWinWithPlayerOnAllSector) {
                                                    newPlayer.points =
                                                        newPlayer.points + pointsToAdd
                                                }
                                            } else if (checkOutMode == CricketMode.CUT_THROAT) {
                                                resultCricketPlayerList.forEach { player ->
                                                    if (player.player.id != newPlayer.player.id && !player.gameWin && player.hits19Sum < 3) {
                                                        player.points = player.points + pointsToAdd
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (!currentPlayer.isSection19Closed) {
                                        newPlayer.hits19Sum = newPlayer.hits19Sum + t.multiplier
                                    }
                                }

                                // For 20: from 1 mark, a triple gives 20 points.
                                20 -> {
                                    if (currentPlayer.hits20Sum + t.multiplier > 3 && !currentPlayer.isSection20Closed) {
                                        if (cricketPoints == CricketPointsMode.ON) {
                                            val pointsToAdd =
                                                if (currentPlayer.hits20Sum < 3) {
                                                    (currentPlayer.hits20Sum + t.multiplier - 3) * t.throwInt
                                                } else {
                                                    t.multiplier * t.throwInt
                                                }
                                            if (checkOutMode == CricketMode.NORMAL) {
                                                var isWinWithPlayerOnAllSector: Boolean = true
                                                resultCricketPlayerList.forEach {
                                                    if (!it.gameWin && it.hits20Sum < 3 && it.player.id != newPlayer.player.id) {
                                                        isWinWithPlayerOnAllSector = false
                                                    }
                                                }
                                                if (!isWinWithPlayerOnAllSector) {
                                                    newPlayer.points =
                                                        newPlayer.points + pointsToAdd
                                                }
                                            } else if (checkOutMode == CricketMode.CUT_THROAT) {
                                                resultCricketPlayerList.forEach { player ->
                                                    if (player.player.id != newPlayer.player.id && !player.gameWin && player.hits20Sum < 3) {
                                                        player.points = player.points + pointsToAdd
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (!currentPlayer.isSection20Closed) {
                                        newPlayer.hits20Sum = newPlayer.hits20Sum + t.multiplier
                                    }

                                }

                                // For 25: from 2 marks, a double gives (2 + 2 - 3) × 25 = 25
                                // points.
                                25 -> {
                                    if (currentPlayer.hits25Sum + t.multiplier > 3 && !currentPlayer.isSection25Closed) {
                                        if (cricketPoints == CricketPointsMode.ON) {
                                            val pointsToAdd =
                                                if (currentPlayer.hits25Sum < 3) {
                                                    (currentPlayer.hits25Sum + t.multiplier - 3) * t.throwInt
                                                } else {
                                                    t.multiplier * t.throwInt
                                                }
                                            if (checkOutMode == CricketMode.NORMAL) {
                                                var isWinWithPlayerOnAllSector: Boolean = true
                                                resultCricketPlayerList.forEach {
                                                    if (!it.gameWin && it.hits25Sum < 3 && it.player.id != newPlayer.player.id) {
                                                        isWinWithPlayerOnAllSector = false
                                                    }
                                                }
                                                if (!isWinWithPlayerOnAllSector) {
                                                    newPlayer.points =
                                                        newPlayer.points + pointsToAdd
                                                }
                                            } else if (checkOutMode == CricketMode.CUT_THROAT) {
                                                resultCricketPlayerList.forEach { player ->
                                                    if (player.player.id != newPlayer.player.id && !player.gameWin && player.hits25Sum < 3) {
                                                        player.points = player.points + pointsToAdd
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (!currentPlayer.isSection25Closed) {
                                        newPlayer.hits25Sum = newPlayer.hits25Sum + t.multiplier
                                    }
                                }
                            }

                            // Writes the updated record back at its index before the win checks
                            // read it.
                            resultCricketPlayerList[resultCricketPlayerList.indexOf(currentPlayer)] =
                                newPlayer
                            currentPlayer = newPlayer
                            // All seven sectors need three or more marks.
                            val isAllSectorAreHitCurrentPlayer =
                                currentPlayer.hits20Sum >= 3 && currentPlayer.hits19Sum >= 3 && currentPlayer.hits18Sum >= 3 && currentPlayer.hits17Sum >= 3 && currentPlayer.hits16Sum >= 3 && currentPlayer.hits15Sum >= 3 && currentPlayer.hits25Sum >= 3

                            // High starting value, so any active player's total is lower in the
                            // CUT_THROAT search.
                            var minPointsNotClosedPlayer = 10000000
                            // The highest (NORMAL) or lowest (CUT_THROAT) points among players who
                            // have not won. It is 0 when points are OFF or the player does not
                            // hold every sector.
                            val maxPointsNotClosedPlayer: Int =
                                if (cricketPoints == CricketPointsMode.ON && isAllSectorAreHitCurrentPlayer) {
                                    var amount = 0
                                    resultCricketPlayerList.forEach {
                                        if (!it.gameWin) {
                                            if (checkOutMode == CricketMode.NORMAL) {
                                                if (it.points > amount) {
                                                    amount = it.points
                                                }
                                            } else if (checkOutMode == CricketMode.CUT_THROAT) {
                                                if (it.points < minPointsNotClosedPlayer) {
                                                    minPointsNotClosedPlayer = it.points
                                                }
                                            }
                                        }
                                    }
                                    amount
                                } else {
                                    0
                                }

                            // Same leg-win rule as in getCricketPlayers: hold every sector, and
                            // with points ON, also match the leading total.
                            val isLegWin = isAllSectorAreHitCurrentPlayer && (cricketPoints == CricketPointsMode.OFF
                                    || checkOutMode == CricketMode.NORMAL && currentPlayer.points == maxPointsNotClosedPlayer
                                    || checkOutMode == CricketMode.CUT_THROAT && currentPlayer.points == minPointsNotClosedPlayer)
                            // Only a win in the leg and set tracked by the counters advances them.
                            if (l == legCounter && s == setCounter) {
                                if (isLegWin) {
                                    // Unlike getCricketPlayers, this branch resets the tally to 0
                                    // once the set is won.
                                    currentPlayer.legsWinInCurrentSet = currentPlayer.legsWinInCurrentSet + 1
                                    // Counts the leg toward the requested player only. Wins of
                                    // other players still update their records, because those
                                    // records affect later scoring and places.
                                    if (currentPlayer.player.id == playerId) {
                                        legsWon = legsWon + 1
                                    }
                                    val legsToWin = legsCount.toIntOrNull() ?: 0
                                    val setsToWin = setCount.toIntOrNull() ?: 0
                                    // FIRST_TO needs an exact match. BEST_OF needs more than half:
                                    // best of 3 gives 3 / 2 = 1, so 2 legs win the set.
                                    if (legsToWin == currentPlayer.legsWinInCurrentSet && setLegMode == SetLegMode.FIRST_TO
                                        || currentPlayer.legsWinInCurrentSet > legsToWin / 2 && setLegMode == SetLegMode.BEST_OF
                                    ) {
                                        // Clears the winner's leg tally as soon as the set is won,
                                        // before the game check.
                                        currentPlayer.legsWinInCurrentSet = 0
                                        currentPlayer.setsWin = currentPlayer.setsWin + 1
                                        if (setsToWin == currentPlayer.setsWin && setLegMode == SetLegMode.FIRST_TO
                                            || currentPlayer.setsWin > setsToWin / 2 && setLegMode == SetLegMode.BEST_OF
                                        ) {
                                            val place = resultCricketPlayerList.count { it.gameWin } + 1
                                            currentPlayer.gameWin = true
                                            currentPlayer.place = place
                                        } else {
                                            // Set won but game not: all players' leg tallies
                                            // reset, and both counters move on.
                                            resultCricketPlayerList.forEach {
                                                it.legsWinInCurrentSet = 0
                                            }
                                            legCounter = legCounter + 1
                                            setCounter = setCounter + 1
                                        }
                                    } else {
                                        // Leg won inside a continuing set: only the leg counter
                                        // moves.
                                        legCounter = legCounter + 1
                                    }
                                }
                            } else if (isLegWin) {
                                // Tallies wins in legs that do not match the counters, without
                                // moving them.
                                currentPlayer.legsWinInCurrentSet = currentPlayer.legsWinInCurrentSet + 1
                                // These legs also count toward the requested player's total.
                                if (currentPlayer.player.id == playerId) {
                                    legsWon = legsWon + 1
                                }
                                val legsToWin = legsCount.toIntOrNull() ?: 0
                                val setsToWin = setCount.toIntOrNull() ?: 0
                                if (legsToWin == currentPlayer.legsWinInCurrentSet && setLegMode == SetLegMode.FIRST_TO
                                    || currentPlayer.legsWinInCurrentSet > legsToWin / 2 && setLegMode == SetLegMode.BEST_OF
                                ) {
                                    // Set won: the winner's leg tally restarts at 0 and setsWin
                                    // grows.
                                    currentPlayer.legsWinInCurrentSet = 0
                                    currentPlayer.setsWin = currentPlayer.setsWin + 1
                                    if (setsToWin == currentPlayer.setsWin && setLegMode == SetLegMode.FIRST_TO
                                        || currentPlayer.setsWin > setsToWin / 2 && setLegMode == SetLegMode.BEST_OF
                                    ) {
                                        val place = resultCricketPlayerList.count { it.gameWin } + 1
                                        currentPlayer.gameWin = true
                                        currentPlayer.place = place
                                    } else {
                                        // Game still running: every player's leg tally is cleared
                                        // for the next set.
                                        resultCricketPlayerList.forEach {
                                            it.legsWinInCurrentSet = 0
                                        }
                                    }
                                }
                            }
                            // Stores the record back at the index where indexOf finds it.
                            resultCricketPlayerList[resultCricketPlayerList.indexOf(currentPlayer)] =
                                currentPlayer
                        }
                    }
                    // a sector is closed once every player still in the game has hit it three times
                    var section20Closed = true
                    var section19Closed = true
                    var section18Closed = true
                    var section17Closed = true
                    var section16Closed = true
                    var section15Closed = true
                    var section25Closed = true
                    // Closed flags are computed from the active players' marks once the leg's
                    // throws are done.
                    resultCricketPlayerList.forEach {
                        if (!it.gameWin) {
                            if (it.hits20Sum < 3) section20Closed = false
                            if (it.hits19Sum < 3) section19Closed = false
                            if (it.hits18Sum < 3) section18Closed = false
                            if (it.hits17Sum < 3) section17Closed = false
                            if (it.hits16Sum < 3) section16Closed = false
                            if (it.hits15Sum < 3) section15Closed = false
                            if (it.hits25Sum < 3) section25Closed = false
                        }
                    }
                    resultCricketPlayerList.forEach {
                        it.isSection20Closed = section20Closed
                        it.isSection19Closed = section19Closed
                        it.isSection18Closed = section18Closed
                        it.isSection17Closed = section17Closed
                        it.isSection16Closed = section16Closed
                        it.isSection15Closed = section15Closed
                        it.isSection25Closed = section25Closed
                    }
                    // Seeds the next leg's records; after the last leg it is the final board.
                    cricketPlayersList = resultCricketPlayerList.toList()
                }
            }

        }
        // The requested player's final record. If it is absent, the game-win flag is false.
        val playerCricketStatistics = cricketPlayersList.filter { it.player.id == playerId }
        val isPlayerWinGame =
            if (playerCricketStatistics.isNotEmpty()) playerCricketStatistics.first().gameWin else false
        // Debug log of the counted legs.
        Log.d("LegsWin:", legsWon.toString())
        // First value is the legs won over the whole game; second is whether the final record says
        // the game was won.
        return Pair(legsWon, isPlayerWinGame)
    }

    /**
     * Builds one FinishPlayer per player with remaining points, leg and set tallies and a place,
     * then orders them. Cricket takes its data from the getCricketPlayers replay. X01 derives it
     * from the throws with the shared screen helpers. An empty player list gives an empty result.
     */
    fun getFinishPlayersSorted(
        throwsList: List<Throw>,
        game: Game?
    ): List<FinishPlayer> {
        // Game players drive the X01 loop. In cricket they are only used for the fallback place
        // and the size check in the sorting.
        val players: List<Player> = game?.players ?: listOf()
        val playersStatistics = mutableListOf<FinishPlayer>()
        // Leg and set of the last throw in the list, taken as the game's current leg and set. With
        // no throws both are 0.
        val currentLeg = if (throwsList.isNotEmpty()) throwsList.last().currentLeg else 0
        val currentSet = if (throwsList.isNotEmpty()) throwsList.last().currentSet else 0
        // X01 starting score. A missing or non-numeric value is 0.
        val points = game?.points?.toIntOrNull() ?: 0
        val legsCount = game?.legs?.toIntOrNull() ?: 0
        val setCount = game?.sets?.toIntOrNull() ?: 0
        // Passed on as raw text to the helper functions, which do their own interpretation.
        val setLegMode = game?.setLegMode ?: ""
        // Only the exact strings "X01" and "CRICKET" are recognised. Anything else is treated as
        // X01.
        val gameMode = when (game?.gameMode) {
            "X01" -> {
                GameMode.X01
            }

            "CRICKET" -> {
                GameMode.CRICKET
            }

            else -> {
                GameMode.X01
            }
        }
        // Used only to choose the sort direction of cricket points.
        val cricketMode = when (game?.checkOutMode) {
            CricketMode.NORMAL.title -> {
                CricketMode.NORMAL
            }

            CricketMode.CUT_THROAT.title -> {
                CricketMode.CUT_THROAT
            }

            else -> {
                CricketMode.NORMAL
            }
        }
        // Cricket and X01 build FinishPlayer differently, but both end with the same set-first
        // ordering.
        return if (gameMode == GameMode.CRICKET) {
            // Replays the whole game once; every player's final record comes from this single
            // replay.
            val cricketPlayers: List<CricketPlayer> = getCricketPlayers(
                throwsList = throwsList,
                game = game
            )
            // Place comes from the shared helper. A result of 0 means no place was decided, and
            // the player is put at players.size, the last position.
            cricketPlayers.forEach { player ->
                val place = getPlaceForPlayerForCricket(
                    playerId = player.player.id,
                    cricketPlayers = cricketPlayers,
                    throwsList = throwsList
                )
                val placeToAdd = if (place != 0) {
                    place
                } else {
                    players.size
                }

                // For cricket, remainingPointsInLastLeg holds the player's point total from the
                // final replayed leg. A player who won the game shows 0 legs for the last set.
                playersStatistics.add(
                    FinishPlayer(
                        playerId = player.player.id,
                        userName = player.player.username,
                        level = player.player.level,
                        remainingPointsInLastLeg = player.points,
                        legsWinInLastSet = if (player.gameWin) 0 else player.legsWinInCurrentSet,
                        setsWin = player.setsWin,
                        place = placeToAdd
                    )
                )
            }
            // The chained sorts are stable, so the last sort is the main key and earlier sorts
            // break ties.
            var sorted: List<FinishPlayer> = playersStatistics
            // Points order: highest first in NORMAL, lowest first in CUT_THROAT, where points
            // count against the player.
            sorted = if (cricketMode != CricketMode.CUT_THROAT) {
                sorted.sortedByDescending { it.remainingPointsInLastLeg }
            } else {
                sorted.sortedBy { it.remainingPointsInLastLeg }
            }
            // Legs won in the last set come before points.
            sorted = sorted.sortedByDescending { it.legsWinInLastSet }
            // Sets won is the strongest key unless a place sort follows.
            sorted = sorted.sortedByDescending { it.setsWin }
            // With more than two players the decided place wins. With two players, one with 2 sets
            // ranks above one with 1 set regardless of places.
            sorted = if (players.size > 2) sorted.sortedBy { it.place } else sorted
            sorted
        } else {
            // X01: one entry per game player. Remaining points are taken from the leg the player
            // finished in or from the current leg.
            players.forEach { player ->
                val isPlayerWinGame = checkIfPlayerWinGame(
                    playerId = player.id,
                    sets = setCount,
                    legs = legsCount,
                    points = points,
                    setLegMode = setLegMode,
                    throwsList = throwsList
                )
                // This player's throws in list order.
                val currentPlayerThrows = throwsList.filter { it.playerId == player.id }
                // A winner's remaining score comes from the leg of their last throw. Everyone else
                // is measured in the leg of the last throw overall.
                val finishThrowList = if (isPlayerWinGame) {
                    currentPlayerThrows.filter { it.currentLeg == currentPlayerThrows.last().currentLeg }
                } else {
                    currentPlayerThrows.filter { it.currentLeg == currentLeg }
                }
                // Raw score of those darts: value times multiplier, summed.
                val sumFinishThrowList = finishThrowList.map {
                    it.throwInt * it.multiplier
                }.sum()
                // Overthrow amounts are subtracted, so busted darts do not reduce the remaining
                // score.
                val sumRoundOverthrow = finishThrowList.map {
                    it.throwOverthrow
                }.sum()
                // Check-in overthrow amounts are weighted by multiplier like the raw score, then
                // subtracted.
                val sumFinishThrowListCheckIn = finishThrowList.map {
                    it.throwCheckInOverthrow * it.multiplier
                }.sum()
                // Place from the shared X01 helper. As in cricket, 0 means undecided.
                val place = getPlaceForPlayerX01(
                    playerId = player.id,
                    throwsList = throwsList,
                    playersList = players,
                    sets = setCount,
                    legs = legsCount,
                    points = points,
                    setLegMode = setLegMode
                )

                // Remaining is start minus effective score. For example, in a 501 game three
                // treble 20s with no overthrows leave 501 - 180 = 321. Legs in the last set are 0
                // for a game winner; otherwise they come from the helper for the current set.
                playersStatistics.add(
                    FinishPlayer(
                        playerId = player.id,
                        userName = player.username,
                        level = player.level,
                        remainingPointsInLastLeg = points - (sumFinishThrowList - sumRoundOverthrow - sumFinishThrowListCheckIn),
                        legsWinInLastSet = if (!isPlayerWinGame) getLegsWinInSetForPlayer(
                            playerId = player.id,
                            set = currentSet,
                            throwsList = throwsList,
                            points = points
                        ) else 0,
                        setsWin = getSetsWinForPlayer(
                            player.id,
                            legsCount,
                            throwsList,
                            points,
                            setLegMode
                        ),
                        place = if (place != 0) place else players.size
                    )
                )
            }
            // First orders by place, which then serves as the final tie-breaker.
            val sorted = playersStatistics.sortedBy { it.place }
            // Stable re-sort by legs in the last set, descending.
            var sorted2 = sorted.sortedByDescending { it.legsWinInLastSet }
            // Sets won descending becomes the main key.
            sorted2 = sorted2.sortedByDescending { it.setsWin }
            // With more than two players, place takes over again, keeping the sets and legs order
            // inside equal places.
            sorted2 = if (players.size > 2) sorted2.sortedBy { it.place } else sorted2
            sorted2
        }
    }

    /**
     * Per-player cricket summary: legs played and won, darts, doubles and triples, total marks,
     * and marks per three darts. Legs won and the game-win flag come from a fresh replay in
     * getLegsWinForPlayer.
     */
    private fun getPlayerStatisticForCricket(
        throwsList: List<Throw>,
        game: Game?,
        playerId: Int,
        playerUsername: String,
        playerLevel: Int
    ): PlayerStatistic {
        // Distinct leg numbers across all players' throws, used as the leg count for players who
        // did not win.
        val legs = mutableListOf<Int>()
        throwsList.forEach {
            if (!legs.contains(it.currentLeg)) legs.add(it.currentLeg)
        }
        // Replays the whole game again for this one player.
        val (legsWon, isPlayerWinGame) = getLegsWinForPlayer(
            playerId,
            throwsList,
            game
        )
        // All throws of this player, across every set and leg.
        val setThrows = throwsList.filter { it.playerId == playerId }
        // Misses (throwInt 0) are excluded even when stored with a multiplier of 2 or 3.
        val doubleThrows = setThrows.filter { it.multiplier == 2 && it.throwInt != 0 }
        val tripleThrows = setThrows.filter { it.multiplier == 3 && it.throwInt != 0 }
        // Counts marks: each non-zero dart adds its multiplier. Single, double and triple give 1 +
        // 2 + 3 = 6.
        var scoreSum = 0
        setThrows.forEach {
            if (it.throwInt != 0) {
                scoreSum += it.multiplier
            }
        }
        // A winner's leg count is the leg number of their last throw plus one. It is 0 when they
        // have no throws.
        val legsCount = if (isPlayerWinGame) {
            if (setThrows.isNotEmpty()) {
                val legCount = setThrows.last().currentLeg
                legCount + 1
            } else {
                0
            }
        } else {
            // Non-winners get the number of distinct legs seen, at least 1.
            if (legs.size == 0) 1 else legs.size
        }
        // Total darts thrown, misses included.
        val totalThrows = setThrows.size
        val totalThrowsD = doubleThrows.size
        val totalThrowsT = tripleThrows.size
        // Marks per three darts. For example, 6 marks in 9 darts gives 6 / 9 × 3 = 2.0. With no
        // darts the result is 0 / 0, which is NaN.
        val average = (scoreSum.toDouble() / totalThrows) * 3
        // NaN from the no-dart case becomes 0.0.
        val averageRounded = if (average.isNaN()) 0.0 else average
        // Positional arguments in the same order as calculateStatistic. The X01 slots (averages,
        // highest score, score bands, checkout, fewest darts, percentage) are zero. The mark total
        // and marks-per-round average go into the later slots, and the chart list is empty.
        return PlayerStatistic(
            playerId,
            playerUsername,
            playerLevel,
            legsCount,
            legsWon,
            totalThrows,
            totalThrowsD,
            totalThrowsT,
            0.0,
            0.0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0.0,
            0,
            0,
            scoreSum,
            averageRounded,
            0.0,
            0.0,
            listOf()
        )
    }

    /**
     * Works out the ranking first, then one cricket statistic per ranked player, and returns both.
     */
    fun calculateCricketStatistic(throwsList: List<Throw>, game: Game?): Pair<List<FinishPlayer>, List<PlayerStatistic>> {
        // One statistic per ranked player, in ranking order. Each entry repeats the full replay,
        // so the work grows with players times throws.
        val playersStatistics = mutableListOf<PlayerStatistic>()
        // The ranking decides both the order and the set of players who get statistics.
        val players: List<FinishPlayer> = getFinishPlayersSorted(
            throwsList = throwsList,
            game = game
        )
        // Name and level are copied from the ranking entry.
        players.forEach { player ->
            playersStatistics.add(
                getPlayerStatisticForCricket(
                    throwsList = throwsList,
                    game = game,
                    playerId = player.playerId,
                    playerUsername = player.userName,
                    playerLevel = player.level
                )
            )
        }
        // The ranking and the statistics, aligned by index.
        return Pair(players, playersStatistics)
    }

    /**
     * X01 statistics for each ranked player: averages, first-nine average, score bands, highest
     * round, best checkout, fewest darts in a won leg, checkout percentage and a hit count per
     * named sector for the chart.
     */
    fun calculateStatistic(throwsList: List<Throw>, game: Game?): Pair<List<FinishPlayer>, List<PlayerStatistic>> {
        // Start score, legs target, sets target and mode text parsed as in the ranking.
        // Non-numeric values become 0.
        val points = game?.points?.toIntOrNull() ?: 0
        val legsCount = game?.legs?.toIntOrNull() ?: 0
        val setCount = game?.sets?.toIntOrNull() ?: 0
        val setLegMode = game?.setLegMode ?: ""
        // Statistics follow the ranking order, so both lists line up by index.
        val players: List<FinishPlayer> = getFinishPlayersSorted(
            throwsList = throwsList,
            game = game
        )
        // Filled in ranking order.
        val playersStatistics = mutableListOf<PlayerStatistic>()
        players.forEach { player ->
            val setThrows = throwsList.filter { it.playerId == player.playerId }
            // Doubles and triples count only non-zero throws.
            val doubleThrows = setThrows.filter { it.multiplier == 2 && it.throwInt != 0 }
            val tripleThrows = setThrows.filter { it.multiplier == 3 && it.throwInt != 0 }
            // Here the win check gets only this player's throws, while the ranking passed all
            // throws.
            val isPlayerWinGame = checkIfPlayerWinGame(
                playerId = player.playerId,
                sets = setCount,
                legs = legsCount,
                points = points,
                setLegMode = setLegMode,
                throwsList = setThrows
            )
            // Leg numbers to iterate, filled from every player's throws further down.
            val legs = arrayListOf<Int>()
            // One entry per sector name the chart can show, in the order of
            // Constants.SECTOR_NAMES.
            val checkOutForChart: ArrayList<HitsInSectorForChart> = arrayListOf()
            // Numeric names count misses or singles. Names starting with D or T count doubles or
            // triples. Any other name adds no entry.
            Constants.SECTOR_NAMES.forEach {
                if (it.toIntOrNull() != null) {
                    // The name 0 counts the player's throws with throwInt 0, whatever multiplier
                    // they carry.
                    if (it.toIntOrNull() == 0){
                        val missed = setThrows.count { throwDb ->
                            throwDb.throwInt == 0
                        }
                        checkOutForChart.add(
                            HitsInSectorForChart(
                                sectorName = it,
                                sectorHits = missed
                            )
                        )
                    } else {
                        // Other numeric names count only single hits on that number.
                        val single = setThrows.count { throwDb ->
                            throwDb.throwInt == it.toIntOrNull() && throwDb.multiplier == 1
                        }
                        checkOutForChart.add(
                            HitsInSectorForChart(
                                sectorName = it,
                                sectorHits = single
                            )
                        )
                    }
                } else {
                    // For names that are not numbers, the first character gives the ring, and the
                    // digits anywhere in the name give the sector.
                    val area = it.first().toString()
                    val sector = it.filter { char ->
                        Character.isDigit(char)
                    }
                    // D plus digits counts doubles on that number. For example, "D20" counts
                    // throws with throwInt 20 and multiplier 2.
                    if (area == "D" && sector.toIntOrNull() != null) {
                        val double = setThrows.count { throwDb ->
                            throwDb.throwInt == sector.toIntOrNull() && throwDb.multiplier == 2
                        }
                        checkOutForChart.add(
                            HitsInSectorForChart(
                                sectorName = it,
                                sectorHits = double
                            )
                        )
                    } else if (area == "T" && sector.toIntOrNull() != null) {
                        // T plus digits counts triples the same way. A name whose letter is
                        // neither D nor T, or that has no digits, is skipped.
                        val triple = setThrows.count { throwDb ->
                            throwDb.throwInt == sector.toIntOrNull() && throwDb.multiplier == 3
                        }
                        checkOutForChart.add(
                            HitsInSectorForChart(
                                sectorName = it,
                                sectorHits = triple
                            )
                        )
                    }
                }
            }
            // Legs come from every player's throws. A leg where this player never threw still
            // runs, with empty lists that add nothing.
            throwsList.forEach {
                if (!legs.contains(it.currentLeg)) {
                    legs.add(it.currentLeg)
                }
            }

            // Counts legs where the player's effective score equals the start score exactly.
            var legsWon = 0

            // Running best values across legs. 0 means none yet, which fewestThrows relies on.
            var highestCheckOut = 0
            var fewestThrows = 0
            var highestScore = 0
            var scrolls60 = 0
            var scrolls100 = 0
            var scrolls140 = 0
            var scrolls180 = 0
            var sumOfPlayedScrollValuesFirstThreeRound = 0
            var amountOfPlayedFirstThreeRound = 0
            var sumOfPlayedScrollValues = 0
            var amountOfPossibleCheckOut = 0
            // Per leg, threeFirstRoundsForLeg keeps the player's first 9 darts in list order, used
            // for the first-nine average.
            legs.forEach { leg ->
                val threeFirstRoundsForLeg =
                    setThrows.filter { it.currentLeg == leg }.take(9)
                // All of this player's darts in the leg.
                val legThrows = setThrows.filter { it.currentLeg == leg }

                // Rounds already scored. Each round is evaluated once, at its first dart.
                var rounds = arrayListOf<Int>()
                legThrows.forEach {
                    // The first dart of a new round triggers scoring of the whole round, taken
                    // from all of its darts.
                    if (!rounds.contains(it.currentRound)) {
                        rounds.add(it.currentRound)
                        val round = legThrows.filter {
                            it.currentRound == rounds.last()
                        }
                        val roundCount = round.map {
                            it.throwInt * it.multiplier
                        }.sum()
                        val roundOverthrow = round.map {
                            it.throwOverthrow
                        }.sum()
                        val roundCheckInOverthrow = round.map {
                            it.throwCheckInOverthrow * it.multiplier
                        }.sum()
                        // Effective round score is raw score minus overthrow minus check-in
                        // overthrow. For example, three treble 20s with none subtracted give 180.
                        val roundCount2 = roundCount - roundOverthrow - roundCheckInOverthrow
                        // The bands are cumulative. A 180 counts in all four bands, and 145 counts
                        // in the 140, 100 and 60 bands. Rounds under 60 or above 180 count in
                        // none.
                        if (roundCount2 == 180) {
                            scrolls180 += 1
                            scrolls140 += 1
                            scrolls100 += 1
                            scrolls60 += 1
                        } else if (roundCount2 in 140..179) {
                            scrolls140 += 1
                            scrolls100 += 1
                            scrolls60 += 1
                        } else if (roundCount2 in 100..139) {
                            scrolls100 += 1
                            scrolls60 += 1
                        } else if (roundCount2 in 60..99) {
                            scrolls60 += 1
                        }
                        // Highest effective round so far across all legs.
                        if (roundCount2 > highestScore) highestScore = roundCount2
                    }
                }
                // Raw leg total before the same two subtractions.
                val legCount = legThrows.map {
                    it.throwInt * it.multiplier
                }.sum()
                val roundOverthrow = legThrows.map {
                    it.throwOverthrow
                }.sum()
                val sumFinishThrowListCheckIn = legThrows.map {
                    it.throwCheckInOverthrow * it.multiplier
                }.sum()
                // Effective points scored in the leg, added to the overall total for the
                // three-dart average.
                val sum = legCount - roundOverthrow - sumFinishThrowListCheckIn
                sumOfPlayedScrollValues += sum

                // Same effective sum limited to the first 9 darts of the leg.
                val sum2 = threeFirstRoundsForLeg.map {
                    it.throwInt * it.multiplier
                }.sum()
                val sum2RoundOverthrow = threeFirstRoundsForLeg.map {
                    it.throwOverthrow
                }.sum()
                val sum2FinishThrowListCheckIn = threeFirstRoundsForLeg.map {
                    it.throwCheckInOverthrow * it.multiplier
                }.sum()
                // First-nine effective score of this leg, added to the running first-nine total.
                val sumOfPlayedScrollValues2 =
                    sum2 - sum2RoundOverthrow - sum2FinishThrowListCheckIn
                sumOfPlayedScrollValuesFirstThreeRound += sumOfPlayedScrollValues2

                // The helper turns those darts into the count used as the divisor of the
                // first-nine average.
                val amoundThrows = getThrowsCounterForAverage(threeFirstRoundsForLeg)
                amountOfPlayedFirstThreeRound += amoundThrows

                // Sums the possibleCheckOut field over the leg's darts, giving the checkout
                // chances used for the percentage.
                val posCh = legThrows.map { it.possibleCheckOut }.sum()
                amountOfPossibleCheckOut += posCh

                // The leg counts as won when the effective points equal the start score. For
                // example, in a 501 game, 501 effective points means the leg was finished.
                if (sum == points) {
                    legsWon += 1
                    // the finishing round of a won leg is its checkout
                    val finishLeg = legThrows.last().currentRound
                    // All darts of the player's last round in the leg.
                    val finishRound =
                        legThrows.filter { it.currentRound == finishLeg }
                    val finishRoundCount = finishRound.map {
                        it.throwInt * it.multiplier
                    }.sum()
                    val finishRoundCountCheckIn = finishRound.map {
                        it.throwCheckInOverthrow * it.multiplier
                    }.sum()
                    // Checkout value is the round's raw score minus check-in overthrow. Overthrow
                    // is not subtracted here. For example, treble 20, treble 20 and double 20 give
                    // 160.
                    val checkOutSum = finishRoundCount - finishRoundCountCheckIn
                    if (checkOutSum > highestCheckOut) highestCheckOut = checkOutSum
                    // The first won leg sets the value; later won legs replace it only with a
                    // smaller dart count.
                    if (fewestThrows == 0) {
                        fewestThrows = legThrows.size
                    } else {
                        if (legThrows.size < fewestThrows) {
                            fewestThrows = legThrows.size
                        }
                    }
                }
            }
            // Average per three darts over the first nine. For example, 300 points over a divisor
            // of 9 gives 300 / 9 × 3 = 100.0. A zero divisor gives NaN or infinity, which is
            // stored as is.
            val average9 =
                sumOfPlayedScrollValuesFirstThreeRound / amountOfPlayedFirstThreeRound.toDouble() * 3
            // Three-dart average over the whole game. If the helper returns 15 for a 501 leg, 501
            // / 15 × 3 = 100.2.
            val average = sumOfPlayedScrollValues / getThrowsCounterForAverage(setThrows)
                .toDouble() * 3
            // Won legs as a share of checkout chances. 2 legs from 8 chances give 25.0. No chances
            // gives NaN or infinity.
            val fcPercent = legsWon / amountOfPossibleCheckOut.toDouble() * 100
            // Same leg-count rule as the cricket statistic: a winner's last leg number plus one,
            // otherwise the distinct legs seen, at least 1.
            val legsCount2 = if (isPlayerWinGame) {
                if (setThrows.isNotEmpty()) {
                    val legCount = setThrows.last().currentLeg
                    legCount + 1
                } else {
                    0
                }
            } else {
                if (legs.size == 0) 1 else legs.size
            }
            // Positional fields in the same order as the cricket statistic. The cricket-only slots
            // (mark total and mark average) are zero here, and the chart list is filled.
            playersStatistics.add(
                PlayerStatistic(
                    player.playerId,
                    player.userName,
                    player.level,
                    legsCount2,
                    legsWon,
                    setThrows.size,
                    doubleThrows.size,
                    tripleThrows.size,
                    average,
                    average9,
                    highestScore,
                    scrolls60,
                    scrolls100,
                    scrolls140,
                    scrolls180,
                    highestCheckOut,
                    fewestThrows,
                    fcPercent,
                    0,
                    0,
                    0,
                    0.0,
                    0.0,
                    0.0,
                    checkOutForChart
                )
            )
        }
        // The ranking and the statistics, aligned by index like the cricket result.
        return Pair(players, playersStatistics)
    }
    }
}
