/*
 * Drives an X01 game through the app's Compose UI from Home and reads the scoreboard's texts to
 * check scoring, a bust, undo, the finish ranking, the promo's store intent, scrolling and leaving
 * with abort. startGame launches the activity and starts a two-player game, and press sends keypad
 * keys. Between darts, press waits for the texts to change, so each assertion reads the board
 * after the dart it follows. Stored results are read from the application's repositories by
 * blocking on the first emission of their flows.
 */
package com.zallario.dartsAssistant.compose

import android.content.Intent
import android.preference.PreferenceManager
import com.zallario.dartsAssistant.DartsApplication
import com.zallario.dartsAssistant.MainActivity
import com.zallario.dartsAssistant.launchApp
import com.zallario.dartsAssistant.savePng
import com.zallario.dartsAssistant.texts
import com.zallario.dartsAssistant.waitUntil
import com.zallario.dartsAssistant.click
import com.zallario.dartsAssistant.frames
import com.zallario.dartsAssistant.nodesWithText
import com.zallario.dartsAssistant.constants.Constants
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class GameScreenTest {
    /**
     * A getter, so it can be read before any activity is launched, as the promo test does when it
     * writes preferences first.
     */
    private val app get() = RuntimeEnvironment.getApplication() as DartsApplication

    /**
     * Waits for the keypad's TRIPLE key, the sign that the game route is showing, before handing
     * the activity to a test.
     */
    private fun startGame() = launchApp().apply {
        startGameThroughHome("Anna", "Ben")
        waitUntil { "TRIPLE" in texts() }
        frames()
    }

    /** Presses the keyboard's keys in turn; a dart or a return waits until the scoreboard shows it. */
    private fun MainActivity.press(vararg keys: String) = keys.forEach { key ->
        val before = texts()
        // The key is the last node with its label, because the same text can also be on the
        // scoreboard, as "4" is in the first test.
        click(key, index = nodesWithText(key).lastIndex, frames = 1)
        // DOUBLE and TRIPLE are not waited on; only a dart or a return is expected to change the
        // texts.
        if (key != "DOUBLE" && key != "TRIPLE") waitUntil { texts() != before }
    }

    private fun games() = runBlocking { app.gamesRepository.getAllGames().first() }

    @Test
    fun twoPlayer301PlayedToItsEndShowsTheWinnerFirstAndUndoReturnsToTheGame() {
        val activity = startGame()
        // Anna scores 180 and drops from 301 to 121; Ben scores 3 and drops to 298.
        activity.press("TRIPLE", "20", "TRIPLE", "20", "TRIPLE", "20", "1", "1", "1")
        activity.savePng(File("target/game.png"))
        // Anna then throws T20 (60, leaving 61), T19 (57, leaving 4) and D2 to reach 0.
        activity.press("TRIPLE", "20", "TRIPLE", "19", "DOUBLE", "2")
        // Waits for the finish screen, which offers "Dont save".
        activity.waitUntil { "Dont save" in activity.texts() }
        activity.frames()
        activity.savePng(File("target/finish.png"))
        val texts = activity.texts()
        // Each ranking row is a "1.  " style label followed by the player's name.
        assertEquals("Anna", texts[texts.indexOf("1.  ") + 1])
        assertEquals("Ben", texts[texts.indexOf("2.  ") + 1])
        // Undo takes the finishing double back: Anna is again on 4 (next to the key "4"), with D2 as her hint.
        activity.click("Undo last throw")
        // Two nodes show "4": Anna's score and the key with that number.
        activity.waitUntil { activity.texts().count { it == "4" } == 2 && "D2" in activity.texts() }
    }

    @Test
    fun bustKeepsTheScoreAndEndsTheTurn() {
        val activity = startGame()
        // After her 180, Anna's T20 T20 would leave 1. The test expects this to bust, so her 121
        // stays and the turn passes to Ben.
        activity.press("TRIPLE", "20", "TRIPLE", "20", "TRIPLE", "20", "1", "1", "1", "TRIPLE", "20", "TRIPLE", "20")
        assertTrue("121" in activity.texts())
        activity.press("5")
        // Ben's 5 takes his 298 to 293.
        assertTrue(activity.texts().toString(), "293" in activity.texts())
    }

    @Test
    fun returnUndoesTheLastDart() {
        val activity = startGame()
        activity.press("20")
        // A single 20 from 301 leaves 281.
        assertTrue("281" in activity.texts())
        activity.press("↩️")
        assertFalse("281" in activity.texts())
        // Undo also deletes the stored dart. single() needs exactly one stored game.
        assertEquals(0, runBlocking { app.throwsRepository.getAllThrowsByGameId(games().single().id).first() }.size)
    }

    @Test
    fun installOnTheOtherAppsPromoOpensItsStoreSearch() {
        // GDPR applies and no consent was given: the promo shows in place of the banner.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("IABTCF_gdprApplies", 1).commit()
        val activity = startGame()
        // Exactly one of the other apps' names must be on screen; single() fails otherwise.
        val shown = Constants.allOtherApps.map { app.getString(it.name) }.single { it in activity.texts() }
        activity.click("Install")
        // Robolectric records the started intent instead of launching it, so the search query can
        // be checked.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(shown, intent.data!!.getQueryParameter("q"))
    }

    @Test
    fun theScoreboardScrollsBackToTheFirstPlayerWhenHerTurnComesRound() {
        // Five players means the scoreboard cannot show every row at once.
        val activity = launchApp().apply { startGameThroughHome("Anna", "Ben", "Cid", "Dan", "Eve"); waitUntil { "TRIPLE" in texts() } }
        // Three rows fit; after Eve's visit the list is scrolled to its end, away from Anna's row.
        repeat(5) { activity.press("1", "1", "1"); activity.frames() }
        // Fifteen darts of 1 complete one visit for each player, so it is Anna's turn again.
        assertTrue(activity.texts().toString(), "Anna" in activity.texts())
    }

    @Test
    fun leavingWithAbortDeletesTheGame() {
        val activity = startGame()
        activity.press("20")
        // Back opens the leave dialog, which offers the abort option.
        activity.onBackPressed()
        activity.frames()
        activity.click("Abort and Delete Game")
        // Polls the repository until no game is stored.
        activity.waitUntil { games().isEmpty() }
    }
}
