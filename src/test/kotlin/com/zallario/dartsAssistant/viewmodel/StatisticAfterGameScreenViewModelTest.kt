/*
 * Checks the after-game statistic for ann's 101 checkout: average, checkout rate and hits per
 * sector.
 */
package com.zallario.dartsAssistant.viewmodel

import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StatisticAfterGameScreenViewModelTest {

    @Test
    fun averageCheckoutAndSectorHitsOfAGame() {
        val gameId = runBlocking { addCheckedOutGame(date = 1234) }
        val model = StatisticAfterGameScreenViewModel_Factory.newInstance(app.gamesRepository, app.throwsRepository,
            SavedStateHandle(mapOf("gameId" to "$gameId", "previousScreenRoute" to "Finish")))
        model.getLastGame()
        until { model.statisticAfterGameUIState.value.playerStatisticList.isNotEmpty() }

        val state = model.statisticAfterGameUIState.value
        assertEquals(1234L, state.game?.date)
        val statistic = state.playerStatisticList.single()
        // 101 points in five darts, times three for a three-dart average, gives 60.6.
        assertEquals(101.0 / 5 * 3, statistic.average, 1e-9)
        // Two darts had a checkout chance and one hit, so 50 percent.
        assertEquals(50.0, statistic.checkoutRate, 1e-9)
        // The two misses count under 0, beside one hit each for 1, D20 and T20.
        assertEquals(mapOf("0" to 2, "1" to 1, "D20" to 1, "T20" to 1),
            statistic.hitsInSector.filter { it.sectorHits > 0 }.associate { it.sectorName to it.sectorHits })
    }
}
