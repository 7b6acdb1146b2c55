package com.zallario.dartsAssistant.compose

import android.content.Intent
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.text.AnnotatedString
import com.zallario.dartsAssistant.DartsApplication
import com.zallario.dartsAssistant.MainActivity
import com.zallario.dartsAssistant.R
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PlayersSettingsTest {
    private lateinit var activity: MainActivity
    private val players get() = (activity.application as DartsApplication).playersRepository
    private fun storedPlayers() = runBlocking { players.getAllPlayers().first() }

    private fun openPlayers(vararg names: String) {
        activity = launchApp()
        runBlocking {
            names.forEachIndexed { i, name ->
                players.addPlayer(Player(username = name, displayOrder = i + 1, addedToGame = false, level = 0, addedToStatistic = false))
            }
        }
        activity.click("Players")
        activity.waitUntil { activity.nodesWithText(names.last()).isNotEmpty() }
    }

    @OptIn(ExperimentalComposeUiApi::class)
    private fun node(matches: (SemanticsNode) -> Boolean) =
        activity.composeScene.semanticsOwners.flatMap { it.getAllSemanticsNodes(mergingEnabled = true) }.single(matches)

    @Test
    fun tappingANameRenamesThePlayer() {
        openPlayers("Ann", "Bob")
        activity.click("Bob")
        node { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString(" Bea "))
        activity.frames()
        activity.click("Save")
        activity.waitUntil { activity.nodesWithText("Bea").isNotEmpty() }
        assertEquals(listOf("Ann", "Bea"), storedPlayers().map { it.username })
    }

    @Test
    fun deletingAPlayerAfterConfirmingRemovesItsGames() {
        openPlayers("Ann", "Bob")
        val (ann, bob) = storedPlayers()
        val games = (activity.application as DartsApplication).gamesRepository
        runBlocking {
            listOf(listOf(ann, bob), listOf(bob)).forEach {
                games.addGame(Game(players = it, sets = "1", legs = "1", checkOutMode = "", checkInMode = "", gameMode = "", points = "501", setLegMode = "", status = "", date = 0))
            }
        }
        activity.click("Delete Ann")
        activity.savePng(File("target/players-delete.png"))
        activity.click("Delete")
        activity.waitUntil { activity.nodesWithText("Ann").isEmpty() }
        assertEquals(listOf("Bob"), storedPlayers().map { it.username })
        assertEquals(listOf(listOf(bob)), runBlocking { games.getAllGames().first() }.map { it.players })
    }

    @Test
    fun draggingARowAfterALongPressReordersThePlayers() {
        openPlayers("Ann", "Bob", "Cid")
        val from = activity.nodesWithText("3.").single().boundsInRoot.center
        val to = activity.nodesWithText("1.").single().boundsInRoot.center
        activity.composeScene.sendPointerEvent(PointerEventType.Press, from)
        Thread.sleep(700) // the long press times out on the scene's own clock, in real time
        activity.frames(1)
        for (step in 1..10) {
            activity.composeScene.sendPointerEvent(PointerEventType.Move, from + (to - from) * (step / 10f))
            activity.frames(2)
        }
        activity.composeScene.sendPointerEvent(PointerEventType.Release, to)
        activity.waitUntil { storedPlayers().sortedBy { it.displayOrder }.map { it.username } == listOf("Cid", "Ann", "Bob") }
        activity.frames()
        activity.savePng(File("target/players-reordered.png"))
        assertEquals(listOf("1.", "Cid", "2.", "Ann", "3.", "Bob"), activity.texts().take(6))
    }

    @Test
    fun theSoundSwitchTurnsGameSoundsOff() {
        var created = 0
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        ShadowMediaPlayer.setCreateListener { _, _ -> created++ }
        activity = launchApp()
        activity.playSound(R.raw.dartarrow)
        assertEquals(1, created)
        activity.click("Settings")
        val switch = node { SemanticsProperties.ToggleableState in it.config }.boundsInRoot.center
        activity.composeScene.sendPointerEvent(PointerEventType.Press, switch)
        activity.composeScene.sendPointerEvent(PointerEventType.Release, switch)
        activity.frames()
        activity.playSound(R.raw.dartarrow)
        assertEquals(false, activity.settingsScreenViewModel.isAudioOn.value)
        assertEquals(1, created)
    }

    @Test
    fun shareOnHomeSendsTheShareText() {
        activity = launchApp()
        activity.click("Share")
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(activity.getString(R.string.SHARE_TEXT), share.getStringExtra(Intent.EXTRA_TEXT))
    }
}
