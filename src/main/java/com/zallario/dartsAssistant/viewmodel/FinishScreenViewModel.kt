/*
 * Builds the end-of-game standings for one saved darts game and saves the game as finished. The
 * game id comes from the navigation arguments. getLastGame loads the game, stamps it FINISHED with
 * the current time, publishes it in finishUIState, writes it back, and starts collecting the
 * game's throws into the same state. getFinishPlayersSorted then reads that state synchronously
 * and ranks the players, either through the shared X01 helpers or, for Cricket, by replaying every
 * throw through getCricketPlayers. Creating the ViewModel also raises a counter kept in
 * SharedPreferences.
 */
package com.zallario.dartsAssistant.viewmodel

import android.content.SharedPreferences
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
import com.zallario.dartsAssistant.compose.state.FinishUIState
import com.zallario.dartsAssistant.db.model.Player
import com.zallario.dartsAssistant.model.CricketPlayer
import com.zallario.dartsAssistant.model.FinishPlayer
import com.zallario.dartsAssistant.model.Game
import com.zallario.dartsAssistant.model.Throw
import com.zallario.dartsAssistant.repository.GamesRepoInterface
import com.zallario.dartsAssistant.repository.ThrowsRepoInterface
import com.zallario.dartsAssistant.util.logThis
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Hilt supplies both repositories, the SharedPreferences that hold the counter, and the
 * SavedStateHandle with the navigation arguments. Repository work runs in viewModelScope, so its
 * results reach the UI only through finishUIState. getFinishPlayersSorted is the exception: it
 * computes its result on demand from the current state value.
 */
