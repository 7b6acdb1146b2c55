/*
 * Stores a one-leg X01 game's throws directly and checks the finish screen's ranking: the winner
 * first, then by points left.
 */
package com.zallario.dartsAssistant.viewmodel

import com.zallario.dartsAssistant.db.model.Throw
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FinishScreenViewModelTest {

    @After
    fun closeDatabase() = app.database.close()

    @Test
    fun ranksTheWinnerFirstThenByPointsLeft() {
        // Three humans, one set of one leg.
        val gameId = newX01Game(0, 0, 0, legs = "1")
        // Player 1 scores 3 a round, players 2 and 3 score 180; player 2 checks out 141 in round 3.
        val rounds = listOf(listOf(1 to 1, 1 to 1, 1 to 1), List(3) { 20 to 3 }, List(3) { 20 to 3 })
        // Rounds 0 and 1 go to all three players in order; round 2 has player 1's three singles
        // and player 2's T20 T19 D12, 60 plus 57 plus 24, while player 3 does not throw.
        val darts = (0..1).flatMap { round -> rounds.flatMapIndexed { i, r -> r.map { Triple(i + 1, round, it) } } } +
            rounds[0].map { Triple(1, 2, it) } + listOf(20 to 3, 19 to 3, 12 to 2).map { Triple(2, 2, it) }
        runBlocking {
            darts.forEach { (player, round, dart) ->
                app.throwsRepository.addThrow(Throw(throwInt = dart.first, multiplier = dart.second, throwOverthrow = 0,
                    throwCheckInOverthrow = 0, possibleCheckOut = 0, currentRound = round, checkInPassed = true, currentLeg = 0,
                    currentSet = 0, playerId = player, sumOFCorrectionsIfWinForLegsInCurrentSet = 0,
                    sumOFCorrectionsIfWinForSet = 0, gameId = gameId))
            }
        }
        val finish = viewModel(FinishScreenViewModel::class, gameId)
        finish.getLastGame()
        // Waits until every stored dart has been loaded before ranking.
        until { finish.finishUIState.value.throwsList.size == darts.size }

        val ranking = finish.getFinishPlayersSorted()
        assertEquals(listOf(2, 3, 1), ranking.map { it.playerId })
        // Player 2 has 0 left, player 3 has 501 minus 360, that is 141, and player 1 has 501 minus
        // 9, that is 492.
        assertEquals(listOf(0, 141, 492), ranking.map { it.remainingPointsInLastLeg })
        assertEquals(listOf(1, 0, 0), ranking.map { it.setsWin })
    }
}
