/*
 * Runs one X01 darts game screen as a Hilt ViewModel. It loads the game named by the saved-state
 * "gameId", then keeps collecting that game's throws from the throws repository, and every
 * emission rebuilds the scoring picture from the full throw list. A player's leg score is never
 * stored: each check recomputes it as the sum of throwInt * multiplier, minus throwOverthrow,
 * minus throwCheckInOverthrow * multiplier, over that player's throws in the leg. After each
 * emission the collector runs the leg/set/game win check, then turn selection, then the checkout
 * suggestion, and all three share the public mutable counters below. Players with a nonzero level
 * are bots: turn selection schedules checkDartBot, which writes one Throw, and that write produces
 * the next emission, so a bot throws one dart per database round trip.
 */
package com.zallario.dartsAssistant.viewmodel

import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zallario.dartsAssistant.compose.model.OtherApp
import com.zallario.dartsAssistant.compose.screen.CheckInMode
import com.zallario.dartsAssistant.compose.screen.CheckOutMode
import com.zallario.dartsAssistant.compose.screen.DartBotLevel
import com.zallario.dartsAssistant.compose.screen.SetLegMode
import com.zallario.dartsAssistant.compose.screen.getPlaceForPlayerX01
import com.zallario.dartsAssistant.compose.state.GameUIState
import com.zallario.dartsAssistant.model.Game
import com.zallario.dartsAssistant.model.PossibleThrow
import com.zallario.dartsAssistant.model.Throw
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
 * Holds game state in two places: the GameUIState flow, and plain var counters (round, leg, set,
 * player index, win and bust flags) that agree with it only after an emission has been processed.
 * The counters are public vars and can be changed from outside between emissions. The methods here
 * read them without locking and rely on running in viewModelScope on the main thread, except the
 * database write in addThrow.
 */