@HiltViewModel
class FinishScreenViewModel @Inject constructor(
    private val gamesRepository: GamesRepoInterface,
    private val throwsRepository: ThrowsRepoInterface,
    private val appConfig: SharedPreferences,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Read once from the navigation arguments. checkNotNull throws IllegalStateException when the
     * key is absent. The id is kept as a String and converted to Long only in getLastGame, where a
     * non-numeric value becomes 0L.
     */
    private val gameId: String = checkNotNull(savedStateHandle["gameId"])
    /**
     * Single holder of UI state: getLastGame fills game and getAllThrowsByGameId fills throwsList.
     * Each writes through update with copy, so neither write drops the other's field.
     */
    private val _finishUIState: MutableStateFlow<FinishUIState> =
        MutableStateFlow(FinishUIState())
    /**
     * Read-only view for the UI. getFinishPlayersSorted reads the value at the moment it is called
     * and does not observe it, so its result reflects only the state at that call.
     */
    val finishUIState: StateFlow<FinishUIState> = _finishUIState.asStateFlow()

    /**
     * Runs once per ViewModel instance, so the counter grows by one each time a new instance is
     * created. It does not grow on recomposition or on a configuration change, because the
     * ViewModel survives those.
     */
    init {
        logThis("FinishScreenViewModel init $this, gameId: $gameId")
        // A plain read followed by a write. The read starts from 0 when the key has never been
        // written, so the first creation stores 1.
        putReviewRequestCounter(getReviewRequestCounter() + 1)
    }

    /**
     * Returns 0 when the key has never been stored.
     */
    fun getReviewRequestCounter(): Int {
        return appConfig.getInt("REVIEW_REQUEST_COUNTER", 0)
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk asynchronously, so a
     * getReviewRequestCounter call right after this already sees the new value.
     */
    fun putReviewRequestCounter(counter: Int) {
        val editor = appConfig.edit()
        editor.putInt("REVIEW_REQUEST_COUNTER", counter)
            .apply()
    }

    /**
     * Starts a collector for this game's throws and republishes them as model Throw objects. Each
     * emission replaces throwsList in the state wholesale. The coroutine lives in viewModelScope
     * for as long as the flow keeps emitting, and every call starts one more collector.
     */
    private fun getAllThrowsByGameId(gameId: Long) {
        // Local holder, reassigned on each emission and read only inside the collector.
        var throwsList: List<Throw> = emptyList()
        viewModelScope.launch {
            // Copies the database entity to the model type field by field, with no filtering or
            // reordering. The list keeps the order the repository emits, and
            // getFinishPlayersSorted relies on that when it treats the last element as the latest
            // throw.
            throwsRepository.getAllThrowsByGameId(gameId).collect { throwsFromDb ->
                throwsList = throwsFromDb.map { throwEntity ->
                    Throw(
                        id = throwEntity.id,
                        throwInt = throwEntity.throwInt,
                        multiplier = throwEntity.multiplier,
                        throwOverthrow = throwEntity.throwOverthrow,
                        throwCheckInOverthrow = throwEntity.throwCheckInOverthrow,
                        possibleCheckOut = throwEntity.possibleCheckOut,
                        currentRound = throwEntity.currentRound,
                        checkInPassed = throwEntity.checkInPassed,
                        currentLeg = throwEntity.currentLeg,
                        currentSet = throwEntity.currentSet,
                        playerId = throwEntity.playerId,
                        sumOFCorrectionsIfWinForLegsInCurrentSet = throwEntity.sumOFCorrectionsIfWinForLegsInCurrentSet,
                        sumOFCorrectionsIfWinForSet = throwEntity.sumOFCorrectionsIfWinForSet,
                        gameId = throwEntity.gameId
                    )
                }
                Log.d("allThrows", throwsList.size.toString())
                // update with copy leaves the game field set by getLastGame intact.
                _finishUIState.update { it.copy(throwsList = throwsList) }
            }
        }
    }

    /**
     * Replays a Cricket game's throws set by set and leg by leg. For each player it returns the
     * hit counts and points of the last processed leg, plus legs won in the current set, sets won,
     * whether the game is won and the finishing place. Points and leg wins follow the game's
     * points mode, Cricket mode and set/leg mode. The result is empty when the game is null or has
     * no players, and throws whose playerId matches no game player are ignored.
     */
    private fun getCricketPlayers(
        throwList: List<com.zallario.dartsAssistant.model.Throw>,
        currentGame: Game?,
    ): List<CricketPlayer> {

        //List with result
        var cricketPlayers = mutableListOf<CricketPlayer>()


        // Get sets currently in game
        val safeThrowsList = throwList
        // Distinct set numbers in order of first appearance, not sorted, so sets are processed in
        // the order the throw list presents them.
        val setsListInt = mutableListOf<Int>()
        safeThrowsList.forEach {
            if (!setsListInt.contains(it.currentSet)) {
                setsListInt.add(it.currentSet)
            }
        }

        // Leg and set that are currently being played, advanced as legs and sets are won
        var currentLeg = 0
        // Both trackers start at 0 and only the leg-win code below moves them. A throw can advance
        // them only when its leg and set equal these values.
        var currentSet = 0

        // Populate data for every set in game
        setsListInt.forEach { set ->
            //List of throws for current set
            val throwsInSet = safeThrowsList.filter { it.currentSet == set }
            // Get legs currently in set

            val legsInSetInt = mutableListOf<Int>()
            // Distinct leg numbers within this set, also in first-appearance order.
            throwsInSet.forEach {
                if (!legsInSetInt.contains(it.currentLeg)) {
                    legsInSetInt.add(it.currentLeg)
                }
            }
            // Make sure the leg currently being played is handled even without throws in it
            if (!legsInSetInt.contains(currentLeg)) {
                // Uses the tracked leg as it stands when this set begins. If no throw in the set
                // carries that number, it is added at the end of the list. Processing it then
                // rebuilds the per-leg records with zeroed hits and points while keeping the win
                // fields, since it has no throws to count.
                legsInSetInt.add(currentLeg)
            }

            // Populate data for every leg in set
            legsInSetInt.forEach { leg ->

                //List of throws for current leg if there is legs
                val throwsInLeg = throwsInSet.filter { it.currentLeg == leg }

                //List of players in our current game
                val playersInGame = currentGame?.players ?: listOf()

                // If there is players added
                if (playersInGame.isNotEmpty()) {

                    //List with result for the current leg
                    val cricketPlayersTemp = mutableListOf<CricketPlayer>()

                    // If we already have players in our result variable
                    if (cricketPlayers.isNotEmpty()) {

                        // Go through all constant players and add their info structure to our temp list
                        cricketPlayers.forEach { cricketPlayer ->
                            cricketPlayersTemp.add(
                                CricketPlayer(
                                    player = cricketPlayer.player,
                                    hits15Sum = 0,
                                    hits16Sum = 0,
                                    hits17Sum = 0,
                                    hits18Sum = 0,
                                    hits19Sum = 0,
                                    hits20Sum = 0,
                                    hits25Sum = 0,
                                    points = 0,
                                    isSection15Closed = false,
                                    isSection16Closed = false,
                                    isSection17Closed = false,
                                    isSection18Closed = false,
                                    isSection19Closed = false,
                                    isSection20Closed = false,
                                    isSection25Closed = false,
                                    setsWin = cricketPlayer.setsWin,
                                    legsWinInCurrentSet = cricketPlayer.legsWinInCurrentSet,
                                    gameWin = cricketPlayer.gameWin,
                                    place = cricketPlayer.place,
                                    dartThrows = 0,
                                    mpr = 0.0,
                                    throw1 = "",
                                    throw2 = "",
                                    throw3 = "",
                                )
                            )
                        }
                        // Else if this is first throw of the match we need to fill in our result at first time

                    } else {

                        // Go through all players in our match and add players info structure to our temp list
                        playersInGame.forEach { player ->
                            cricketPlayersTemp.add(
                                CricketPlayer(
                                    player = player,
                                    hits15Sum = 0,
                                    hits16Sum = 0,
                                    hits17Sum = 0,
                                    hits18Sum = 0,
                                    hits19Sum = 0,
                                    hits20Sum = 0,
                                    hits25Sum = 0,
                                    points = 0,
                                    isSection15Closed = false,
                                    isSection16Closed = false,
                                    isSection17Closed = false,
                                    isSection18Closed = false,
                                    isSection19Closed = false,
                                    isSection20Closed = false,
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

                    // Game variables that affect calculations in current leg so we can switch between different modes for Cricket game
                    val pointsMode = when (currentGame?.points) {
                        // Settings are stored as enum titles, and unknown or missing values fall
                        // back to points ON, NORMAL and FIRST_TO. The temp list built above gives
                        // every player zero hits, zero points, empty throw slots and open
                        // sections. It copies setsWin, legsWinInCurrentSet, gameWin and place from
                        // the previous leg when one exists, and otherwise starts the game's
                        // players at zero.
                        CricketPointsMode.ON.title -> {
                            CricketPointsMode.ON
                        }
                        CricketPointsMode.OFF.title -> {
                            CricketPointsMode.OFF
                        }
                        else -> CricketPointsMode.ON
                    }


                    // Decides who receives overflow points: the thrower in NORMAL, the opponents
                    // in CUT_THROAT.
                    val cricketMode = when (currentGame?.checkOutMode) {
                        CricketMode.NORMAL.title -> {
                            CricketMode.NORMAL
                        }
                        CricketMode.CUT_THROAT.title -> {
                            CricketMode.CUT_THROAT
                        }
                        else -> CricketMode.NORMAL
                    }

                    // FIRST_TO ends a set when legs won equal the configured count. BEST_OF ends
                    // it once legs won exceed half of that count.
                    val setLegMode = when (currentGame?.setLegMode) {
                        SetLegMode.FIRST_TO.title -> {
                            SetLegMode.FIRST_TO
                        }
                        SetLegMode.BEST_OF.title -> {
                            SetLegMode.BEST_OF
                        }
                        else -> SetLegMode.FIRST_TO
                    }

                    // Kept as strings and parsed with toIntOrNull at each check, where a blank or
                    // non-numeric value counts as 0. With 0, FIRST_TO can never be met after a
                    // win, while BEST_OF is met by the first win, because 1 > 0 / 2.
                    val setsInGame = currentGame?.sets ?: ""
                    val legsInGame = currentGame?.legs ?: ""

                    //Go through all throws in current leg / set for match
                    throwsInLeg.forEach { throwInLeg ->

                        // Checking if currently we have object with data for player that created throw
                        val filteredResult = cricketPlayersTemp.filter {
                            // Matches by player id. A throw from a player outside the game gives
                            // an empty result and is skipped entirely.
                            it.player.id == throwInLeg.playerId
                        }
                        // If yes  add new data for throw to cricket player object
                        if (filteredResult.isNotEmpty()) {
                            // first() is called twice on the same list, so both names refer to the
                            // same element, and every change made through cricketPlayerDataCopy
                            // happens in place in cricketPlayersTemp. Hit counts are incremented
                            // only at the end of each branch, so the overflow tests see the count
                            // from before this throw.
                            val cricketPlayerData = filteredResult.first()
                            val cricketPlayerDataCopy = filteredResult.first()

                            // Hits beyond three score points; in normal mode only while another active player still has the section open
                            when (throwInLeg.throwInt) {

                                // Only 15 to 20 and 25 are tracked. A throw on any other number
                                // changes no counts, but it still reaches the leg-win check after
                                // this when.
                                15 -> {
                                    // Scoring starts only when this throw takes the player's marks
                                    // past three, and only with points ON.
                                    if (cricketPlayerData.hits15Sum + throwInLeg.multiplier > 3 && !cricketPlayerData.isSection15Closed && pointsMode == CricketPointsMode.ON) {
                                        // Only marks beyond three score. With 2 marks already, a
                                        // treble 15 gives (2 + 3 - 3) * 15 = 15. With 3 or more
                                        // marks already, the whole throw scores, so a double 15
                                        // gives 2 * 15 = 30.
                                        val pointsCount = if (cricketPlayerData.hits15Sum < 3) {
                                            (cricketPlayerData.hits15Sum + throwInLeg.multiplier - 3) * throwInLeg.throwInt
                                        } else {
                                            throwInLeg.multiplier * throwInLeg.throwInt
                                        }
                                        if (cricketMode == CricketMode.NORMAL) {
                                            // The map yields false only for a player who has not
                                            // won, has fewer than 3 marks here and is not the
                                            // thrower. One such player is enough for the thrower
                                            // to score. With three players where both opponents
                                            // already have 3 marks, nothing is added.
                                            if (cricketPlayersTemp.map { it.gameWin || it.hits15Sum >= 3 || it.player.id == cricketPlayerDataCopy.player.id }
                                                    .contains(false)) {
                                                cricketPlayerDataCopy.points += pointsCount
                                            }
                                        } else if (cricketMode == CricketMode.CUT_THROAT) {
                                            // Cut-throat gives the points to every other player
                                            // who is still in the game and has this section open.
                                            // The thrower's own points stay unchanged.
                                            cricketPlayersTemp.forEach { cricketPlayerClosedGame ->
                                                if (cricketPlayerClosedGame.player.id != cricketPlayerDataCopy.player.id && !cricketPlayerClosedGame.gameWin && cricketPlayerClosedGame.hits15Sum < 3) {
                                                    cricketPlayerClosedGame.points += pointsCount
                                                }
                                            }
                                        }
                                    }
                                    // Marks are added after the points logic, so the overflow test
                                    // above works with the count from before this throw.
                                    if (!cricketPlayerData.isSection15Closed) {
                                        cricketPlayerDataCopy.hits15Sum += throwInLeg.multiplier
                                    }
                                }

                                // Same rules as the 15 branch, applied to section 16.
                                16 -> {
                                    if (cricketPlayerData.hits16Sum + throwInLeg.multiplier > 3 && !cricketPlayerData.isSection16Closed && pointsMode == CricketPointsMode.ON) {
                                        // With 1 mark, a treble 16 scores (1 + 3 - 3) * 16 = 16.
                                        val pointsCount = if (cricketPlayerData.hits16Sum < 3) {
                                            (cricketPlayerData.hits16Sum + throwInLeg.multiplier - 3) * throwInLeg.throwInt
                                        } else {
                                            throwInLeg.multiplier * throwInLeg.throwInt
                                        }
                                        if (cricketMode == CricketMode.NORMAL) {
                                            if (cricketPlayersTemp.map { it.gameWin || it.hits16Sum >= 3 || it.player.id == cricketPlayerDataCopy.player.id }
                                                    .contains(false)) {
                                                cricketPlayerDataCopy.points += pointsCount
                                            }
                                        } else if (cricketMode == CricketMode.CUT_THROAT) {
                                            cricketPlayersTemp.forEach { cricketPlayerClosedGame ->
                                                if (cricketPlayerClosedGame.player.id != cricketPlayerDataCopy.player.id && !cricketPlayerClosedGame.gameWin && cricketPlayerClosedGame.hits16Sum < 3) {
                                                    cricketPlayerClosedGame.points += pointsCount
                                                }
                                            }
                                        }
                                    }
                                    if (!cricketPlayerData.isSection16Closed) {
                                        cricketPlayerDataCopy.hits16Sum += throwInLeg.multiplier
                                    }
                                }

                                // Same rules for section 17.
                                17 -> {
                                    if (cricketPlayerData.hits17Sum + throwInLeg.multiplier > 3 && !cricketPlayerData.isSection17Closed && pointsMode == CricketPointsMode.ON) {
                                        val pointsCount = if (cricketPlayerData.hits17Sum < 3) {
                                            (cricketPlayerData.hits17Sum + throwInLeg.multiplier - 3) * throwInLeg.throwInt
                                        } else {
                                            // With 3 marks already, a single 17 scores 1 * 17 =
                                            // 17.
                                            throwInLeg.multiplier * throwInLeg.throwInt
                                        }
                                        if (cricketMode == CricketMode.NORMAL) {
                                            if (cricketPlayersTemp.map { it.gameWin || it.hits17Sum >= 3 || it.player.id == cricketPlayerDataCopy.player.id }
                                                    .contains(false)) {
                                                cricketPlayerDataCopy.points += pointsCount
                                            }
                                        } else if (cricketMode == CricketMode.CUT_THROAT) {
                                            cricketPlayersTemp.forEach { cricketPlayerClosedGame ->
                                                if (cricketPlayerClosedGame.player.id != cricketPlayerDataCopy.player.id && !cricketPlayerClosedGame.gameWin && cricketPlayerClosedGame.hits17Sum < 3) {
                                                    cricketPlayerClosedGame.points += pointsCount
                                                }
                                            }
                                        }
                                    }
                                    if (!cricketPlayerData.isSection17Closed) {
                                        cricketPlayerDataCopy.hits17Sum += throwInLeg.multiplier
                                    }
                                }

                                // Same rules for section 18.
                                18 -> {
                                    if (cricketPlayerData.hits18Sum + throwInLeg.multiplier > 3 && !cricketPlayerData.isSection18Closed && pointsMode == CricketPointsMode.ON) {
                                        val pointsCount = if (cricketPlayerData.hits18Sum < 3) {
                                            (cricketPlayerData.hits18Sum + throwInLeg.multiplier - 3) * throwInLeg.throwInt
                                        } else {
                                            throwInLeg.multiplier * throwInLeg.throwInt
                                        }
                                        if (cricketMode == CricketMode.NORMAL) {

                                            if (cricketPlayersTemp.map { it.gameWin || it.hits18Sum >= 3 || it.player.id == cricketPlayerDataCopy.player.id }
                                                    .contains(false)) {
                                                cricketPlayerDataCopy.points += pointsCount
                                            }
                                        } else if (cricketMode == CricketMode.CUT_THROAT) {
                                            cricketPlayersTemp.forEach { cricketPlayerClosedGame ->
                                                if (cricketPlayerClosedGame.player.id != cricketPlayerDataCopy.player.id && !cricketPlayerClosedGame.gameWin && cricketPlayerClosedGame.hits18Sum < 3) {
                                                    cricketPlayerClosedGame.points += pointsCount
                                                }
                                            }
                                        }
                                    }
                                    if (!cricketPlayerData.isSection18Closed) {
                                        cricketPlayerDataCopy.hits18Sum += throwInLeg.multiplier
                                    }
                                }

                                // Same rules for section 19.
                                19 -> {
                                    if (cricketPlayerData.hits19Sum + throwInLeg.multiplier > 3 && !cricketPlayerData.isSection19Closed && pointsMode == CricketPointsMode.ON) {
                                        val pointsCount = if (cricketPlayerData.hits19Sum < 3) {
                                            (cricketPlayerData.hits19Sum + throwInLeg.multiplier - 3) * throwInLeg.throwInt
                                        } else {
                                            throwInLeg.multiplier * throwInLeg.throwInt
                                        }
                                        if (cricketMode == CricketMode.NORMAL) {
                                            if (cricketPlayersTemp.map { it.gameWin || it.hits19Sum >= 3 || it.player.id == cricketPlayerDataCopy.player.id }
                                                    .contains(false)) {
                                                cricketPlayerDataCopy.points += pointsCount
                                            }
                                        } else if (cricketMode == CricketMode.CUT_THROAT) {
                                            cricketPlayersTemp.forEach { cricketPlayerClosedGame ->
                                                if (cricketPlayerClosedGame.player.id != cricketPlayerDataCopy.player.id && !cricketPlayerClosedGame.gameWin && cricketPlayerClosedGame.hits19Sum < 3) {
                                                    cricketPlayerClosedGame.points += pointsCount
                                                }
                                            }
                                        }
                                    }
                                    if (!cricketPlayerData.isSection19Closed) {
                                        cricketPlayerDataCopy.hits19Sum += throwInLeg.multiplier
                                    }
                                }

                                // Same rules for section 20.
                                20 -> {
                                    if (cricketPlayerData.hits20Sum + throwInLeg.multiplier > 3 && !cricketPlayerData.isSection20Closed && pointsMode == CricketPointsMode.ON) {
                                        // With 2 marks, a treble 20 scores (2 + 3 - 3) * 20 = 40.
                                        val pointsCount = if (cricketPlayerData.hits20Sum < 3) {
                                            (cricketPlayerData.hits20Sum + throwInLeg.multiplier - 3) * throwInLeg.throwInt
                                        } else {
                                            throwInLeg.multiplier * throwInLeg.throwInt
                                        }
                                        if (cricketMode == CricketMode.NORMAL) {
                                            if (cricketPlayersTemp.map { it.gameWin || it.hits20Sum >= 3 || it.player.id == cricketPlayerDataCopy.player.id }
                                                    .contains(false)) {
                                                cricketPlayerDataCopy.points += pointsCount
                                            }
                                        } else if (cricketMode == CricketMode.CUT_THROAT) {
                                            cricketPlayersTemp.forEach { cricketPlayerClosedGame ->
                                                if (cricketPlayerClosedGame.player.id != cricketPlayerDataCopy.player.id && !cricketPlayerClosedGame.gameWin && cricketPlayerClosedGame.hits20Sum < 3) {
                                                    cricketPlayerClosedGame.points += pointsCount
                                                }
                                            }
                                        }
                                    }
                                    if (!cricketPlayerData.isSection20Closed) {
                                        cricketPlayerDataCopy.hits20Sum += throwInLeg.multiplier
                                    }
                                }

                                // Bull uses the same rules with throwInt 25, so a double bull past
                                // three marks scores 2 * 25 = 50.
                                25 -> {
                                    if (cricketPlayerData.hits25Sum + throwInLeg.multiplier > 3 && !cricketPlayerData.isSection25Closed && pointsMode == CricketPointsMode.ON) {
                                        val pointsCount = if (cricketPlayerData.hits25Sum < 3) {
                                            (cricketPlayerData.hits25Sum + throwInLeg.multiplier - 3) * throwInLeg.throwInt
                                        } else {
                                            throwInLeg.multiplier * throwInLeg.throwInt
                                        }
                                        if (cricketMode == CricketMode.NORMAL) {
                                            if (cricketPlayersTemp.map { it.gameWin || it.hits25Sum >= 3 || it.player.id == cricketPlayerDataCopy.player.id }
                                                    .contains(false)) {
                                                cricketPlayerDataCopy.points += pointsCount
                                            }
                                        } else if (cricketMode == CricketMode.CUT_THROAT) {
                                            cricketPlayersTemp.forEach { cricketPlayerClosedGame ->
                                                if (cricketPlayerClosedGame.player.id != cricketPlayerDataCopy.player.id && !cricketPlayerClosedGame.gameWin && cricketPlayerClosedGame.hits25Sum < 3) {
                                                    cricketPlayerClosedGame.points += pointsCount
                                                }
                                            }
                                        }
                                    }
                                    if (!cricketPlayerData.isSection25Closed) {
                                        cricketPlayerDataCopy.hits25Sum += throwInLeg.multiplier
                                    }
                                }

                            }

                            // Stores the updated record at the position of the record it came
                            // from, before the leg-win logic reads the list.
                            cricketPlayersTemp[cricketPlayersTemp.indexOf(cricketPlayerData)] =
                                cricketPlayerDataCopy

                            // A leg can be won only by a thrower who has at least three marks on
                            // all seven sections. This is checked for the thrower alone.
                            val checkIfClosed =
                                cricketPlayerDataCopy.hits20Sum >= 3 && cricketPlayerDataCopy.hits19Sum >= 3 && cricketPlayerDataCopy.hits18Sum >= 3 && cricketPlayerDataCopy.hits17Sum >= 3 && cricketPlayerDataCopy.hits16Sum >= 3 && cricketPlayerDataCopy.hits15Sum >= 3 && cricketPlayerDataCopy.hits25Sum >= 3
                            // Starting values for the search below: 0 for the NORMAL maximum and a
                            // large number for the CUT_THROAT minimum. They only matter when
                            // points are ON and the thrower has closed everything.
                            var currentMaxPoints = 0
                            var currentMinPoints = 10000000
                            // Scans the players who have not yet won, the thrower included with
                            // this throw's points, for the highest points (NORMAL) or the lowest
                            // (CUT_THROAT).
                            if (pointsMode == CricketPointsMode.ON && checkIfClosed) {
                                cricketPlayersTemp.forEach { cricketPlayer ->
                                    if (!cricketPlayer.gameWin) {
                                        if (cricketMode == CricketMode.NORMAL) {
                                            if (cricketPlayer.points > currentMaxPoints)
                                                currentMaxPoints = cricketPlayer.points
                                        } else if (cricketMode == CricketMode.CUT_THROAT) {
                                            if (cricketPlayer.points < currentMinPoints)
                                                currentMinPoints = cricketPlayer.points
                                        }
                                    }
                                }
                            }

                            // Throws from the tracked leg and set can advance the trackers. Throws
                            // from any other leg or set are counted in the else branch without
                            // moving them.
                            if (leg == currentLeg && set == currentSet) {
                                // The leg is won when the thrower has closed all sections and
                                // either points are OFF, or in NORMAL the thrower holds the top
                                // score among players still in, or in CUT_THROAT the lowest.
                                // Example in NORMAL: closing with 40 while an opponent has 60
                                // makes the max 60, so there is no win yet. With 60 against 40 it
                                // is a win, and a tie for the top also counts.
                                if ((checkIfClosed && pointsMode == CricketPointsMode.OFF) ||
                                    (checkIfClosed && pointsMode == CricketPointsMode.ON && cricketMode == CricketMode.NORMAL && cricketPlayerDataCopy.points == currentMaxPoints) ||
                                    (checkIfClosed && pointsMode == CricketPointsMode.ON && cricketMode == CricketMode.CUT_THROAT && cricketPlayerDataCopy.points == currentMinPoints)
                                ) {
                                    // This check follows each of the thrower's throws in the leg,
                                    // not only the last one.
                                    cricketPlayerDataCopy.legsWinInCurrentSet++
                                    val nextLeg = currentLeg + 1
                                    // Is the set won? FIRST_TO needs exactly the configured legs
                                    // count. BEST_OF needs more than half, so with legs 5, 5 / 2 =
                                    // 2 and the third leg win takes the set. The elvis binds
                                    // tighter than ==, so the parsed count or its default 0 is
                                    // what gets compared.
                                    if ((legsInGame.toIntOrNull()
                                            ?: 0 == cricketPlayerDataCopy.legsWinInCurrentSet && setLegMode == SetLegMode.FIRST_TO) || (cricketPlayerDataCopy.legsWinInCurrentSet > (legsInGame.toIntOrNull()
                                            ?: 0) / 2 && setLegMode == SetLegMode.BEST_OF)
                                    ) {
                                        // nextSet is applied only when the game goes on. A game
                                        // win leaves both trackers where they are.
                                        cricketPlayerDataCopy.setsWin++
                                        val nextSet = currentSet + 1
                                        if ((setsInGame.toIntOrNull()
                                                ?: 0 == cricketPlayerDataCopy.setsWin && setLegMode == SetLegMode.FIRST_TO) || (cricketPlayerDataCopy.setsWin > (setsInGame.toIntOrNull()
                                                ?: 0) / 2 && setLegMode == SetLegMode.BEST_OF)
                                        ) {
                                            // The place is one more than the number of players
                                            // already marked as winners in this leg's list, so the
                                            // first finisher gets 1 and the next gets 2.
                                            val placeInGame =
                                                cricketPlayersTemp.filter { it.gameWin }.size + 1
                                            cricketPlayerDataCopy.gameWin = true
                                            cricketPlayerDataCopy.place = placeInGame
                                        } else {
                                            // Clears every player's leg count for the new set,
                                            // including the thrower's, since that record is in
                                            // this list. The leg tracker then keeps counting up
                                            // across sets instead of restarting.
                                            cricketPlayersTemp.forEach { player ->
                                                player.legsWinInCurrentSet = 0
                                            }
                                            currentLeg = nextLeg
                                            currentSet = nextSet
                                        }
                                    } else {
                                        // The set continues, so only the leg tracker moves on.
                                        currentLeg = nextLeg
                                    }
                                }
                            } else {

                                // Same leg-win test as above, for throws outside the tracked leg
                                // and set. Wins are counted, but currentLeg and currentSet stay
                                // where they are.
                                if ((checkIfClosed && pointsMode == CricketPointsMode.OFF) ||
                                    (checkIfClosed && pointsMode == CricketPointsMode.ON && cricketMode == CricketMode.NORMAL && cricketPlayerDataCopy.points == currentMaxPoints) ||
                                    (checkIfClosed && pointsMode == CricketPointsMode.ON && cricketMode == CricketMode.CUT_THROAT && cricketPlayerDataCopy.points == currentMinPoints)
                                ) {
                                    cricketPlayerDataCopy.legsWinInCurrentSet++
                                    if ((legsInGame.toIntOrNull()
                                            ?: 0 == cricketPlayerDataCopy.legsWinInCurrentSet && setLegMode == SetLegMode.FIRST_TO) || (cricketPlayerDataCopy.legsWinInCurrentSet > (legsInGame.toIntOrNull()
                                            ?: 0) / 2 && setLegMode == SetLegMode.BEST_OF)
                                    ) {
                                        // The thrower's leg count is cleared when the set is won.
                                        // The other players' counts are cleared only if the game
                                        // goes on.
                                        cricketPlayerDataCopy.legsWinInCurrentSet = 0
                                        cricketPlayerDataCopy.setsWin++
                                        if ((setsInGame.toIntOrNull()
                                                ?: 0 == cricketPlayerDataCopy.setsWin && setLegMode == SetLegMode.FIRST_TO) || (cricketPlayerDataCopy.setsWin > (setsInGame.toIntOrNull()
                                                ?: 0) / 2 && setLegMode == SetLegMode.BEST_OF)
                                        ) {
                                            // Same place rule as in the tracked branch: winners
                                            // already in the list plus one.
                                            val placeInGame =
                                                cricketPlayersTemp.filter { it.gameWin }.size + 1
                                            cricketPlayerDataCopy.gameWin = true
                                            cricketPlayerDataCopy.place = placeInGame
                                        } else {
                                            cricketPlayersTemp.forEach { player ->
                                                player.legsWinInCurrentSet = 0
                                            }
                                        }
                                    }
                                }
                            }


                            // Writes the record back after the win updates.
                            cricketPlayersTemp[cricketPlayersTemp.indexOf(cricketPlayerDataCopy)] =
                                cricketPlayerDataCopy


                        }

                    }

                    // The finished leg becomes the carried-forward state that the next leg's temp
                    // list copies its win fields from.
                    cricketPlayers = cricketPlayersTemp
                    // A section counts as closed only when every player who has not won has at
                    // least 3 marks on it. Players who already won are ignored, and if no one is
                    // left every flag stays true.
                    var section20Closed = true
                    var section19Closed = true
                    var section18Closed = true
                    var section17Closed = true
                    var section16Closed = true
                    var section15Closed = true
                    var section25Closed = true
                    cricketPlayers.forEach { cricketPlayerData ->
                        if (!cricketPlayerData.gameWin) {
                            if (cricketPlayerData.hits20Sum < 3) {
                                section20Closed = false
                            }
                            if (cricketPlayerData.hits19Sum < 3) {
                                section19Closed = false
                            }
                            if (cricketPlayerData.hits18Sum < 3) {
                                section18Closed = false
                            }
                            if (cricketPlayerData.hits17Sum < 3) {
                                section17Closed = false
                            }
                            if (cricketPlayerData.hits16Sum < 3) {
                                section16Closed = false
                            }
                            if (cricketPlayerData.hits15Sum < 3) {
                                section15Closed = false
                            }
                            if (cricketPlayerData.hits25Sum < 3) {
                                section25Closed = false
                            }
                        }
                    }

                    // Every player gets the same flags, because closure is judged across all
                    // remaining players, not per player.
                    cricketPlayers.forEach { cricketPlayerData ->
                        cricketPlayerData.isSection20Closed = section20Closed
                        cricketPlayerData.isSection19Closed = section19Closed
                        cricketPlayerData.isSection18Closed = section18Closed
                        cricketPlayerData.isSection17Closed = section17Closed
                        cricketPlayerData.isSection16Closed = section16Closed
                        cricketPlayerData.isSection15Closed = section15Closed
                        cricketPlayerData.isSection25Closed = section25Closed
                    }
                }
            }
        }
        // toList returns a new list, so later changes to the internal list do not reach the
        // caller. The CricketPlayer objects inside are the same instances.
        return cricketPlayers.toList()
    }


    /**
     * Launched in viewModelScope and not awaited, so the caller gets no completion signal. Only
     * deleteGameById is called here, and it uses the id passed in, not this screen's gameId.
     */
    fun deleteGameAndAllThrows(gameId: Long) {
        viewModelScope.launch {
            gamesRepository.deleteGameById(gameId)
        }
    }

    fun deleteLastThrow(
        dartThrow: com.zallario.dartsAssistant.model.Throw
    ) {
        // Deletes by the given throw's id only. finishUIState is not edited here, so throwsList
        // changes only when the collector started by getAllThrowsByGameId receives a new emission.
        viewModelScope.launch {
            throwsRepository.deleteThrowById(dartThrow.id)
        }
    }

    /**
     * Builds the ranked player list from the current finishUIState value. With no game loaded,
     * playersList is empty and so is the result. Settings stored as text are parsed with
     * toIntOrNull and default to 0, or to an empty string for setLegMode.
     */
    fun getFinishPlayersSorted(): List<FinishPlayer> {
        val game = _finishUIState.value.game
        val playersList = game?.players ?: listOf()
        val listOfThrows = _finishUIState.value.throwsList
        // The last leg and set come from the final element of throwsList, so they depend on the
        // order the repository emitted. With no throws, both are 0.
        val lastcurrentLeg = if (listOfThrows.isNotEmpty()) listOfThrows.last().currentLeg else 0
        val lastcurrentSet = if (listOfThrows.isNotEmpty()) listOfThrows.last().currentSet else 0
        // Only the X01 branch reads this starting score. A non-numeric value gives 0.
        val pointsInGame = _finishUIState.value.game?.points?.toIntOrNull() ?: 0
        val legsInGame = _finishUIState.value.game?.legs?.toIntOrNull() ?: 0
        val setsInGame = _finishUIState.value.game?.sets?.toIntOrNull() ?: 0
        val setLegMode = _finishUIState.value.game?.setLegMode ?: ""
        // An unknown or missing game mode is treated as X01.
        val currentGameMode = when (_finishUIState.value.game?.gameMode) {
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

        var sortedFinishPlayerList = listOf<FinishPlayer>()
        when (currentGameMode) {
            // X01: each player's figures come from the shared helpers, fed with the full throw
            // list and the parsed settings.
            GameMode.X01 -> {
                val finishPlayers =
                    playersList.map { player: Player ->

                        val currentPlayerWon =
                            checkIfPlayerWinGame(
                                player.id,
                                setsInGame,
                                legsInGame,
                                pointsInGame,
                                setLegMode,
                                listOfThrows
                            )
                        val throwDartsListInSetByPlayer =
                            listOfThrows.filter { it.playerId == player.id }
                        // A player who won is measured on the leg of their own last throw, and
                        // everyone else on the leg of the game's last throw. Only the leg number
                        // is compared, not the set. With no throws for the player, filter never
                        // runs its lambda, so last() is never called and the list is empty.
                        val throwDartsListInLastLeg =
                            if (currentPlayerWon) {
                                throwDartsListInSetByPlayer.filter {
                                    it.currentLeg == throwDartsListInSetByPlayer.last().currentLeg
                                }
                            } else {
                                throwDartsListInSetByPlayer.filter { it.currentLeg == lastcurrentLeg }
                            }
                        // Points scored in that leg: face value times multiplier, minus
                        // throwOverthrow, minus throwCheckInOverthrow times multiplier. Example
                        // with 501: 60 + 60 + 45 and no overthrows gives 165, so
                        // remainingPointsInLastLeg is 501 - 165 = 336.
                        val ifExludingWinPointsInLastLeg =
                            throwDartsListInLastLeg.sumBy { it.throwInt * it.multiplier }
                                .minus(throwDartsListInLastLeg.sumOf { it.throwOverthrow })
                                .minus(
                                    throwDartsListInLastLeg.sumOf { it.throwCheckInOverthrow * it.multiplier }
                                )


                        var placeInGame =
                            getPlaceForPlayerX01(
                                player.id,
                                listOfThrows,
                                playersList,
                                setsInGame,
                                legsInGame,
                                pointsInGame,
                                setLegMode
                            )

                        // A place of 0 from the helper becomes last place, equal to the number of
                        // players.
                        placeInGame = if (placeInGame == 0) playersList.size else placeInGame

                        FinishPlayer(
                            player.id,
                            player.username,
                            player.level,
                            remainingPointsInLastLeg =
                            pointsInGame - ifExludingWinPointsInLastLeg,
                            legsWinInLastSet =
                            if (currentPlayerWon) {
                                // Winners report 0 legs for the last set.
                                0
                            } else {
                                getLegsWinInSetForPlayer(
                                    player.id,
                                    lastcurrentSet,
                                    listOfThrows,
                                    pointsInGame
                                )
                            },
                            setsWin = getSetsWinForPlayer(
                                player.id,
                                legsInGame,
                                listOfThrows,
                                pointsInGame,
                                setLegMode
                            ),
                            place = placeInGame
                        )
                    }

                // sortedWith is stable, so each later sort becomes the main key and the earlier
                // comparators only order players it treats as equal. BySetsWinDescending3 decides
                // first, ByLegsWinDescending2 breaks its ties, and ByRemainingPoints1 breaks
                // theirs.
                sortedFinishPlayerList = finishPlayers.sortedWith(ByRemainingPoints1())
                    .sortedWith(ByLegsWinDescending2()).sortedWith(BySetsWinDescending3())
                // With more than two players, ByPlace2 is applied last and so takes precedence
                // over all three. With two or fewer, the place is carried in each FinishPlayer but
                // not used for ordering.
                if (playersList.size > 2) {
                    sortedFinishPlayerList = sortedFinishPlayerList.sortedWith(ByPlace2())
                }

            }
            GameMode.CRICKET -> {
                // Parsed the same way as in getCricketPlayers. Here it only picks the points
                // comparator below.
                val cricketMode =
                    when (_finishUIState.value.game?.checkOutMode) {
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
                val transitionalFinishPlayers = mutableListOf<FinishPlayer>()
                // Replays all throws to get each player's final Cricket record. The list is empty
                // when the game has no players, and the result is then empty too.
                val transitionalOfCricket =
                    getCricketPlayers(listOfThrows, _finishUIState.value.game)
                transitionalOfCricket.forEach { cricketPlayer ->
                    var placeInGame =
                        getPlaceForPlayerForCricket(
                            cricketPlayer.player.id,
                            transitionalOfCricket,
                            listOfThrows
                        )

                    // A place of 0 becomes last place, as in the X01 branch.
                    placeInGame = if (placeInGame == 0) playersList.size else placeInGame
                    transitionalFinishPlayers.add(
                        FinishPlayer(
                            playerId = cricketPlayer.player.id,
                            userName = cricketPlayer.player.username,
                            level = cricketPlayer.player.level,
                            remainingPointsInLastLeg = cricketPlayer.points,
                            legsWinInLastSet = if (cricketPlayer.gameWin) {
                                // remainingPointsInLastLeg carries the player's Cricket points
                                // here, not a remaining score. A player who won reports 0 legs.
                                0
                            } else {
                                cricketPlayer.legsWinInCurrentSet
                            },
                            setsWin = cricketPlayer.setsWin,
                            place = placeInGame
                        )
                    )

                }

                // CUT_THROAT orders points with ByRemainingPoints3 and every other mode with
                // ByRemainingPointsDescending1. The legs and sets comparators follow, and as in
                // the X01 branch the last one applied decides first.
                sortedFinishPlayerList = if (cricketMode == CricketMode.CUT_THROAT) {
                    transitionalFinishPlayers.sortedWith(ByRemainingPoints3())
                } else {
                    transitionalFinishPlayers.sortedWith(ByRemainingPointsDescending1())
                }
                    .sortedWith(ByLegsWinDescending4()).sortedWith(BySetsWinDescending5())
                // Place decides first only when there are more than two players.
                if (playersList.size > 2) {
                    sortedFinishPlayerList = sortedFinishPlayerList.sortedWith(ByPlace4())
                }
            }
        }


        return sortedFinishPlayerList
    }

    /**
     * Loads this screen's game, marks it finished and starts the throw collection. A gameId that
     * is not a number is looked up as 0L. The UI state gets the FINISHED copy before the database
     * update is launched, and the throws are fetched by the loaded game's id. Calling this again
     * repeats the update with a new time and starts another throws collector.
     */
    fun getLastGame() {
        viewModelScope.launch {
            val game =
                gamesRepository.getGame(
                    gameId.toLongOrNull() ?: 0L
                )

            // Finish time in epoch milliseconds, taken when the game is loaded here.
            val finishDatesms = System.currentTimeMillis()
            val finishedGame = Game(
                id = game.id,
                players = game.players,
                sets = game.sets,
                legs = game.legs,
                setLegMode = game.setLegMode,
                checkOutMode = game.checkOutMode,
                checkInMode = game.checkInMode,
                gameMode = game.gameMode,
                points = game.points,
                status = "FINISHED",
                date = finishDatesms
            )

            // Published before the write so the screen can show the game at once. The write then
            // runs in its own coroutine.
            _finishUIState.update {
                it.copy(game = finishedGame)
            }

            // Launches a separate coroutine and returns at once, so the throws collection below
            // starts without waiting for the update.
            updateGameStatusAndDate(finishedGame)
            getAllThrowsByGameId(game.id)
        }
    }

    /**
     * Converts the model game into the database entity field by field and saves it. A null game
     * launches a coroutine that does nothing. Status and date are written as given; when called
     * from getLastGame they are FINISHED and the load time.
     */
    fun updateGameStatusAndDate(
        game: Game?
    ) {
        viewModelScope.launch {

            game?.let {gameNotNull ->
                val gameToUpdate = com.zallario.dartsAssistant.db.model.Game(
                    id = gameNotNull.id,
                    players = gameNotNull.players,
                    sets = gameNotNull.sets,
                    legs = gameNotNull.legs,
                    setLegMode = gameNotNull.setLegMode,
                    checkOutMode = gameNotNull.checkOutMode,
                    checkInMode = gameNotNull.checkInMode,
                    gameMode = gameNotNull.gameMode,
                    points = gameNotNull.points,
                    status = gameNotNull.status,
                    date = gameNotNull.date
                )
                gamesRepository.updateGame(gameToUpdate)
            }
        }
    }

}
