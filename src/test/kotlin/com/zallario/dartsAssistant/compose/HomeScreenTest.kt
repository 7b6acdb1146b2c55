/*
 * Holds the shared helpers that add players and start a game through Home's own controls, and the
 * Home screen tests that use them. choosePlayersThroughHome writes players into the repository
 * first and then ticks them in the Add player dialog. startGameThroughHome builds on that: it
 * presses START GAME and waits for the activity's game model to hold an id. It then loads that
 * game back from the repository. The tests set the mode, points and order, create, rename and
 * reorder players, and check that the stored game and the next route match. They also check that
 * an empty start stays on Home and that chosen settings survive a relaunch.
 */
package com.zallario.dartsAssistant.compose

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.text.AnnotatedString
import com.zallario.dartsAssistant.DartsApplication
import com.zallario.dartsAssistant.MainActivity
import com.zallario.dartsAssistant.click
import com.zallario.dartsAssistant.composeScene
import com.zallario.dartsAssistant.db.model.Game
import com.zallario.dartsAssistant.db.model.Player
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

/** Stores [names] as players and adds them, with every other stored player not yet in a game, through Home's dialog. */
fun MainActivity.choosePlayersThroughHome(vararg names: String) {
    val app = application as DartsApplication
    val chosen = runBlocking {
        // The new players' displayOrder continues after the stored ones. With 2 players stored,
        // names "Ann" and "Bob" get 3 and 4.
        val stored = app.playersRepository.getAllPlayers().first().size
        names.forEachIndexed { i, name -> app.playersRepository.addPlayer(Player(username = name, displayOrder = stored + i + 1, addedToGame = false, level = 0, addedToStatistic = true)) }
        // Every stored player not yet in a game is chosen, not just the new names.
        app.playersRepository.getAllPlayers().first().filter { !it.addedToGame }.map { it.username }
    }
    // With nothing to choose, the dialog is not opened. This lets startGameThroughHome() run with
    // no names once every player is already added.
    if (chosen.isEmpty()) return
    click("Add player")
    waitUntil { chosen.all { nodesWithText(it).isNotEmpty() } }
    chosen.forEach { click(it) }
    click("ADD")
    // After ADD, each name is expected on a single node, meaning the dialog's row is gone and only
    // Home's row remains.
    waitUntil { chosen.all { nodesWithText(it).size == 1 } }
}

