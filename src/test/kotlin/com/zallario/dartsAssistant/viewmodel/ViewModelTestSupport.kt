/*
 * Helpers shared by the view-model tests: the Robolectric application, view models made through
 * its factory, a polling wait, and builders that store players, games and throws. A test makes a
 * model with viewModel, acts on it, then calls until to wait for the database work the model
 * starts. GameScreenViewModel.dart repeats the calls a number button makes and waits until the
 * throw is stored; scored sums a player's points as the scoreboard does.
 */
package com.zallario.dartsAssistant.viewmodel

import android.os.Looper.getMainLooper
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.SAVED_STATE_REGISTRY_OWNER_KEY
import androidx.lifecycle.VIEW_MODEL_STORE_OWNER_KEY
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.enableSavedStateHandles
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.savedState
import com.zallario.dartsAssistant.DartsApplication
import com.zallario.dartsAssistant.db.model.Game
import com.zallario.dartsAssistant.db.model.Player
import com.zallario.dartsAssistant.db.model.Throw as ThrowEntity
import com.zallario.dartsAssistant.model.Throw
import java.time.Duration
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A getter, so each use reads the application of the test now running.
 */
val app get() = RuntimeEnvironment.getApplication() as DartsApplication

/** A back-stack entry's owners, as the activity gives them to the view models it makes. */
private class Owner : ViewModelStoreOwner, SavedStateRegistryOwner {
    override val lifecycle = LifecycleRegistry(this)
    private val controller = SavedStateRegistryController.create(this)
    override val savedStateRegistry get() = controller.savedStateRegistry
    override val viewModelStore = ViewModelStore()
    /**
     * Attach, enable saved-state handles and restore with no saved state, in this order, so view
     * models made with these owners can get a SavedStateHandle.
     */
    init { controller.performAttach(); enableSavedStateHandles(); controller.performRestore(null) }
}

/** Makes the view model through the app's factory, with the route argument "gameId". */
fun <T : ViewModel> viewModel(kind: KClass<T>, gameId: Long = 0): T {
    // A new owner and store per call, so every call makes a new view model.
    val owner = Owner()
    // The extras a navigation entry gives: both owners and gameId as a string argument, 0 for
    // screens without a game.
    val extras = MutableCreationExtras().apply {
        set(SAVED_STATE_REGISTRY_OWNER_KEY, owner)
        set(VIEW_MODEL_STORE_OWNER_KEY, owner)
        set(DEFAULT_ARGS_KEY, savedState { putString("gameId", gameId.toString()) })
    }
    return ViewModelProvider.create(owner.viewModelStore, app.viewModelFactory, extras)[kind]
}

/** Runs the main looper (and its clock) until the condition holds; IO work runs meanwhile. */
fun until(condition: () -> Boolean) {
    // Up to 600 tries, each advancing the main looper's clock 50 ms and sleeping 5 ms so IO
    // threads run: 30 s of looper time and at least 3 s real time before failing.
    repeat(600) {
        if (condition()) return
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(5)
    }
    fail("condition not reached")
}

/** Stores players with the given levels (0 is a human) and a 501 double-out X01 game of them. */
fun newX01Game(vararg levels: Int, checkIn: String = "Straight In", legs: String = "2"): Long = runBlocking {
    // Players P1, P2 and so on, displayOrder from 1, each in the game and in statistics.
    levels.forEachIndexed { i, level ->
        app.playersRepository.addPlayer(Player(username = "P${i + 1}", displayOrder = i + 1, addedToGame = true, level = level, addedToStatistic = true))
    }
    // The game holds every stored player read at this moment, so players stored earlier in the
    // same database join it too.
    app.gamesRepository.addGame(
        Game(players = app.playersRepository.getAllPlayers().first(), sets = "1", legs = legs, checkOutMode = "Double Out",
            checkInMode = checkIn, gameMode = "X01", points = "501", setLegMode = "First to", status = "IN_PROGRESS", date = 1L)
    )
}

