/*
 * Plays darts through GameScreenViewModel as the number buttons would, using the dart helper, and
 * checks a bust, a double finish, double-in, undo and a bot's turn in a 501 double-out game.
 */
package com.zallario.dartsAssistant.viewmodel

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GameScreenViewModelTest {

    @After
    fun closeDatabase() = app.database.close()

    /** Two humans in a 501 double-out game, first to 2 legs. */
    private fun openGame(checkIn: String = "Straight In"): GameScreenViewModel {
        val game = viewModel(GameScreenViewModel::class, newX01Game(0, 0, checkIn = checkIn))
        // Waits for the game to load and the first-open handling to end before any dart.
        until { game.gameUIState.value.game != null && !game.isFirstOpenGame }
        return game
    }

    /** Player 1 scores 360 in two rounds while player 2 scores 3 a round; player 1 is to throw, 141 left. */
    private fun openGameAt141Left(): GameScreenViewModel = openGame().apply {
        repeat(2) {
            repeat(3) { dart(20, 3) }
            repeat(3) { dart(1) }
        }
    }

    @Test
    fun bustKeepsTheScoreAndPassesTheTurn() {
        val game = openGameAt141Left()
        assertEquals(0, game.currentPlayerIndex)
        game.dart(20, 3)
        game.dart(20, 3)
        game.dart(20, 3) // 540 is past 501
        // The third dart carries the round's 180 as overthrow, so 360 plus 180 minus 180 leaves
        // 360.
        assertEquals(360, game.scored(1))
        assertEquals(1, game.currentPlayerIndex)
        // Rounds count from 0, so after two full rounds player 2 now throws in round 2.
        assertEquals(2, game.currentRound)
    }

    @Test
    fun doubleFinishWinsTheLegAndTheNextLegStartsWithTheNextPlayer() {
        val game = openGameAt141Left()
        game.dart(20, 3)
        game.dart(19, 3)
        // 60 plus 57 plus 24 is the 141 left, ending on a double.
        game.dart(12, 2)
        assertEquals(501, game.scored(1, leg = 0))
        assertEquals(1, game.currentLeg)
        assertEquals(0, game.currentRound)
        // Player 1 began leg 0, so player 2 begins leg 1 from round 0; with first to 2 legs the
        // game goes on.
        assertEquals(1, game.currentPlayerIndex)
        assertFalse(game.gameUIState.value.gameIsFinished)
    }

    @Test
    fun doubleInBlocksPointsUntilADouble() {
        val game = openGame(checkIn = "Double In")
        game.dart(20)
        // Before check-in the single 20 counts 20 minus 20 times its multiplier, which is 0.
        assertEquals(0, game.scored(1))
        game.dart(20, 2)
        game.dart(20)
        assertEquals(60, game.scored(1))
        assertEquals(1, game.currentPlayerIndex)
    }

    @Test
    fun undoRestoresTheLastDart() {
        val game = openGame()
        repeat(3) { game.dart(20, 3) }
        assertEquals(1, game.currentPlayerIndex)
        game.returnButtonWasClicked()
        // Waits for the third dart to be removed and the undo to finish.
        until { game.gameUIState.value.throwsList.size == 2 && !game.returnButtonWasPressed }
        assertEquals(0, game.currentPlayerIndex)
        assertEquals(120, game.scored(1))
        game.dart(19, 3)
        assertEquals(177, game.scored(1))
        assertEquals(1, game.currentPlayerIndex)
    }

    @Test
    fun botThrowsItsThreeDartsAndPassesTheTurn() {
        // Player 1 is a bot at level 3 and player 2 a human; the bot throws with no dart calls.
        val game = viewModel(GameScreenViewModel::class, newX01Game(3, 0))
        until { game.gameUIState.value.throwsList.size == 3 && game.currentPlayerIndex == 1 }
        assertTrue(game.gameUIState.value.throwsList.all { it.playerId == 1 && it.currentRound == 0 })
        assertFalse(game.dartBotIsActive)
    }
}
