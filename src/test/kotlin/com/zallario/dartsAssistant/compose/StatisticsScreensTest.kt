/*
 * Tests the per-game statistics, the All games list and the all-time statistics against games
 * written straight into the repositories with shared test builders. storeGameInProgress stores an
 * unfinished two-player X01 game with one visit each. openGameStatistics reaches that game's
 * statistics from its card on All games. scrollDown brings the buttons at the end of a long list
 * into view. The assertions read the screen's texts and check the repositories after each continue
 * or delete.
 */
package com.zallario.dartsAssistant.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import com.zallario.dartsAssistant.MainActivity
import com.zallario.dartsAssistant.click
import com.zallario.dartsAssistant.composeScene
import com.zallario.dartsAssistant.frames
import com.zallario.dartsAssistant.launchApp
import com.zallario.dartsAssistant.nodesWithText
import com.zallario.dartsAssistant.texts
import com.zallario.dartsAssistant.viewmodel.addCheckedOutGame
import com.zallario.dartsAssistant.viewmodel.ann
import com.zallario.dartsAssistant.viewmodel.app
import com.zallario.dartsAssistant.viewmodel.bob
import com.zallario.dartsAssistant.viewmodel.dart
import com.zallario.dartsAssistant.viewmodel.game
import com.zallario.dartsAssistant.waitUntil
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StatisticsScreensTest {
    /** An X01 game in progress: ann scores 61 (T20, 1, 0), bob 60 (20, 20, 20). */
    private fun storeGameInProgress(): Long = runBlocking {
        app.playersRepository.addPlayer(ann)
        app.playersRepository.addPlayer(bob)
        // Stored as IN_PROGRESS, so the statistics screen offers CONTINUE.
        val gameId = app.gamesRepository.addGame(game(listOf(ann, bob), "X01", "Double Out", "501", 1, "IN_PROGRESS"))
        listOf(dart(gameId, 1, 20, 3, 0), dart(gameId, 1, 1, 1, 0), dart(gameId, 1, 0, 1, 0))
            .plus(List(3) { dart(gameId, 2, 20, 1, 0) }).forEach { app.throwsRepository.addThrow(it) }
        gameId
    }

    /** Opens the statistics of the first game on All games, as a tap on its card does. */
    private fun openGameStatistics(): MainActivity = launchApp().apply {
        click("All games")
        waitUntil { nodesWithText("ann").isNotEmpty() }
        // The first node with ann's name belongs to the first game card.
        click("ann", index = 0)
        waitUntil { nodesWithText("Average").isNotEmpty() }
    }

    /** Scrolls the list with the mouse wheel to its end. */
    private fun MainActivity.scrollDown() = repeat(30) {
        // Thirty wheel events of 10 each at (360, 640). The qualifiers give a screen of 360×640 dp
        // at xhdpi, that is, 720×1280 pixels, so this point is its middle.
        composeScene.sendPointerEvent(PointerEventType.Scroll, Offset(360f, 640f), scrollDelta = Offset(0f, 10f))
        frames(5)
    }

    @Test
    fun perGameStatisticsShowEachPlayersAverage() {
        storeGameInProgress()
        val activity = openGameStatistics()
        // Each player threw one three-dart visit, so ann's 61 and bob's 60 are shown as averages
        // of 61.00 and 60.00.
        assertTrue(activity.texts().toString(), activity.texts().containsAll(listOf("61.00", "60.00")))
    }

    @Test
    fun continueOpensTheGameRouteOfAnInProgressGame() {
        val gameId = storeGameInProgress()
        val activity = openGameStatistics()
        activity.scrollDown()
        activity.click("CONTINUE")
        // The model holds the stored id as a string.
        assertEquals("$gameId", activity.mainGameThrowsModel.gameId)
        assertTrue(activity.nodesWithText("X01").isNotEmpty())
    }

    @Test
    fun deleteRemovesTheGame() {
        storeGameInProgress()
        val activity = openGameStatistics()
        activity.scrollDown()
        activity.click("DELETE")
        activity.waitUntil { activity.nodesWithText("ann").isEmpty() }
        assertTrue(runBlocking { app.gamesRepository.getAllGames().first() }.isEmpty())
    }

    @Test
    fun allTimeStatisticsChangeWithTheModeSegmentAndThePlayersFilter() {
        runBlocking {
            addCheckedOutGame(date = System.currentTimeMillis())
            // Both games are dated now. The cricket game holds one dart of ann's.
            val cricketGame = app.gamesRepository.addGame(game(listOf(ann), "CRICKET", "Normal", "On", System.currentTimeMillis()))
            app.throwsRepository.addThrow(dart(cricketGame, 1, 20, 3, 0))
        }
        val activity = launchApp()
        activity.click("Statistics")
        // Waits for the X01 figures before switching the segment to Cricket.
        activity.waitUntil { activity.nodesWithText("5.00").isNotEmpty() }
        activity.click("Cricket")
        activity.waitUntil { activity.nodesWithText("1.00").isNotEmpty() }
        activity.scrollDown()
        assertTrue(activity.texts().toString(), activity.nodesWithText("9.00").isNotEmpty())
        // The top bar's filter: ann, unticked, leaves the statistics.
        activity.click("Share")
        // The last ann node is the filter dialog's row, and tapping it unticks her.
        activity.click("ann", index = activity.nodesWithText("ann").lastIndex)
        activity.click("ADD")
        activity.waitUntil { activity.nodesWithText("ann").isEmpty() }
    }

    @Test
    fun allGamesListsThePlayedGamesAndDeleteAllEmptiesIt() {
        storeGameInProgress()
        runBlocking {
            // This cricket game holds a single dart of ann's.
            val cricketGame = app.gamesRepository.addGame(game(listOf(ann), "CRICKET", "Normal", "On", 2))
            app.throwsRepository.addThrow(dart(cricketGame, 1, 20, 3, 0))
        }
        val activity = launchApp()
        activity.click("All games")
        activity.waitUntil { activity.nodesWithText("bob").isNotEmpty() }
        // ann plays in both stored games, so her name shows on two cards.
        assertEquals(2, activity.nodesWithText("ann").size)
        activity.click("Cricket")
        // The Cricket segment leaves only the cricket game, which has ann alone.
        assertEquals(listOf("ann"), activity.texts().filter { it == "ann" || it == "bob" })
        // The app bar's action button, which on All games opens the delete-all confirmation.
        activity.click("Share")
        activity.click("Delete")
        activity.waitUntil { activity.nodesWithText("ann").isEmpty() }
    }
}
