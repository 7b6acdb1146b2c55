/*
 * Checks the statistics screen's figures for ann as the date range and game mode change, over an
 * X01 game from today, an unfinished X01 game from ten days ago and a cricket game from today.
 */
package com.zallario.dartsAssistant.viewmodel

import com.zallario.dartsAssistant.compose.screen.GameMode
import com.zallario.dartsAssistant.model.PlayerStatistic
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StatisticsScreenViewModelTest {

    @Test
    fun allTimeStatisticsFollowModeAndDates() {
        val now = System.currentTimeMillis()
        runBlocking {
            addCheckedOutGame(date = now)
            app.playersRepository.addPlayer(bob)
            val oldGame = app.gamesRepository.addGame(game(listOf(ann), "X01", "Double Out", "501", now - TimeUnit.DAYS.toMillis(10), "IN_PROGRESS"))
            repeat(3) { app.throwsRepository.addThrow(dart(oldGame, 1, 20, 3, 0)) }
            val cricketGame = app.gamesRepository.addGame(game(listOf(ann, bob), "CRICKET", "Normal", "On", now))
            app.throwsRepository.addThrow(dart(cricketGame, 1, 20, 3, 0))
        }
        val model = StatisticsScreenViewModel_Factory.newInstance(app.gamesRepository, app.throwsRepository, app.playersRepository)
        model.getAllGames()
        // Only ann is marked for statistics.
        fun statistic(gamesPlayed: Int): PlayerStatistic {
            // The figures update asynchronously, so this waits until the one listed player shows
            // the expected games count.
            until { model.statisticsUIState.value.playerStatisticList.singleOrNull()?.gamesPlayed == gamesPlayed }
            return model.statisticsUIState.value.playerStatisticList.single()
        }

        val today = statistic(gamesPlayed = 1)
        // Only today's X01 game counts; its best round is T20, 1 and a miss, 61.
        assertEquals(listOf(1, 1, 61), listOf(today.gamesWin, today.legsWon, today.maxScore))
        assertEquals(50.0, today.checkoutRate, 1e-9)

        model.updateSegmentSelectedIndex(2)
        val lastMonth = statistic(gamesPlayed = 2)
        // Index 2 takes in the game from ten days ago, whose three T20s make 180; being in
        // progress, it adds no win.
        assertEquals(listOf(1, 180, 1), listOf(lastMonth.gamesWin, lastMonth.maxScore, lastMonth.points180))

        model.updateGameMode(GameMode.CRICKET)
        val cricket = statistic(gamesPlayed = 1)
        assertEquals(3, cricket.cricketHitsSum)
        // One T20 is three marks in one dart, which is nine marks per three-dart round.
        assertEquals(9.0, cricket.mpr, 1e-9)
    }
}
