package com.zallario.dartsAssistant.compose

import androidx.compose.ui.ExperimentalComposeUiApi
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

/** Stores [names] as players, adds them and every other stored player not yet in a game through Home's dialog, starts the game and returns it. */
fun MainActivity.startGameThroughHome(vararg names: String): Game {
    val app = application as DartsApplication
    val chosen = runBlocking {
        val stored = app.playersRepository.getAllPlayers().first().size
        names.forEachIndexed { i, name -> app.playersRepository.addPlayer(Player(username = name, displayOrder = stored + i + 1, addedToGame = false, level = 0, addedToStatistic = true)) }
        app.playersRepository.getAllPlayers().first().filter { !it.addedToGame }.map { it.username }
    }
    click("Add player")
    waitUntil { chosen.all { nodesWithText(it).isNotEmpty() } }
    chosen.forEach { click(it) }
    click("ADD")
    waitUntil { chosen.all { nodesWithText(it).size == 1 } }
    click("START GAME")
    waitUntil { mainGameThrowsModel.gameId.isNotEmpty() }
    return runBlocking { app.gamesRepository.getGame(mainGameThrowsModel.gameId.toLong()) }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeScreenTest {

    @OptIn(ExperimentalComposeUiApi::class)
    private fun MainActivity.enterText(text: String) {
        composeScene.semanticsOwners.flatMap { it.getAllSemanticsNodes(mergingEnabled = true) }
            .single { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        frames()
    }

    @Test
    fun x01GameStartsWithTheChosenSettingsAndPlayers() {
        val activity = launchApp()
        activity.savePng(File("target/home.png"))
        activity.click("301")
        activity.click("501")
        activity.click("Add player")
        activity.click("CREATE PLAYER")
        activity.enterText("Ann")
        activity.click("Create player")
        val game = activity.startGameThroughHome("Bob")
        assertEquals(listOf("501", "Double Out", "X01"), listOf(game.points, game.checkOutMode, game.gameMode))
        assertEquals(listOf("Ann", "Bob"), game.players.map { it.username })
        activity.savePng(File("target/home-started.png"))
        assertEquals(activity.texts().toString(), 0, activity.nodesWithText("START GAME").size)
    }
}
