package com.zallario.dartsAssistant.viewmodel

import android.os.Looper.getMainLooper
import com.zallario.dartsAssistant.DartsApplication
import com.zallario.dartsAssistant.db.model.Game
import com.zallario.dartsAssistant.db.model.Player
import com.zallario.dartsAssistant.db.model.Throw
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

val app get() = RuntimeEnvironment.getApplication() as DartsApplication

val ann = Player(1, "ann", 0, false, 0, true)
val bob = Player(2, "bob", 1, false, 0, false)

/** viewModelScope runs on the main looper and the repositories elsewhere: idle it until the condition holds. */
fun idleUntil(condition: () -> Boolean) {
    repeat(1000) {
        if (condition()) return
        shadowOf(getMainLooper()).idle()
        Thread.sleep(10)
    }
    assertTrue(condition())
}

fun game(players: List<Player>, gameMode: String, checkOutMode: String, points: String, date: Long, status: String = "FINISHED") =
    Game(players = players, sets = "1", legs = "1", checkOutMode = checkOutMode, checkInMode = "Straight In",
        gameMode = gameMode, points = points, setLegMode = "First to", status = status, date = date)

fun dart(gameId: Long, playerId: Int, throwInt: Int, multiplier: Int, round: Int, possibleCheckOut: Int = 0) =
    Throw(throwInt = throwInt, multiplier = multiplier, throwOverthrow = 0, throwCheckInOverthrow = 0,
        possibleCheckOut = possibleCheckOut, currentRound = round, checkInPassed = true, currentLeg = 0, currentSet = 0,
        playerId = playerId, sumOFCorrectionsIfWinForLegsInCurrentSet = 0, sumOFCorrectionsIfWinForSet = 0, gameId = gameId)

/** ann checks out 101 in five darts: T20 1 miss, then a missed and a hit D20, both with a checkout chance. */
suspend fun addCheckedOutGame(date: Long): Long {
    app.playersRepository.addPlayer(ann)
    val gameId = app.gamesRepository.addGame(game(listOf(ann), "X01", "Double Out", "101", date))
    listOf(dart(gameId, 1, 20, 3, 0), dart(gameId, 1, 1, 1, 0), dart(gameId, 1, 0, 1, 0),
        dart(gameId, 1, 0, 1, 1, 1), dart(gameId, 1, 20, 2, 1, 1)).forEach { app.throwsRepository.addThrow(it) }
    return gameId
}