@HiltViewModel
class GameScreenViewModel @Inject constructor(
    private val gamesRepository: GamesRepoInterface,
    private val throwsRepository: ThrowsRepoInterface,
    appConfig: SharedPreferences,
    savedStateHandle: SavedStateHandle
) : ViewModel()  {

    /**
     * Exposed as LiveData built by the liveData helper over the preference key "IS_AD_ENABLED",
     * with true passed as the fallback value.
     */
    val isAdEnabled: LiveData<Boolean> = appConfig.liveData("IS_AD_ENABLED", true)

    /**
     * A missing "gameId" entry makes construction fail with IllegalStateException. A present but
     * non-numeric value is turned into id 0 in init.
     */
    private val gameId: String = savedStateHandle["gameId"] ?: error("Required value was null.")

    /**
     * gameUIState exposes the same flow read-only. Every change here goes through update with
     * copy, so each change replaces the whole GameUIState.
     */
    internal val _gameUiState = MutableStateFlow(GameUIState())
    val gameUIState: StateFlow<GameUIState> = _gameUiState.asStateFlow()

    /**
     * True until the first emission of throws has been processed, so that first emission restores
     * round, leg, set and player index from the last stored throw.
     */
    var isFirstOpenGame = true
    /**
     * Index into game.players of the player whose dart comes next. It can briefly reach
     * players.size after an increment; checkCurrentPlayerIfWin wraps it back to 0 and starts a new
     * round.
     */
    var currentPlayerIndex = 0
    /**
     * Set when checkDartBot starts handling a bot turn, and cleared by checkCurrentPlayer when the
     * selected player is human (level 0).
     */
    var dartBotIsActive = false
    /**
     * Set to true by checkDartBot when a bot dart is thrown normally; nothing in this class clears
     * it.
     */
    var dartBotPlayDartThrowSound = false
    /**
     * Set to true by checkDartBot when the bot's dart busts or fails check-in; nothing in this
     * class clears it.
     */
    var dartBotPlayOverthrowSound = false
    /**
     * Round total as text, set when a bot throws the third dart of its round.
     */
    var dartBotPlaySpeech = ""
    /**
     * Raised right before a bot throw is written and cleared at the end of processing each
     * emission. A second bot call scheduled in between therefore skips its write instead of
     * storing another dart.
     */
    var isAddingThrowToDatabase = false
    /**
     * Zero-based leg counter across the whole game, with no reset when a set changes. It is
     * incremented on a checkout and restored from the last throw after an undo or reopen.
     */
    var currentLeg = 0
    /**
     * Zero-based set counter; checkIfWinLegSetGame increments it when a leg win also completes a
     * set.
     */
    var currentSet = 0
    /**
     * legWin and setWin are raised by checkIfWinLegSetGame, then consumed and cleared by the next
     * checkCurrentPlayer to choose who starts the next leg or set.
     */
    var legWin = false
    var setWin = false
    /**
     * Round number within the current leg, where a round is up to three darts per player. It rises
     * when the player index wraps past the last player and drops to 0 when a new leg or set
     * starts.
     */
    var currentRound = 0
    /**
     * Last checkout suggestion from checkPossibleCheckOut: either empty or one to three fields in
     * throwing order.
     */
    var possibleThrows = listOf<PossibleThrow>()
    /**
     * 1 when the remaining score can be finished with one dart, else 0. Every
     * checkPossibleCheckOut call rewrites it, and each bot Throw copies it.
     */
    var possibleCheckOut = 0
    /**
     * Bust flag for the current player. checkOverThrow sets it from a candidate dart,
     * checkCurrentPlayer clears it when passing the turn on, and after an undo or reopen it is
     * restored from the stored throwOverthrow.
     */
    var isOverthrow = false
    /**
     * Count of already-finished players skipped at leg starts within the current set.
     * checkCurrentPlayer adds it to the starting-player rotation, and it is reset to 0 when a skip
     * happens during a set win.
     */
    var sumOFCorrectionsIfWinForLegsInCurrentSet = 0
    /**
     * Count of already-finished players skipped at set starts; it is added to the starting-player
     * rotation for both sets and legs.
     */
    var sumOFCorrectionsIfWinForSet = 0
    /**
     * When set, the next emission restores the counters from the last throw; checkIfWinLegSetGame
     * also sets it when the game ends.
     */
    var undoLastThrowWasPressed = false
    /**
     * Makes the next emission restore the counters. The ForDelay copy and the timestamp below make
     * checkCurrentPlayer hold the bot back after an undo.
     */
    var returnButtonWasPressed = false
    var returnButtonWasPressedForDelay = false
    /**
     * Time in milliseconds of the last bot scheduling that followed an undo.
     */
    var delayOfReturnButtonForDartBot = 0L
    /**
     * When true, checkCurrentPlayerIfWin skips players who have already won the game, and play
     * continues for the rest.
     */
    var continueGameWasPressed = false
    /**
     * While true, checkDartBot and checkCurrentPlayer do not let a bot throw.
     */
    var gameIsPaused = false

    var randomOtherApp: OtherApp? = null

    init {
        logThis("GamesScreenViewModel init $this, gameId: $gameId")
        // toLongOrNull maps a non-numeric id to 0, which is then loaded like any other id.
        getGameById(gameId.toLongOrNull() ?: 0L)
    }

    /**
     * Loads the game first and only then starts collecting throws. The collector's checks read
     * game.players, and checkCurrentPlayer calls first() on that list, which throws while it is
     * still empty.
     */
    private fun getGameById(gameId: Long) {
        viewModelScope.launch {
            val game = gamesRepository.getGame(gameId)
            // Copies the repository record field by field into the model Game that the UI state
            // holds.
            val gameModel = Game(
                game.id,
                game.players,
                game.sets,
                game.legs,
                game.checkOutMode,
                game.checkInMode,
                game.gameMode,
                game.points,
                game.setLegMode,
                game.status,
                game.date
            )
            _gameUiState.update { uiState ->
                uiState.copy(game = gameModel)
            }
            getAllThrowsByGameId(game.id)
        }
    }

    /**
     * Lets the bot throw one dart for the player at scheduledPlayerIndex. It needs at least one
     * player: an empty list reaches first() and throws.
     */
    private suspend fun checkDartBot(scheduledPlayerIndex: Int) {
        // Read before the pause to decide whether this turn belongs to a bot at all.
        val players = _gameUiState.value.game?.players ?: emptyList()
        val player = if (currentPlayerIndex < players.size && players.isNotEmpty()) {
            players[currentPlayerIndex]
        } else {
            players.first()
        }
        // Level 0 marks a human player, so no dart is thrown.
        if (player.level == 0) return
        dartBotIsActive = true

        // Pause before each bot dart; the state is read again afterwards because emissions may
        // arrive meanwhile.
        delay(1500)

        // The turn may have changed while waiting
        val selectedPlayer = if (currentPlayerIndex < players.size && players.isNotEmpty())
            players[currentPlayerIndex] else players.first()
        // scheduledPlayerIndex is the index captured when the bot was scheduled. If the current
        // index has moved since then, this dart is dropped instead of being thrown for someone
        // else.
        if (selectedPlayer.level != 0 && currentPlayerIndex == scheduledPlayerIndex) {
            // The check above guarantees the index has not moved, so player is the same entry as
            // selectedPlayer. Levels outside 1 to 3 fall back to EASY.
            val dartBotLevel = when (player.level) {
                1 -> DartBotLevel.EASY
                2 -> DartBotLevel.NORMAL
                3 -> DartBotLevel.HARD
                else -> DartBotLevel.EASY
            }
            if (currentPlayerIndex in players.indices) {
                val p = players[currentPlayerIndex]
                val throwsList = _gameUiState.value.throwsList
                // Only this player's darts in the current leg count toward check-in, score and the
                // round total.
                val throwsListPlayer = throwsList.filter {
                    it.playerId == p.id && it.currentLeg == currentLeg
                }
                val selectedDartThrow = getRandomThrow(dartBotLevel, throwsListPlayer)
                val checkInMode = _gameUiState.value.game?.checkInMode ?: ""
                // Passes when this dart or any earlier dart of the leg satisfies the check-in
                // mode.
                val checkInPassed = checkCheckInPassed(
                    throwsListPlayer,
                    checkInMode,
                    selectedDartThrow.multiplier,
                    selectedDartThrow.dartThrow
                )

                // Sets isOverthrow for the candidate dart before anything is stored, so the Throw
                // built below records the bust.
                checkOverThrow(selectedDartThrow.multiplier, selectedDartThrow.dartThrow)

                // Round total for the speech: the raw value of the round's earlier darts plus this
                // dart, less their bust and check-in corrections. For example, S20 and T20 already
                // thrown plus S19 gives 99 when no correction applies.
                val throwsListCurrentRound = throwsListPlayer.filter { it.currentRound == currentRound }
                val fullThrowValue = throwsListCurrentRound.sumOf {
                    it.throwInt * it.multiplier
                } + selectedDartThrow.dartThrow * selectedDartThrow.multiplier
                val sumOverThrows = throwsListCurrentRound.sumOf { it.throwOverthrow }
                val sumOfPathIn = throwsListCurrentRound.sumOf {
                    it.throwCheckInOverthrow * it.multiplier
                }
                val throwValue = fullThrowValue - sumOverThrows - sumOfPathIn

                // Because && binds tighter than ||, the overthrow sound is chosen only when the
                // dart busts or fails check-in and none of the pause, pending-write, finished or
                // dialog conditions hold. In those blocked cases no sound flag is set.
                if (!isOverthrow && checkInPassed || gameIsPaused || isAddingThrowToDatabase ||
                    _gameUiState.value.gameIsFinished || _gameUiState.value.isShowingFirstPlayerFinishedGameDialog) {
                    if (!gameIsPaused && !isAddingThrowToDatabase &&
                        !_gameUiState.value.gameIsFinished && !_gameUiState.value.isShowingFirstPlayerFinishedGameDialog) {
                        dartBotPlayDartThrowSound = true

                        // Announce the round total with the third dart
                        if (throwsListCurrentRound.size == 2) {
                            dartBotPlaySpeech = throwValue.toString()
                        }
                    }
                } else {
                    dartBotPlayOverthrowSound = true
                }

                // The same four conditions block the write, so a paused or finished game gets no
                // bot dart.
                if (!gameIsPaused && !isAddingThrowToDatabase && !_gameUiState.value.gameIsFinished &&
                    !_gameUiState.value.isShowingFirstPlayerFinishedGameDialog) {
                    // Raised before launching the write; it stays up until the emission caused by
                    // the write has been processed.
                    isAddingThrowToDatabase = true
                    // On a bust, throwOverthrow stores the round's raw total so the leg score
                    // voids the whole round: an earlier S20 plus this T20 stores 80, and 20 + 60 -
                    // 80 = 0. A dart that fails check-in stores its field number, which the score
                    // subtracts times the multiplier, so an S20 before a Double In counts 20 - 20
                    // = 0.
                    val dartThrow = Throw(
                        throwInt = selectedDartThrow.dartThrow,
                        multiplier = selectedDartThrow.multiplier,
                        throwOverthrow = if (isOverthrow) fullThrowValue else 0,
                        throwCheckInOverthrow = if (checkInPassed) 0 else selectedDartThrow.dartThrow,
                        possibleCheckOut = possibleCheckOut,
                        currentRound = currentRound,
                        checkInPassed = checkInPassed,
                        currentLeg = currentLeg,
                        currentSet = currentSet,
                        playerId = p.id,
                        sumOFCorrectionsIfWinForLegsInCurrentSet = sumOFCorrectionsIfWinForLegsInCurrentSet,
                        sumOFCorrectionsIfWinForSet = sumOFCorrectionsIfWinForSet,
                        gameId = _gameUiState.value.game?.id ?: 0L
                    )
                    addThrow(dartThrow)
                }

            }
        }
    }

    /**
     * Maps the model Throw to the database entity on Dispatchers.IO and returns at once. The UI
     * state changes only when the collector in getAllThrowsByGameId receives the updated list.
     */
    fun addThrow(dartThrow: Throw) {
        viewModelScope.launch(Dispatchers.IO) {
            throwsRepository.addThrow(
                com.zallario.dartsAssistant.db.model.Throw(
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
            )
        }
    }

    /**
     * Deletes by id. As with addThrow, the state is refreshed by the next emission of the throws
     * collector.
     */
    private fun deleteThrow(dartThrow: Throw) {
        viewModelScope.launch {
            throwsRepository.deleteThrowById(dartThrow.id)
        }
    }

    /**
     * Check-in rule for one dart, given the player's earlier darts in the leg. With no earlier
     * darts, Double In needs a double on a nonzero field, Master In a double or triple, and
     * Straight In or Single In always pass. With earlier darts, a mode passes once any earlier
     * dart or this one qualifies: Double In with S5 and S20 already thrown, and now D16, returns
     * true. A mode string matching none of these returns false.
     */
    fun checkCheckInPassed(
        throwsList: List<Throw>,
        checkInMode: String,
        multiplier: Int,
        throwInt: Int
    ): Boolean {
        if (throwsList.isEmpty()) {
            return if (checkInMode == CheckInMode.DOUBLE_IN.title) {
                multiplier == 2 && throwInt != 0
            } else if (checkInMode == CheckInMode.MASTER_IN.title) {
                (multiplier == 2 || multiplier == 3) && throwInt != 0
            } else {
                checkInMode == CheckInMode.STRAIGHT_IN.title ||
                        checkInMode == CheckInMode.SINGLE_IN.title
            }
        } else {
            if (checkInMode == CheckInMode.DOUBLE_IN.title) {
                for (t in throwsList) {
                    // The current dart is part of the condition on every iteration, and the list
                    // is not empty, so a qualifying current dart passes on the first pass.
                    if (t.multiplier == 2 && t.throwInt != 0 || multiplier == 2 && throwInt != 0) {
                        return true
                    }
                }
                return false
            } else if (checkInMode == CheckInMode.MASTER_IN.title) {
                for (t in throwsList) {
                    if (t.multiplier == 2 && t.throwInt != 0 ||
                        t.multiplier == 3 && t.throwInt != 0 ||
                        multiplier == 2 && throwInt != 0 ||
                        multiplier == 3 && throwInt != 0) {
                        return true
                    }
                }
                return false
            } else if (checkInMode == CheckInMode.STRAIGHT_IN.title ||
                checkInMode == CheckInMode.SINGLE_IN.title) {
                return true
            }
        }
        return false
    }

    /**
     * Chooses whose turn it is after an emission and starts the bot when that player is one. After
     * a leg or set win the starting player rotates; otherwise the turn passes on a bust or after
     * three darts in the round. It must run after checkIfWinLegSetGame, which raises legWin and
     * setWin. It needs a loaded game with at least one player, because it ends with
     * players.first() as a fallback.
     */
    fun checkCurrentPlayer() {
        val players = _gameUiState.value.game?.players ?: emptyList()

        var throwsListPlayer = listOf<Throw>()
        var playerWinGame = false

        if (currentPlayerIndex < players.size && players.isNotEmpty()) {
            val p = players[currentPlayerIndex]

            // Whether the player who just threw has already won the game; used only when a set
            // start wraps around.
            playerWinGame = checkIfPlayerWinGame(p.id)

            val throwsList = _gameUiState.value.throwsList
            throwsListPlayer = throwsList.filter {
                it.playerId == p.id && it.currentLeg == currentLeg
            }

            // Keeps only the darts of the current round, so a size of 3 means the round is
            // complete.
            throwsListPlayer = throwsListPlayer.filter { it.currentRound == currentRound }
        }

        if (legWin) {
            // A new set starts with player currentSet plus the set corrections, wrapped by modulo:
            // with 3 players, set index 2 and one correction, 3 % 3 gives index 0.
            if (setWin) {
                if (currentSet + sumOFCorrectionsIfWinForSet < players.size) {
                    currentPlayerIndex = currentSet + sumOFCorrectionsIfWinForSet
                    checkCurrentPlayerIfWin()
                } else {
                    // Only on the wrapping path does a winner who just threw move the round on.
                    if (playerWinGame) {
                        currentRound++
                    }
                    currentPlayerIndex = (currentSet + sumOFCorrectionsIfWinForSet) % players.size
                    checkCurrentPlayerIfWin()
                }
                setWin = false
            } else {
                // x is the number of legs won by anyone in the current set, which equals the
                // number of finished legs in it, so each new leg moves the start one seat on.
                var x = 0
                for (p in players) {
                    x += getLegsWinInSetForPlayer(p.id, currentSet)
                }

                // In the first set the rotation is x alone: with 2 players and 3 finished legs, 3
                // % 2 gives index 1.
                if (currentSet == 0) {
                    if (x < players.size) {
                        currentPlayerIndex = x
                        checkCurrentPlayerIfWin()
                    } else {
                        currentPlayerIndex = x % players.size
                        checkCurrentPlayerIfWin()
                    }
                } else {
                    // Later sets add the set offset and both correction counts: with 3 players,
                    // set 1, one finished leg and no corrections, the index is 2.
                    if (currentSet + sumOFCorrectionsIfWinForSet + x + sumOFCorrectionsIfWinForLegsInCurrentSet < players.size) {
                        currentPlayerIndex = x + currentSet +
                                sumOFCorrectionsIfWinForSet + sumOFCorrectionsIfWinForLegsInCurrentSet
                        checkCurrentPlayerIfWin()
                    } else {
                        currentPlayerIndex =
                            (x + currentSet + sumOFCorrectionsIfWinForSet + sumOFCorrectionsIfWinForLegsInCurrentSet) % players.size
                        checkCurrentPlayerIfWin()
                    }
                }
            }
            legWin = false
        } else if (isOverthrow || throwsListPlayer.size == 3) {
            if (isOverthrow) {
                isOverthrow = false
            }

            currentPlayerIndex += 1

            // Wrapping past the last player starts the next round with player 0.
            if (currentPlayerIndex >= players.size) {
                currentRound++
                currentPlayerIndex = 0
            }
            checkCurrentPlayerIfWin()
        }

        // Runs on every path, so a player who already won is skipped even when the index did not
        // move.
        checkCurrentPlayerIfWin()

        val player = if (currentPlayerIndex < players.size && players.isNotEmpty()) {
            players[currentPlayerIndex]
        } else {
            players.first()
        }

        // A player who has already won gets no bot dart.
        val currentPlayerWinGame = checkIfPlayerWinGame(player.id)

        if (player.level != 0) {
            val currentTimeMillis = System.currentTimeMillis()

            // After an undo the bot waits longer. If at least 1500 ms have passed since the
            // previous undo-triggered scheduling, the bot throws after checkDartBot's own 1500 ms
            // pause; otherwise an extra 3000 ms wait comes first.
            if (returnButtonWasPressedForDelay) {
                returnButtonWasPressedForDelay = false

                // After an undo, give the user extra time before the bot throws again
                if (currentTimeMillis >= delayOfReturnButtonForDartBot + 1500) {
                    viewModelScope.launch {
                        checkDartBot(currentPlayerIndex)
                    }
                } else {
                    // The index is captured now, so checkDartBot drops the dart if the turn moved
                    // during the 3000 ms wait.
                    val indexBeforeDelay = currentPlayerIndex
                    viewModelScope.launch {
                        delay(3000)
                        checkDartBot(indexBeforeDelay)
                    }
                }
                // Stored for the next undo comparison.
                delayOfReturnButtonForDartBot = currentTimeMillis
            } else {
                Log.d("TEST:", "gameIsFinished: ${_gameUiState.value.gameIsFinished}, " +
                        "currentPlayerWinGame: $currentPlayerWinGame, gameIsPaused: $gameIsPaused")
                // Re-launching here on each emission is what makes a bot throw its next dart of
                // the round. checkDartBot repeats the pause, finish and dialog checks after its
                // delay.
                if (!_gameUiState.value.gameIsFinished && !currentPlayerWinGame && !gameIsPaused &&
                    !_gameUiState.value.isShowingFirstPlayerFinishedGameDialog) {
                    viewModelScope.launch {
                        checkDartBot(currentPlayerIndex)
                    }
                }
            }
        } else {
            dartBotIsActive = false
        }
    }

    /**
     * Skips players who have already won the game, but only after continueGameWasPressed;
     * otherwise it leaves the index alone. Each skip during a leg or set transition bumps a
     * correction counter, so later starting-player rotations account for it. It recurses until it
     * reaches a player who has not won or the game is finished.
     */
    fun checkCurrentPlayerIfWin() {
        val players = _gameUiState.value.game?.players ?: emptyList()

        if (currentPlayerIndex >= 0 && currentPlayerIndex < players.size) {
            if (checkIfPlayerWinGame(players[currentPlayerIndex].id)) {
                if (continueGameWasPressed) {
                    currentPlayerIndex++

                    if (legWin) {
                        if (setWin) {
                            sumOFCorrectionsIfWinForSet++
                            sumOFCorrectionsIfWinForLegsInCurrentSet = 0
                        } else {
                            sumOFCorrectionsIfWinForLegsInCurrentSet++
                        }
                    }

                    // The recursion stops once the game is marked finished.
                    if (!_gameUiState.value.gameIsFinished) {
                        checkCurrentPlayerIfWin()
                    }
                }
            }
        } else {
            // An index outside the list, such as players.size after an increment, wraps to 0 and
            // starts a new round. If player 0 has also won, the method runs again to skip it.
            currentRound++
            currentPlayerIndex = 0
            if (players.isNotEmpty() &&
                checkIfPlayerWinGame(players.first().id) && !_gameUiState.value.gameIsFinished) {
                checkCurrentPlayerIfWin()
            }
        }
    }

    /**
     * The game is won when sets won equal the target under First To, or exceed half of it under
     * Best Of, since && binds tighter than ||. For Best Of 5 sets, 5 / 2 = 2, so 3 sets win. A
     * missing or non-numeric sets value counts as 0.
     */
    fun checkIfPlayerWinGame(playerId: Int): Boolean {
        val sets = _gameUiState.value.game?.sets ?: ""
        val setLegMode = _gameUiState.value.game?.setLegMode ?: ""
        val setsWinForPlayer = getSetsWinForPlayer(playerId)

        return setsWinForPlayer == (sets.toIntOrNull() ?: 0) &&
                setLegMode == SetLegMode.FIRST_TO.title ||
                setsWinForPlayer > (sets.toIntOrNull() ?: 0) / 2 &&
                setLegMode == SetLegMode.BEST_OF.title
    }

    /**
     * Detects a checkout by the current player and advances leg, set and game state. The score is
     * recomputed from the throw list, which already contains the finishing dart. The legs and sets
     * counted here therefore include the leg just won.
     */
    fun checkIfWinLegSetGame() {
        val players = _gameUiState.value.game?.players ?: emptyList()

        if (currentPlayerIndex < players.size && players.isNotEmpty()) {
            if (currentPlayerIndex >= 0) {
                val p = players[currentPlayerIndex]

                val throwsList = _gameUiState.value.throwsList
                val throwsListPlayer = throwsList.filter {
                    it.playerId == p.id && it.currentLeg == currentLeg
                }

                val fullThrowValue = throwsListPlayer.sumOf {
                    it.throwInt * it.multiplier
                }
                val sumOverThrows = throwsListPlayer.sumOf {
                    it.throwOverthrow
                }

                val sumOfPathIn = throwsListPlayer.sumOf {
                    it.throwCheckInOverthrow * it.multiplier
                }

                val throwValue = fullThrowValue - sumOverThrows - sumOfPathIn

                val checkOutMode = _gameUiState.value.game?.checkOutMode ?: ""
                val points = _gameUiState.value.game?.points ?: ""
                val setLegMode = _gameUiState.value.game?.setLegMode ?: ""
                val legs = _gameUiState.value.game?.legs ?: ""
                val sets = _gameUiState.value.game?.sets ?: ""
                val legsWinInSetForPlayer = getLegsWinInSetForPlayer(p.id, currentSet)
                val setsWinForPlayer = getSetsWinForPlayer(p.id)

                // Multiplier of the player's last dart in the leg, or 0 when there is none.
                // Together with the pressed-button state it recognises a double or triple finish.
                val lastThrowMultiplier = if (throwsListPlayer.isNotEmpty()) {
                    throwsListPlayer.last().multiplier
                } else {
                    0
                }

                // The remaining score must be exactly zero. Double Out also needs a double (button
                // pressed or last dart x2), Master Out a double or triple, and Straight or Single
                // Out nothing more.
                if (throwValue == (points.toIntOrNull() ?: 0) &&
                    checkOutMode == CheckOutMode.DOUBLE_OUT.title &&
                    (_gameUiState.value.doubleButtonIsPressed || lastThrowMultiplier == 2) ||
                    throwValue == (points.toIntOrNull() ?: 0) &&
                    (checkOutMode == CheckOutMode.STRAIGHT_OUT.title ||
                            checkOutMode == CheckOutMode.SINGLE_OUT.title) ||
                    throwValue == (points.toIntOrNull() ?: 0) &&
                    checkOutMode == CheckOutMode.MASTER_OUT.title &&
                    (_gameUiState.value.doubleButtonIsPressed || lastThrowMultiplier == 2 ||
                            _gameUiState.value.tripleButtonIsPressed || lastThrowMultiplier == 3)
                ) {
                    // Every checkout starts a new leg and raises legWin for checkCurrentPlayer.
                    currentLeg++
                    legWin = true

                    // Set rule, with the same First To / Best Of logic as games: Best Of 3 legs
                    // gives 3 / 2 = 1, so 2 legs win the set, and First To 3 needs exactly 3.
                    if (legs.toIntOrNull() ?: 0 == legsWinInSetForPlayer &&
                        setLegMode == SetLegMode.FIRST_TO.title ||
                        legsWinInSetForPlayer > (legs.toIntOrNull() ?: 0) / 2 &&
                        setLegMode == SetLegMode.BEST_OF.title) {

                        currentSet++
                        setWin = true

                        // The won-set count already includes this set, because its legs are in the
                        // throw list.
                        if (sets.toIntOrNull() ?: 0 == setsWinForPlayer &&
                            setLegMode == SetLegMode.FIRST_TO.title ||
                            setsWinForPlayer
                            > (sets.toIntOrNull() ?: 0) / 2 && setLegMode == SetLegMode.BEST_OF.title) {

                            // The player has won the game, so no new leg or set starts
                            currentLeg--
                            currentSet--
                            setWin = false
                            legWin = false

                            // The finishing place comes from getPlaceForPlayerX01, computed over
                            // the whole throw list and the game settings.
                            val place = getPlaceForPlayerX01(
                                p.id,
                                _gameUiState.value.throwsList,
                                players,
                                sets.toIntOrNull() ?: 0,
                                legs.toIntOrNull() ?: 0,
                                points.toIntOrNull() ?: 0,
                                setLegMode
                            )
                            // With more than two players and a place below players.size - 1, the
                            // dialog is shown unless continue was already chosen. If it was, the
                            // turn moves on through checkCurrentPlayer; otherwise the game ends.
                            if (players.size > 2 && place < players.size - 1 && !continueGameWasPressed) {
                                showFirstPlayerFinishedGameDialog(true)
                            } else if (continueGameWasPressed && place < players.size - 1) {
                                checkCurrentPlayer()
                            } else {
                                updateGameIsFinished(true, false)
                                // Makes the next emission restore the counters from the last
                                // throw.
                                undoLastThrowWasPressed = true
                            }
                        } else {
                            // A new set or leg starts at round 0.
                            currentRound = 0
                        }
                    } else {
                        currentRound = 0
                    }
                }
            }
        }
    }

    /**
     * Counts the legs in the given set that the player finished: a leg counts when its net score
     * equals the game's points exactly. With 501 points, a leg netting 501 counts and one at 300
     * does not. Legs are found from the player's own throws only.
     */
    fun getLegsWinInSetForPlayer(playerId: Int, set: Int): Int {
        val throwsList = _gameUiState.value.throwsList
        val throwsListCurrentSet = throwsList.filter {
            it.playerId == playerId && it.currentSet == set
        }
        val uniqueLegs = throwsListCurrentSet.map { it.currentLeg }.distinct()

        var legs = 0

        for (leg in uniqueLegs) {
            val throwsListByLeg = throwsListCurrentSet.filter {
                it.playerId == playerId && it.currentLeg == leg
            }

            val fullThrowValue = throwsListByLeg.sumOf {
                it.throwInt * it.multiplier
            }
            val sumOverThrows = throwsListByLeg.sumOf {
                it.throwOverthrow
            }

            val sumOfPathIn = throwsListByLeg.sumOf {
                it.throwCheckInOverthrow * it.multiplier
            }

            val throwValue = fullThrowValue - sumOverThrows - sumOfPathIn

            if (throwValue == _gameUiState.value.game?.points?.toIntOrNull() ?: 0) {
                legs++
            }
        }
        return legs
    }

    /**
     * Sets isOverthrow for a candidate dart by the current player without storing it. The dart
     * busts when the new net exceeds points, or leaves exactly 1 under Double or Master Out. It
     * also busts when it finishes exactly without a double under Double Out, or without a double
     * or triple under Master Out. With 501 points and 480 scored, T20 reaches 540 and S20 reaches
     * 500 (leaving 1), so both bust under Double Out. An out-of-range player index leaves the flag
     * unchanged.
     */
    fun checkOverThrow(multiplier: Int, throwInt: Int) {
        val players = _gameUiState.value.game?.players ?: emptyList()

        if (currentPlayerIndex < players.size && players.isNotEmpty()) {
            if (currentPlayerIndex >= 0) {
                val p = players[currentPlayerIndex]

                val throwsList = _gameUiState.value.throwsList
                val throwsListPlayer = throwsList.filter {
                    it.playerId == p.id && it.currentLeg == currentLeg
                }

                val fullThrowValue = throwsListPlayer.sumOf {
                    it.throwInt * it.multiplier
                } + throwInt * multiplier

                val sumOverThrows = throwsListPlayer.sumOf {
                    it.throwOverthrow
                }

                val sumOfPathIn = throwsListPlayer.sumOf {
                    it.throwCheckInOverthrow * it.multiplier
                }

                val throwValue = fullThrowValue - sumOverThrows - sumOfPathIn

                val checkOutMode = _gameUiState.value.game?.checkOutMode ?: ""
                val points = _gameUiState.value.game?.points ?: ""

                isOverthrow = throwValue > (points.toIntOrNull() ?: 0) ||
                        throwValue == (points.toIntOrNull() ?: 0) - 1 &&
                        (checkOutMode == CheckOutMode.DOUBLE_OUT.title ||
                                checkOutMode == CheckOutMode.MASTER_OUT.title) ||
                        throwValue == (points.toIntOrNull() ?: 0) &&
                        checkOutMode == CheckOutMode.MASTER_OUT.title &&
                        multiplier != 2 && multiplier != 3 ||
                        throwValue == (points.toIntOrNull() ?: 0) &&
                        checkOutMode == CheckOutMode.DOUBLE_OUT.title && multiplier != 2
            }
        }
    }

    /**
     * Looks for a finish of the current player's remaining score within the darts left in this
     * round. It tries one dart, then two, then three, and returns the first match in list order,
     * or an empty list. possibleCheckOut becomes 1 only for a one-dart finish.
     */
    fun checkPossibleCheckOut(): List<PossibleThrow> {
        val throwsList = _gameUiState.value.throwsList
        val points = _gameUiState.value.game?.points ?: ""

        val players = _gameUiState.value.game?.players ?: emptyList()
        // An out-of-range index falls back to player id 0, which matches only throws stored with
        // that id.
        val playerId = if (currentPlayerIndex < players.size && players.isNotEmpty()) {
            players[currentPlayerIndex].id
        } else {
            0
        }

        val throwsListPlayer = throwsList.filter {
            it.playerId == playerId
        }

        val playerThrows = throwsListPlayer.filter { it.currentLeg == currentLeg }

        val fullThrowValue = playerThrows.sumOf {
            it.throwInt * it.multiplier
        }
        val sumOverThrows = playerThrows.sumOf {
            it.throwOverthrow
        }

        val sumOfPathIn = playerThrows.sumOf {
            it.throwCheckInOverthrow * it.multiplier
        }

        val throwValue = fullThrowValue - sumOverThrows - sumOfPathIn

        val playerThrowsByCurrentRound = playerThrows.filter { it.currentRound == currentRound }
        val dartsLeft = 3 - playerThrowsByCurrentRound.size
        // Whether the player has checked in during this leg, taken from the last stored dart; with
        // no darts yet it is false.
        val checkInBool = if (playerThrows.isNotEmpty()) {
            playerThrows.last().checkInPassed
        } else {
            false
        }

        val checkOutMode = _gameUiState.value.game?.checkOutMode ?: ""
        val checkInMode = _gameUiState.value.game?.checkInMode ?: ""

        // For example, 501 points with 441 scored gives needOut 60.
        val needOut = (points.toIntOrNull() ?: 0) - throwValue
        val throws = mutableListOf<PossibleThrow>()
        var multiplier: Int
        var dartThrow: Int

        // Every board field; inserting at the front puts singles first, then triples, doubles and the bull
        throws.add(0, PossibleThrow(2, 25))

        // Each add at index 0 reverses the order, so the final 62 fields run S20 down to S1, S25,
        // T20 down to T1, D20 down to D1, then D25. This order decides which of several finishes
        // is found first.
        for (d in 1 until 21) {
            multiplier = 2
            dartThrow = d
            throws.add(0, PossibleThrow(multiplier, dartThrow))
        }

        for (d in 1 until 21) {
            multiplier = 3
            dartThrow = d
            throws.add(0, PossibleThrow(multiplier, dartThrow))
        }

        throws.add(0, PossibleThrow(1, 25))

        for (d in 1 until 21) {
            multiplier = 1
            dartThrow = d
            throws.add(0, PossibleThrow(multiplier, dartThrow))
        }

        val possibleCheckOut = mutableListOf<PossibleThrow>()
        // Reset before searching, so a 1 from an earlier call never survives.
        this.possibleCheckOut = 0

        // With three darts already thrown this round, every search is skipped.
        if (dartsLeft == 1 || dartsLeft == 2 || dartsLeft == 3) {
            for (t in throws) {
                val checkOutThrow = t.dartThrow * t.multiplier
                // One-dart finish: needOut 40 under Double Out returns [D20], and needOut 20 under
                // Straight Out returns [S20] because singles come first.
                if (checkOutThrow == needOut && checkOutMode == CheckOutMode.DOUBLE_OUT.title &&
                    t.multiplier == 2) {
                    possibleCheckOut.add(t)
                    this.possibleCheckOut = 1
                    return possibleCheckOut
                } else if (checkOutThrow == needOut && checkOutMode == CheckOutMode.MASTER_OUT.title &&
                    (t.multiplier == 2 || t.multiplier == 3)) {
                    possibleCheckOut.add(t)
                    this.possibleCheckOut = 1
                    return possibleCheckOut
                } else if (checkOutThrow == needOut &&
                    (checkOutMode == CheckOutMode.STRAIGHT_OUT.title ||
                            checkOutMode == CheckOutMode.SINGLE_OUT.title)) {
                    possibleCheckOut.add(t)
                    this.possibleCheckOut = 1
                    return possibleCheckOut
                }
            }
            if (dartsLeft == 1) {
                return possibleCheckOut
            }

            // Before check-in, the first dart must also satisfy the check-in mode, so under Double
            // In an unchecked two-dart finish starts with a double.
            if (!checkInBool) {
                for (t in throws) {
                    if (getMultiPlayersBoolForCheckInMode(checkInMode, t)) {
                        for (t1 in throws) {
                            if (getMultiPlayersBoolForCheckOutMode(checkOutMode, t1)) {
                                val secondCheckOutThrow = t.dartThrow * t.multiplier +
                                        t1.dartThrow * t1.multiplier
                                if (secondCheckOutThrow == needOut) {
                                    possibleCheckOut.add(t)
                                    possibleCheckOut.add(t1)
                                    return possibleCheckOut
                                }
                            }
                        }
                    }
                }
            } else {
                // Once checked in, the first dart is free: needOut 100 under Double Out finds no
                // single or S25 that pairs with a double, and the first triple, T20, pairs with
                // D20, giving [T20, D20].
                for (t in throws) {
                    for (t1 in throws) {
                        if (getMultiPlayersBoolForCheckOutMode(checkOutMode, t1)) {
                            val secondCheckOutThrow = t.dartThrow * t.multiplier +
                                    t1.dartThrow * t1.multiplier
                            if (secondCheckOutThrow == needOut) {
                                possibleCheckOut.add(t)
                                possibleCheckOut.add(t1)
                                return possibleCheckOut
                            }
                        }
                    }
                }
            }
            if (dartsLeft == 2) {
                return possibleCheckOut
            }

            // Three-dart search: the first dart is limited by check-in when needed, the middle
            // dart is free, and the last must satisfy the check-out mode. When no finish exists,
            // up to 62 x 62 x 62 combinations are tried.
            if (!checkInBool) {
                for (t in throws) {
                    if (getMultiPlayersBoolForCheckInMode(checkInMode, t)) {
                        for (t1 in throws) {
                            for (t2 in throws) {
                                if (getMultiPlayersBoolForCheckOutMode(checkOutMode, t2)) {
                                    val thirdCheckOutThrow = t.dartThrow * t.multiplier +
                                            t1.dartThrow * t1.multiplier +
                                            t2.dartThrow * t2.multiplier
                                    if (thirdCheckOutThrow == needOut) {
                                        possibleCheckOut.add(t)
                                        possibleCheckOut.add(t1)
                                        possibleCheckOut.add(t2)
                                        return possibleCheckOut
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                for (t in throws) {
                    for (t1 in throws) {
                        for (t2 in throws) {
                            if (getMultiPlayersBoolForCheckOutMode(checkOutMode, t2)) {
                                val thirdCheckOutThrow = t.dartThrow * t.multiplier +
                                        t1.dartThrow * t1.multiplier +
                                        t2.dartThrow * t2.multiplier
                                if (thirdCheckOutThrow == needOut) {
                                    possibleCheckOut.add(t)
                                    possibleCheckOut.add(t1)
                                    possibleCheckOut.add(t2)
                                    return possibleCheckOut
                                }
                            }
                        }
                    }
                }
            }
        }
        return possibleCheckOut
    }

    /**
     * Rule for the last dart of a finish: a double for Double Out, a double or triple for Master
     * Out, and any field for other modes.
     */
    private fun getMultiPlayersBoolForCheckOutMode(
        checkOutMode: String,
        checkOutThrow: PossibleThrow
    ): Boolean {
        return if (checkOutMode == CheckOutMode.DOUBLE_OUT.title) {
            checkOutThrow.multiplier == 2
        } else if (checkOutMode == CheckOutMode.MASTER_OUT.title) {
            checkOutThrow.multiplier == 2 || checkOutThrow.multiplier == 3
        } else {
            true
        }
    }

    /**
     * Rule for the first dart before check-in: a double for Double In, a double or triple for
     * Master In, and any field otherwise.
     */
    private fun getMultiPlayersBoolForCheckInMode(
        checkInMode: String,
        checkInThrow: PossibleThrow
    ): Boolean {
        return if (checkInMode == CheckInMode.DOUBLE_IN.title) {
            checkInThrow.multiplier == 2
        } else if (checkInMode == CheckInMode.MASTER_IN.title) {
            checkInThrow.multiplier == 2 || checkInThrow.multiplier == 3
        } else {
            true
        }
    }

    /**
     * Counts the sets the player has won, checking each set in which the player has a throw with
     * the same First To / Best Of rule used for legs. Under First To 2 legs, a set counts when
     * getLegsWinInSetForPlayer returns 2.
     */
    fun getSetsWinForPlayer(playerId: Int): Int {
        val legs = _gameUiState.value.game?.legs ?: ""
        val setLegMode = _gameUiState.value.game?.setLegMode ?: ""
        val throwsList = _gameUiState.value.throwsList
        val throwsListCurrentPlayer = throwsList.filter {
            it.playerId == playerId
        }
        val uniqueSets = throwsListCurrentPlayer.map { it.currentSet }.distinct()

        var setsWon = 0

        for (set in uniqueSets) {
            val legsCountInSetForPlayer = getLegsWinInSetForPlayer(playerId, set)
            if (legs.toIntOrNull() ?: 0 == legsCountInSetForPlayer &&
                setLegMode == SetLegMode.FIRST_TO.title ||
                setLegMode == SetLegMode.BEST_OF.title &&
                legsCountInSetForPlayer > (legs.toIntOrNull() ?: 0) / 2) {
                setsWon++
            }
        }
        return setsWon
    }

    /**
     * Undo removes the last throw in the whole list, whoever threw it. The flags make the next
     * emission restore the counters from the new last throw and delay the bot. An empty list does
     * nothing.
     */
    fun returnButtonWasClicked() {
        val throwsList = _gameUiState.value.throwsList

        if (throwsList.isNotEmpty())  {
            val t = throwsList.last()

            returnButtonWasPressed = true
            returnButtonWasPressedForDelay = true
            deleteThrow(t)
        }
    }

    /**
     * Records the double button state; checkIfWinLegSetGame treats a pressed button as a double
     * finish, and each emission resets it to false.
     */
    fun pressDoubleButton(isPressed: Boolean) {
        _gameUiState.update { uiState ->
            uiState.copy(doubleButtonIsPressed = isPressed)
        }
    }

    /**
     * Records the triple button state, which counts toward a Master Out finish and is reset after
     * each emission.
     */
    fun pressTripleButton(isPressed: Boolean) {
        _gameUiState.update { uiState ->
            uiState.copy(tripleButtonIsPressed = isPressed)
        }
    }

    /**
     * While this flag is set, checkDartBot and checkCurrentPlayer hold the bot back.
     */
    fun showFirstPlayerFinishedGameDialog(show: Boolean) {
        _gameUiState.update { uiState ->
            uiState.copy(isShowingFirstPlayerFinishedGameDialog = show)
        }
    }

    /**
     * Sets both flags in one update; a finished game blocks every later bot dart.
     */
    fun updateGameIsFinished(gameIsFinished: Boolean, showFirsPlayerFinishedGameDialog: Boolean) {
        _gameUiState.update { uiState ->
            uiState.copy(
                isShowingFirstPlayerFinishedGameDialog = showFirsPlayerFinishedGameDialog,
                gameIsFinished = gameIsFinished
            )
        }
    }

    /**
     * Keeps collecting for the ViewModel's lifetime. Each database change replaces throwsList
     * entirely, and that list is the source of truth for every score calculation; then the round,
     * leg, set, win checks and turn order are brought up to date from it.
     */
    private fun getAllThrowsByGameId(gameId: Long) {
        // Holds the latest mapped list between emissions.
        var allThrows = emptyList<Throw>()

        viewModelScope.launch {
            // Each emission is handled completely, including the win check and bot scheduling,
            // before the next one is collected.
            throwsRepository.getAllThrowsByGameId(gameId).collect { dbThrows ->
                allThrows = dbThrows.map {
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
                Log.d("allThrows", allThrows.size.toString())
                // With no throws, the first player starts.
                if (allThrows.isEmpty()) {
                    currentPlayerIndex = 0
                }
                _gameUiState.update { uiState ->
                    uiState.copy(throwsList = allThrows)
                }

                //after each change in database for throws (add, delete...) this function will be called.
                // After returning, undoing a throw or opening the game the UI variables
                // are restored from the last throw
                if (returnButtonWasPressed || undoLastThrowWasPressed || isFirstOpenGame) {
                    isFirstOpenGame = false
                    returnButtonWasPressed = false
                    undoLastThrowWasPressed = false
                    // Counters are copied from the last stored throw, and the player index is set
                    // to whoever threw it. checkCurrentPlayer below moves the index on if that
                    // player's round is over or busted.
                    if (allThrows.isNotEmpty()) {
                        val lastThrow = allThrows.last()
                        currentRound = lastThrow.currentRound
                        currentLeg = lastThrow.currentLeg
                        currentSet = lastThrow.currentSet
                        sumOFCorrectionsIfWinForLegsInCurrentSet =
                            lastThrow.sumOFCorrectionsIfWinForLegsInCurrentSet
                        sumOFCorrectionsIfWinForSet = lastThrow.sumOFCorrectionsIfWinForSet

                        val playerIdOfLastThrow = lastThrow.playerId
                        val game = _gameUiState.value.game
                        //view model for setting index currentPlayer
                        val listOfPlayers = game?.players ?: emptyList()
                        val playerOfLastThrow =
                            listOfPlayers.filter { it.id == playerIdOfLastThrow }
                        if (playerOfLastThrow.isNotEmpty()) {
                            val playerVarOfLast = playerOfLastThrow.first()
                            if (listOfPlayers.contains(playerVarOfLast)) {
                                currentPlayerIndex =
                                    listOfPlayers.indexOf(playerVarOfLast)
                            }
                        }
                        val playerThrows =
                            allThrows.filter { it.playerId == playerIdOfLastThrow }
                        // throws of that player in the current leg

                        val playerThrowsInSameLeg =
                            playerThrows.filter { it.currentLeg == currentLeg }
                        // A bust is restored when the player's last dart in the leg stored a
                        // nonzero throwOverthrow.
                        isOverthrow =
                            playerThrowsInSameLeg.isNotEmpty() && playerThrowsInSameLeg.last().throwOverthrow != 0
                    }
                }
                // Order matters: the win check raises legWin and setWin before checkCurrentPlayer
                // uses them, and the suggestion is then computed for the chosen player.
                checkIfWinLegSetGame()
                checkCurrentPlayer()
                possibleThrows = checkPossibleCheckOut()

                // The multiplier buttons apply to one dart only.
                pressDoubleButton(false)
                pressTripleButton(false)

                // Cleared last. Any bot dart scheduled above reaches its write check only after
                // its delay, when the flag is already down.
                isAddingThrowToDatabase = false
            }
        }
    }

    /**
     * Picks the bot's dart. Before check-in under Double or Master In, it mixes one qualifying
     * dart with random ones. When a finish exists, it mixes the suggested darts with random ones;
     * otherwise it throws a purely random dart. Calling checkPossibleCheckOut here also rewrites
     * possibleCheckOut, which checkDartBot then stores in the Throw.
     */
    fun getRandomThrow(level: DartBotLevel, throwsListCurrentLeg: List<Throw>): PossibleThrow {
        val selectedPossibleThrows = mutableListOf<PossibleThrow>()
        val possibleCheckOut = checkPossibleCheckOut()
        val checkInMode = _gameUiState.value.game?.checkInMode ?: ""

        // Single In is handled like Straight In, as is any other mode string.
        val sortedCheckInMode = when (checkInMode) {
            CheckInMode.STRAIGHT_IN.title -> {
                CheckInMode.STRAIGHT_IN
            }
            CheckInMode.SINGLE_IN.title -> {
                CheckInMode.STRAIGHT_IN
            }
            CheckInMode.DOUBLE_IN.title -> {
                CheckInMode.DOUBLE_IN
            }
            CheckInMode.MASTER_IN.title -> {
                CheckInMode.MASTER_IN
            }
            else -> {
                CheckInMode.STRAIGHT_IN
            }
        }

        // The passed list holds the player's darts in the current leg, so its last entry tells
        // whether check-in already happened.
        val checkInBool = if (throwsListCurrentLeg.isNotEmpty()) {
            throwsListCurrentLeg.last().checkInPassed
        } else {
            false
        }

        // Until checked in, mix one valid check-in throw with random ones; fewer random ones at higher levels
        if (sortedCheckInMode == CheckInMode.DOUBLE_IN && !checkInBool) {
            val doubleList = mutableListOf<PossibleThrow>()
            var size = when (level) {
                DartBotLevel.EASY -> 5
                DartBotLevel.NORMAL -> 3
                DartBotLevel.HARD -> 2
            }
            val multiplier = 2
            // The field number comes from getRandomNumber, so it can be any value that method
            // yields, including 0 and 25.
            val dartThrow = getRandomNumber(level).dartThrow

            doubleList.add(PossibleThrow(multiplier, dartThrow))
            while (size > 0) {
                doubleList.add(getRandomNumber(level))
                size -= 1
            }
            // The added double itself is drawn with probability 1/6, 1/4 or 1/3 for EASY, NORMAL
            // or HARD, though random entries may qualify as well.
            return doubleList.random()
        } else if (sortedCheckInMode == CheckInMode.MASTER_IN && !checkInBool) {
            val masterList = mutableListOf<PossibleThrow>()
            var size = when (level) {
                DartBotLevel.EASY -> 5
                DartBotLevel.NORMAL -> 3
                DartBotLevel.HARD -> 2
            }
            val dartThrow = getRandomNumber(level).dartThrow
            // Double or triple with equal odds.
            val multiplier = listOf(2, 3).random()

            masterList.add(PossibleThrow(multiplier, dartThrow))
            while (size > 0) {
                masterList.add(getRandomNumber(level))
                size -= 1
            }
            return masterList.random()
        } else if (possibleCheckOut.isNotEmpty()) {
            // Always true when reached, since a non-empty suggestion holds one to three darts.
            if (possibleCheckOut.size in 1..3) {
                selectedPossibleThrows.addAll(possibleCheckOut)
            }

            // More random fillers at lower levels dilute the suggestion: on HARD, a two-dart
            // suggestion is drawn with chance 2/5.
            var size = when (level) {
                DartBotLevel.EASY -> 7
                DartBotLevel.NORMAL -> 5
                DartBotLevel.HARD -> 3
            }

            while (size > 0) {
                var item = getRandomNumber(level)

                // Redraws until the entry is not already in the list, as judged by PossibleThrow's
                // equals.
                while (selectedPossibleThrows.contains(item)) {
                    item = getRandomNumber(level)
                }
                selectedPossibleThrows.add(item)
                size -= 1
            }

            return selectedPossibleThrows.random()
        }
        // Reached when no check-in is pending and no finish is reachable.
        return getRandomNumber(level)
    }

    /**
     * Builds three weighted pools, chooses one by level, then draws a uniform entry from it. The
     * first pool holds field 0 five times plus fields 1 to 6 with eight entries each (six singles,
     * a double, a triple), 53 in all. The second holds fields 7 to 13 with twelve entries each
     * (eight singles, two doubles, two triples), 84 in all. The third holds D25 plus fields 14 to
     * 20 with eleven entries each (seven singles, two doubles, two triples), 78 in all. A single
     * bull is never produced.
     */
    private fun getRandomNumber(level: DartBotLevel): PossibleThrow {
        val throws = mutableListOf<PossibleThrow>()
        val singles = mutableListOf<PossibleThrow>()
        val doubles = mutableListOf<PossibleThrow>()
        var multiplier: Int
        var dartThrow: Int

        doubles.add(PossibleThrow(2, 25))

        // Three pools of fields 0-6, 7-13 and 14-20 plus bull; higher levels draw more often from the higher pools
        for (d in 0 until 21) {
            multiplier = 1
            dartThrow = d

            if (d in 0 until 7) {
                if (d == 0) {
                    var i = 0
                    while (i < 5) {
                        throws.add(PossibleThrow(multiplier, dartThrow))
                        i++
                    }
                } else {
                    val listOfMultipliers = listOf(1, 1, 2, 1, 1, 3, 1, 1)
                    for (m in listOfMultipliers) {
                        throws.add(PossibleThrow(m, dartThrow))
                    }
                }
            } else if (d in 7 until 14) {
                val listOfMultipliers = listOf(1, 1, 2, 1, 2, 1, 1, 3, 1, 3, 1, 1)
                for (m in listOfMultipliers) {
                    singles.add(PossibleThrow(m, dartThrow))
                }
            } else if (d in 14 until 21) {
                val listOfMultipliers = listOf(1, 1, 2, 1, 2, 1, 1, 3, 3, 1, 1)
                for (m in listOfMultipliers) {
                    doubles.add(PossibleThrow(m, dartThrow))
                }
            }
        }

        // The roll covers 101 values, 0 to 100, so EASY picks the first pool with 71/101, the
        // second with 20/101 and the third with 10/101. Every value falls in one range, so the
        // initial PossibleThrow(1, 0) is always replaced.
        val roll = (0..100).random()
        var possibleThrow = PossibleThrow(1, 0)
        return when (level) {
            DartBotLevel.EASY -> {
                when (roll) {
                    in 0..70 -> {
                        possibleThrow = throws.random()
                    }
                    in 71..90 -> possibleThrow = singles.random()
                    in 91..100 -> possibleThrow = doubles.random()
                }
                possibleThrow
            }
            // NORMAL picks the three pools with 21, 60 and 20 out of 101.
            DartBotLevel.NORMAL -> {
                when (roll) {
                    in 0..20 -> {
                        possibleThrow = throws.random()
                    }
                    in 21..80 -> possibleThrow = singles.random()
                    in 81..100 -> possibleThrow = doubles.random()
                }
                possibleThrow
            }
            // HARD picks them with 11, 20 and 70 out of 101, favouring fields 14 to 20 and D25.
            DartBotLevel.HARD -> {
                when (roll) {
                    in 0..10 -> {
                        possibleThrow = throws.random()
                    }
                    in 11..30 -> possibleThrow = singles.random()
                    in 31..100 -> possibleThrow = doubles.random()
                }
                possibleThrow
            }
        }
    }
}