/** Chooses [names] as choosePlayersThroughHome does, starts the game (in the mode Home shows) and returns it as saved. */
fun MainActivity.startGameThroughHome(vararg names: String): Game {
    choosePlayersThroughHome(*names)
    click("START GAME")
    // The id is an empty string until a game starts, and it is parsed as a Long to load the game.
    waitUntil { mainGameThrowsModel.gameId.isNotEmpty() }
    return runBlocking { (application as DartsApplication).gamesRepository.getGame(mainGameThrowsModel.gameId.toLong()) }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeScreenTest {

    @OptIn(ExperimentalComposeUiApi::class)
    private fun MainActivity.enterText(text: String) {
        // Needs exactly one node with a SetText action, that is, one text field on screen;
        // single() throws otherwise.
        composeScene.semanticsOwners.flatMap { it.getAllSemanticsNodes(mergingEnabled = true) }
            .single { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        frames()
    }

    /** Long-presses the first row's drag handle and drags it down over the second row. */
    private fun MainActivity.dragFirstPlayerBelowSecond() {
        // Takes the first two drag handles, so at least two chosen players must be shown.
        val (first, second) = nodesWithText("Change order").map { it.boundsInRoot.center }
        composeScene.sendPointerEvent(PointerEventType.Press, first)
        // The scene's gesture timeouts run on real time.
        Thread.sleep(800)
        frames(2)
        for (step in 1..10) {
            // Moves in ten steps to 1.2 times the gap between the rows. With the rows at y 100 and
            // 200, the last step lands at y 220, past the second row.
            composeScene.sendPointerEvent(PointerEventType.Move, first.copy(y = first.y + (second.y - first.y) * 1.2f * step / 10))
            frames(2)
        }
        composeScene.sendPointerEvent(PointerEventType.Release, second)
        frames()
    }

    @Test
    fun x01GameStartsWithTheChosenSettingsAndPlayersInTheirOrder() {
        val activity = launchApp()
        activity.click("301")
        // The second tap leaves 501 selected, which the stored game's points confirm below.
        activity.click("501")
        activity.click("Add player")
        activity.click("CREATE PLAYER")
        activity.click("Create player")
        // The create dialog must show its "New player" text once before a name is typed.
        assertEquals(1, activity.nodesWithText("New player").size)
        activity.enterText("Ann")
        activity.click("Create player")
        activity.choosePlayersThroughHome("Bob")
        activity.savePng(File("target/home.png"))
        activity.click("Add dartbot")
        activity.click("Hard")
        activity.waitUntil { activity.nodesWithText("Dartbot level hard").size == 1 }
        activity.dragFirstPlayerBelowSecond()
        // Bob's row must now be above Ann's.
        activity.waitUntil { activity.nodesWithText("Bob").single().boundsInRoot.top < activity.nodesWithText("Ann").single().boundsInRoot.top }
        val game = activity.startGameThroughHome()
        assertEquals(listOf("501", "Double Out", "X01"), listOf(game.points, game.checkOutMode, game.gameMode))
        // The drag puts Bob before Ann. The dartbot chosen as Hard is stored last, with level 3.
        assertEquals(listOf("Bob" to 0, "Ann" to 0, "Dartbot level hard" to 3), game.players.map { it.username to it.level })
        // No START GAME node means Home has been left.
        assertEquals(activity.texts().toString(), 0, activity.nodesWithText("START GAME").size)
    }

    @Test
    fun tappingAChosenPlayersNameRenamesThePlayer() {
        val activity = launchApp()
        activity.choosePlayersThroughHome("Ann")
        activity.click("Ann")
        activity.enterText("Bea")
        activity.click("Save")
        activity.waitUntil { activity.nodesWithText("Bea").size == 1 }
        val stored = runBlocking { (activity.application as DartsApplication).playersRepository.getAllPlayers().first() }
        assertEquals(listOf("Bea"), stored.map { it.username })
    }

    @Test
    fun startWithoutPlayersShowsTheSnackbarAndStays() {
        val activity = launchApp()
        activity.click("START GAME")
        assertEquals(1, activity.nodesWithText("No players selected").size)
        // Many frames pass for the snackbar, yet no game id is set and no game is stored.
        activity.frames(300)
        assertEquals("", activity.mainGameThrowsModel.gameId)
        assertEquals(1, activity.nodesWithText("START GAME").size)
        assertTrue(runBlocking { (activity.application as DartsApplication).gamesRepository.getAllGames().first() }.isEmpty())
    }

    @Test
    fun cricketStartOpensTheCricketRoute() {
        val activity = launchApp()
        activity.click("Cricket")
        val game = activity.startGameThroughHome("Ann")
        assertEquals("CRICKET", game.gameMode)
        activity.frames()
        // Only the cricket route's title is shown, with no X01.
        assertEquals(activity.texts().toString(), listOf("Cricket"), activity.texts().filter { it == "Cricket" || it == "X01" })
    }

    @Test
    fun chosenSettingsShowAgainAfterARestart() {
        val activity = launchApp()
        activity.click("Cricket")
        activity.click("Normal")
        activity.click("Cut Throat")
        activity.click("First to")
        activity.click("Best of")
        activity.savePng(File("target/home-cricket.png"))
        // The activity is finished and a new one launched, so the settings must come from storage.
        activity.finish()
        val restarted = launchApp()
        // The options clicked last, Cut Throat and Best of, each show once after the restart.
        listOf("Cut Throat", "Best of").forEach { assertEquals(restarted.texts().toString(), 1, restarted.nodesWithText(it).size) }
    }
}
