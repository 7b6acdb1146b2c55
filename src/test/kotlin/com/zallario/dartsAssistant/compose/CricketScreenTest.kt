package com.zallario.dartsAssistant.compose

import com.zallario.dartsAssistant.DartsApplication
import com.zallario.dartsAssistant.MainActivity
import com.zallario.dartsAssistant.click
import com.zallario.dartsAssistant.db.model.Game
import com.zallario.dartsAssistant.frames
import com.zallario.dartsAssistant.launchApp
import com.zallario.dartsAssistant.nodesWithText
import com.zallario.dartsAssistant.savePng
import com.zallario.dartsAssistant.texts
import com.zallario.dartsAssistant.waitUntil
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CricketScreenTest {
    /**
     * JUnit creates a new instance for each test, so every test launches its own activity.
     */
    private val activity: MainActivity = launchApp()
    private val app = activity.application as DartsApplication

    /** A cricket game (points on, normal, one leg) of ann and bob, started through Home. */
    private fun startCricket(): Game {
        activity.click("Cricket")
        // Both players' MPR labels are on screen once the board is ready.
        return activity.startGameThroughHome("ann", "bob").also { activity.waitUntil { activity.nodesWithText("MPR: ").size == 2 } }
    }

    /** Presses double or triple, then the pad's number (the last node with that label), and waits for the board to change. */
    private fun dart(number: String, multiplier: Int = 1) {
        // Any multiplier other than 2 or 3 presses no modifier and throws a single.
        if (multiplier == 2) activity.click("DOUBLE") else if (multiplier == 3) activity.click("TRIPLE")
        val before = activity.texts()
        // The last node with the number is the pad's key, not a board label with the same text.
        activity.click(number, activity.nodesWithText(number).lastIndex)
        // Any change of text counts. A dart that changes nothing on screen times out after 5 s.
        activity.waitUntil { activity.texts() != before }
    }

    /**
     * Each name's points are the text right after it. A missing name gives index -1 + 1 = 0, the
     * first text.
     */
    private fun points() = activity.texts().let { texts -> listOf("ann", "bob").map { texts[texts.indexOf(it) + 1] } }

    private fun storedDarts(game: Game) = runBlocking { app.throwsRepository.getAllThrowsByGameId(game.id).first() }

    @Test
    fun closedSectorStopsPointsAndTheWinnerReachesTheFinishRoute() {
        val game = startCricket()
        // ann: T20 T20 miss (the second T20 scores while bob has 20 open); bob: T20 miss miss closes it.
        listOf("20" to 3, "20" to 3, "0" to 1, "20" to 3, "0" to 1, "0" to 1).forEach { (number, multiplier) -> dart(number, multiplier) }
        // ann's first T20 closes 20. Her second scores 3 × 20 = 60 while bob has 20 open. bob's
        // T20 then closes it.
        assertEquals(listOf("60", "0"), points())
        dart("20", 3)
        activity.savePng(File("target/cricket.png"))
        // With 20 closed by both players, ann's third T20 adds nothing, so she stays on 60.
        assertEquals(listOf("60", "0"), points())
        // ann closes every other sector and the bull, bob misses.
        listOf("19" to 3, "18" to 3, "0" to 1, "0" to 1, "0" to 1, "17" to 3, "16" to 3, "15" to 3, "0" to 1, "0" to 1, "0" to 1, "25" to 2, "25" to 1)
            .forEach { (number, multiplier) -> dart(number, multiplier) }
        // The finish route ranks ann first and marks the stored game finished.
        activity.waitUntil { activity.nodesWithText("Game summary").isNotEmpty() && activity.nodesWithText("1.  ").isNotEmpty() }
        activity.savePng(File("target/cricket-finish.png"))
        // The winner's name is the text right after the "1.  " rank label.
        assertEquals("ann", activity.texts().let { it[it.indexOf("1.  ") + 1] })
        // The status is written off the main thread, so the test polls for it.
        activity.waitUntil { runBlocking { app.gamesRepository.getGame(game.id) }.status == "FINISHED" }
        // 6 + 1 + 13 darts were thrown above, 20 in all.
        assertEquals(20, storedDarts(game).size)
    }

    @Test
    fun theScoreboardScrollsToTheLastPlayerWhenAnUndoTakesTheTurnBackToHer() {
        activity.click("Cricket")
        activity.startGameThroughHome("ann", "bob", "cid", "dan", "eve")
        activity.waitUntil { "TRIPLE" in activity.texts() }
        // Five players each throw three single 20s. The frames let the turn change and the scroll
        // settle.
        repeat(5) { repeat(3) { dart("20") }; activity.frames() }
        // The row is scrolled back to ann, out of sight of eve, whose last dart is undone.
        activity.click("↩️")
        // eve's row has to come back into view after the undo.
        activity.waitUntil { "eve" in activity.texts() }
    }

    @Test
    fun undoRestoresTheLastDart() {
        val game = startCricket()
        // ann's third dart ends her visit; undone, it is hers to throw again.
        listOf("20" to 3, "19" to 1, "18" to 1).forEach { (number, multiplier) -> dart(number, multiplier) }
        activity.click("↩️")
        activity.waitUntil { storedDarts(game).size == 2 && activity.nodesWithText("18").size == 2 }
        dart("17")
        // The undone 18 is gone, and 17 is ann's third dart in its place.
        assertEquals(listOf(20 to 3, 19 to 1, 17 to 1), storedDarts(game).map { it.throwInt to it.multiplier })
        // All darts belong to ann in round 0, because the undo gave the turn back to her.
        assertEquals(listOf(game.players[0].id to 0), storedDarts(game).map { it.playerId to it.currentRound }.distinct())
    }
}