/** What the game screen does on a number button, the double or triple button pressed first. */
fun GameScreenViewModel.dart(number: Int, multiplier: Int = 1) {
    // Both buttons are set on every dart; a single passes false to both.
    pressDoubleButton(multiplier == 2)
    pressTripleButton(multiplier == 3)
    // The state before this dart; its throw count tells at the end when exactly one throw has been
    // added.
    val state = gameUIState.value
    val player = state.game!!.players[currentPlayerIndex]
    val legThrows = state.throwsList.filter { it.playerId == player.id && it.currentLeg == currentLeg }
    val checkedIn = checkCheckInPassed(legThrows, state.game!!.checkInMode, multiplier, number)
    checkOverThrow(multiplier, number)
    // This round's total with this dart: the bust in GameScreenViewModelTest reaches 180, stored
    // as the overthrow that cancels the round.
    val roundTotal = legThrows.filter { it.currentRound == currentRound }.sumOf { it.throwInt * it.multiplier } + number * multiplier
    isAddingThrowToDatabase = true
    addThrow(Throw(throwInt = number, multiplier = multiplier, throwOverthrow = if (isOverthrow) roundTotal else 0,
        throwCheckInOverthrow = if (checkedIn) 0 else number, possibleCheckOut = possibleCheckOut, currentRound = currentRound,
        checkInPassed = checkedIn, currentLeg = currentLeg, currentSet = currentSet, playerId = player.id,
        sumOFCorrectionsIfWinForLegsInCurrentSet = sumOFCorrectionsIfWinForLegsInCurrentSet,
        sumOFCorrectionsIfWinForSet = sumOFCorrectionsIfWinForSet, gameId = state.game!!.id))
    until { gameUIState.value.throwsList.size == state.throwsList.size + 1 && !isAddingThrowToDatabase }
}

/** Points a player has scored in a leg, as the scoreboard counts them. */
fun GameScreenViewModel.scored(playerId: Int, leg: Int = currentLeg) = gameUIState.value.throwsList
    .filter { it.playerId == playerId && it.currentLeg == leg }
    .sumOf { it.throwInt * it.multiplier - it.throwOverthrow - it.throwCheckInOverthrow * it.multiplier }


/**
 * ann and bob differ in the last argument, true for ann; StatisticsScreenViewModelTest lists only
 * ann.
 */
val ann = Player(1, "ann", 0, false, 0, true)
val bob = Player(2, "bob", 1, false, 0, false)


/**
 * One set of one leg, straight in, finished unless a status is given; the cricket test passes its
 * mode title as checkOutMode.
 */
fun game(players: List<Player>, gameMode: String, checkOutMode: String, points: String, date: Long, status: String = "FINISHED") =
    Game(players = players, sets = "1", legs = "1", checkOutMode = checkOutMode, checkInMode = "Straight In",
        gameMode = gameMode, points = points, setLegMode = "First to", status = status, date = date)

fun dart(gameId: Long, playerId: Int, throwInt: Int, multiplier: Int, round: Int, possibleCheckOut: Int = 0) =
    ThrowEntity(throwInt = throwInt, multiplier = multiplier, throwOverthrow = 0, throwCheckInOverthrow = 0,
        possibleCheckOut = possibleCheckOut, currentRound = round, checkInPassed = true, currentLeg = 0, currentSet = 0,
        playerId = playerId, sumOFCorrectionsIfWinForLegsInCurrentSet = 0, sumOFCorrectionsIfWinForSet = 0, gameId = gameId)

/** ann checks out 101 in five darts: T20 1 miss, then a missed and a hit D20, both with a checkout chance. */
suspend fun addCheckedOutGame(date: Long): Long {
    app.playersRepository.addPlayer(ann)
    val gameId = app.gamesRepository.addGame(game(listOf(ann), "X01", "Double Out", "101", date))
    // Round 0 scores 61 and round 1 a miss and D20 for the 40 left; the last two darts each mark a
    // checkout chance.
    listOf(dart(gameId, 1, 20, 3, 0), dart(gameId, 1, 1, 1, 0), dart(gameId, 1, 0, 1, 0),
        dart(gameId, 1, 0, 1, 1, 1), dart(gameId, 1, 20, 2, 1, 1)).forEach { app.throwsRepository.addThrow(it) }
    return gameId
}
