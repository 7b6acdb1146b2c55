/*
 * Builds the statistics screen's per-player totals from stored games, throws and players, and
 * publishes them through one state flow. getAllGames starts a collection that combines the game
 * and player flows with the mode and date segment read from that same state. Each emission filters
 * the games and scores every game with the after-game calculations. It marks each player's result
 * as won or not, then folds the results per player with getPlayerStatistic. updateGameMode and
 * updateSegmentSelectedIndex only change the selection, which a running collection picks up. No
 * list is produced until getAllGames has been called.
 */
package com.zallario.dartsAssistant.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zallario.dartsAssistant.R
import com.zallario.dartsAssistant.compose.screen.GameMode
import com.zallario.dartsAssistant.compose.screen.GameStatus
import com.zallario.dartsAssistant.compose.state.StatisticsUIState
import com.zallario.dartsAssistant.constants.Constants
import com.zallario.dartsAssistant.db.model.Player
import com.zallario.dartsAssistant.model.Game
import com.zallario.dartsAssistant.model.HitsInSectorForChart
import com.zallario.dartsAssistant.model.PlayerStatistic
import com.zallario.dartsAssistant.model.Throw
import com.zallario.dartsAssistant.repository.GamesRepoInterface
import com.zallario.dartsAssistant.repository.PlayersRepoInterface
import com.zallario.dartsAssistant.repository.ThrowsRepoInterface
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * All-time statistics: per player marked for statistics, summed over the games of the chosen mode
 * and date range. Each game is scored with StatisticAfterGameScreenViewModel's computations.
 */
