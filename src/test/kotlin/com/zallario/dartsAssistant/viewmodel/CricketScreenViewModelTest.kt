/*
 * Plays the same seven darts through CricketScreenViewModel in normal and cut-throat mode and
 * checks where the points land, that every player closed 20, and whose turn follows.
 */
package com.zallario.dartsAssistant.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.zallario.dartsAssistant.compose.screen.CricketMode
import com.zallario.dartsAssistant.model.Throw
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CricketScreenViewModelTest {

    @Test
    fun closingAndPointsFollowTheMode() {
        runBlocking { listOf(ann, bob).forEach { app.playersRepository.addPlayer(it) } }
        // ann: T20 T20 miss, bob: T20 20 miss, ann: T20. ann's second T20 scores while bob has 20 open.
        for ((mode, points) in listOf(CricketMode.NORMAL to listOf(60, 0), CricketMode.CUT_THROAT to listOf(0, 60))) {
            // A fresh game per mode; the mode's title goes in the checkOutMode argument and On in
            // points.
            val gameId = runBlocking { app.gamesRepository.addGame(game(listOf(ann, bob), "CRICKET", mode.title, "On", 1)) }
            val model = CricketScreenViewModel_Factory.newInstance(app.gamesRepository, app.throwsRepository, app.appConfig,
                SavedStateHandle(mapOf("gameId" to "$gameId")))
            until { !model.isFirstOpenGame }
            listOf(20 to 3, 20 to 3, 0 to 1, 20 to 3, 20 to 1, 0 to 1, 20 to 3).forEachIndexed { i, (number, multiplier) ->
                val player = model.cricketUiState.value.game!!.players[model.currentPlayerIndex]
                model.addThrow(Throw(0, number, multiplier, 0, 0, 0, model.currentRound, true, model.currentLeg, model.currentSet,
                    player.id, model.sumOFCorrectionsIfWinForLegsInCurrentSet, model.sumOFCorrectionsIfWinForSet, gameId))
                // Each dart must be stored before the next, whose round, leg, set and corrections
                // are read from the model.
                until { model.cricketUiState.value.throwsList.size == i + 1 }
            }
            val players = model.cricketUiState.value.cricketPlayersList
            // ann's second T20 is three marks on 20 while bob has it open: normal mode gives ann
            // 60, cut-throat gives bob 60; ann's last T20 scores nothing, as both have 20 closed
            // by then.
            assertEquals(points, players.map { it.points })
            assertTrue(players.all { it.isSection20Closed })
            // Three darts each, then ann again in the next round.
            assertEquals(0 to 1, model.currentPlayerIndex to model.currentRound)
        }
    }
}