@HiltViewModel
class StatisticsScreenViewModel @Inject constructor(
    private val gamesRepository: GamesRepoInterface,
    private val throwsRepository: ThrowsRepoInterface,
    private val playersRepository: PlayersRepoInterface
) : ViewModel() {

    private val _statisticsUIState = MutableStateFlow(StatisticsUIState())
    val statisticsUIState: StateFlow<StatisticsUIState> = _statisticsUIState.asStateFlow()

    private var gamesJob: Job? = null

    /**
     * Recomputes whenever the games, the players or the chosen mode and dates change.
     */
    fun getAllGames() {
        // Cancelling the previous collection stops a repeated call from leaving two collectors
        // writing the same state.
        gamesJob?.cancel()
        // The transform reads every throw on each emission, so it runs on the IO dispatcher.
        gamesJob = viewModelScope.launch(Dispatchers.IO) {
            // combine emits once every source has emitted, then again on any change. The selection
            // is derived from the state this collection also writes, so distinctUntilChanged stops
            // each playerStatisticList update from triggering another computation.
            combine(
                gamesRepository.getAllGames(),
                playersRepository.getAllPlayers(),
                _statisticsUIState.map { it.selectedGameMode to it.selectedSegmentIndex }.distinctUntilChanged()
            ) { games, players, (gameMode, segmentIndex) ->
                val since = when (Constants.STATISTIC_DATES.getOrNull(segmentIndex)) {
                    // Midnight at the start of the current day in the device's time zone. For
                    // example, at 15:30 the cutoff is 00:00:00.000 of the same date.
                    R.string.TODAY -> Calendar.getInstance().apply {
                        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
                    }.timeInMillis
                    // This is a rolling window, 7 × 86,400,000 = 604,800,000 ms before now, not
                    // whole calendar days.
                    R.string.LAST7DAYS -> System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7)
                    // LAST30DAYS goes back 2,592,000,000 ms. LIFETIME, or a segment index outside
                    // STATISTIC_DATES, falls to Long.MIN_VALUE, which every game date passes.
                    R.string.LAST30DAYS -> System.currentTimeMillis() - TimeUnit.DAYS.toMillis(30)
                    else -> Long.MIN_VALUE
                }
                // Throws are read once per emission and grouped by game id, so each game's throws
                // are found by lookup. The read is not part of combine, so a change to throws
                // alone does not trigger a recomputation.
                val throwsByGame = throwsRepository.getAllThrows().groupBy { it.gameId }
                // A game matches when its stored mode string equals the enum's name. The date
                // bound is inclusive.
                val chosenGames = games.filter { it.gameMode == gameMode.name && it.date >= since }
                // This collects the throws of the chosen games only; it is used for each player's
                // checkout chances.
                val chosenThrows = chosenGames.flatMap { throwsByGame[it.id].orEmpty() }
                val gamesStatistics = chosenGames.flatMap {
                    // Each stored row is copied field by field into the model types that the
                    // after-game calculations take.
                    val game = Game(it.id, it.players, it.sets, it.legs, it.checkOutMode, it.checkInMode, it.gameMode, it.points, it.setLegMode, it.status, it.date)
                    val throwsList = throwsByGame[it.id].orEmpty().map { t ->
                        Throw(t.id, t.throwInt, t.multiplier, t.throwOverthrow, t.throwCheckInOverthrow, t.possibleCheckOut, t.currentRound,
                            t.checkInPassed, t.currentLeg, t.currentSet, t.playerId, t.sumOFCorrectionsIfWinForLegsInCurrentSet, t.sumOFCorrectionsIfWinForSet, t.gameId)
                    }
                    // Cricket games use the cricket calculation and every other mode uses the X01
                    // one. Both return the places and the per-player statistics of the game.
                    val (finishPlayers, playersStatistics) = if (gameMode == GameMode.CRICKET) {
                        StatisticAfterGameScreenViewModel.calculateCricketStatistic(throwsList, game)
                    } else {
                        StatisticAfterGameScreenViewModel.calculateStatistic(throwsList, game)
                    }
                    // A game counts as won by the player placed first once it is finished.
                    val winnerId = finishPlayers.firstOrNull { p -> p.place == 1 }?.playerId.takeIf { game.status == GameStatus.FINISHED.name }
                    // Each player's statistic of this game is paired with a won flag. For an
                    // unfinished game, winnerId is null.
                    playersStatistics.map { statistic -> statistic to (statistic.playerId == winnerId) }
                }
                // Only players with addedToStatistic are listed, sorted by displayOrder. A player
                // without matching games still gets an entry, built from an empty list.
                players.filter { it.addedToStatistic }.sortedBy { it.displayOrder }.map { player ->
                    getPlayerStatistic(
                        player = player,
                        games = gamesStatistics.filter { it.first.playerId == player.id },
                        checkOutChances = chosenThrows.filter { it.playerId == player.id }.sumOf { it.possibleCheckOut }
                    )
                }
            }.collect { playerStatisticList ->
                _statisticsUIState.update { it.copy(playerStatisticList = playerStatisticList) }
            }
        }
    }

    /**
     * Sums one player's statistics of single games. Averages are summed, since the screen divides
     * them by the games played; the checkout rate is legs won per checkout chance over all games.
     */
    private fun getPlayerStatistic(player: Player, games: List<Pair<PlayerStatistic, Boolean>>, checkOutChances: Int): PlayerStatistic {
        val statistics = games.map { it.first }
        // Hits are merged across games by sector name. For example, T20 with 3 hits in one game
        // and 5 in another becomes one T20 entry of 8. groupBy keeps the order in which each name
        // first appears.
        val hitsInSector = statistics.flatMap { it.hitsInSector }.groupBy { it.sectorName }
            .map { (sectorName, hits) -> HitsInSectorForChart(sectorName, hits.sumOf { it.sectorHits }) }
        // NaN averages count as 0, so one game without an average cannot make the sum NaN.
        // minDartsCheckout takes the smallest positive value: 12, 0 and 9 give 9. The checkout
        // rate for 4 legs won over 20 chances is 4 / 20.0 × 100 = 20.0. MPR for 90 cricket hits
        // over 60 throws is 90 / 60.0 × 3 = 4.5.
        return PlayerStatistic(
            playerId = player.id,
            playerUsername = player.username,
            level = player.level,
            legsPlayed = statistics.sumOf { it.legsPlayed },
            legsWon = statistics.sumOf { it.legsWon },
            throws = statistics.sumOf { it.throws },
            doubleThrows = statistics.sumOf { it.doubleThrows },
            tripleThrows = statistics.sumOf { it.tripleThrows },
            average = statistics.sumOf { if (it.average.isNaN()) 0.0 else it.average },
            first9Average = statistics.sumOf { if (it.first9Average.isNaN()) 0.0 else it.first9Average },
            maxScore = statistics.maxOfOrNull { it.maxScore } ?: 0,
            points60plus = statistics.sumOf { it.points60plus },
            points100plus = statistics.sumOf { it.points100plus },
            points140plus = statistics.sumOf { it.points140plus },
            points180 = statistics.sumOf { it.points180 },
            maxCheckout = statistics.maxOfOrNull { it.maxCheckout } ?: 0,
            minDartsCheckout = statistics.map { it.minDartsCheckout }.filter { it > 0 }.minOrNull() ?: 0,
            checkoutRate = statistics.sumOf { it.legsWon } / checkOutChances.toDouble() * 100,
            gamesPlayed = statistics.size,
            gamesWin = games.count { it.second },
            cricketHitsSum = statistics.sumOf { it.cricketHitsSum },
            mpr = statistics.sumOf { it.cricketHitsSum } / statistics.sumOf { it.throws }.toDouble() * 3,
            minMPR = statistics.minOfOrNull { it.mpr } ?: 0.0,
            maxMPR = statistics.maxOfOrNull { it.mpr } ?: 0.0,
            hitsInSector = hitsInSector
        )
    }

    /**
     * This changes only the selection. A collector started by getAllGames sees it and recomputes.
     */
    fun updateGameMode(gameMode: GameMode) {
        _statisticsUIState.update { it.copy(selectedGameMode = gameMode) }
    }

    /**
     * The index selects an entry of STATISTIC_DATES. Any other value means lifetime.
     */
    fun updateSegmentSelectedIndex(index: Int) {
        _statisticsUIState.update { it.copy(selectedSegmentIndex = index) }
    }
}
