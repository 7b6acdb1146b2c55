/*
 * Backs the home screen: it keeps one HomeUIState flow that combines the player list from the
 * players repository with game-setting menus stored in SharedPreferences, and it turns start-game
 * requests into a stored Game. Each menu choice is written to SharedPreferences and to the state
 * in the same update, so init can rebuild the menus from the stored keys. Start requests pass
 * through the startGameClicked flow into createGame, which inserts the game and then emits its id
 * and mode on gameIdWithMode. Player edits go to the repository on the IO dispatcher, and the list
 * in state is replaced only when getAllPlayers emits or a checkbox changes.
 */
package com.zallario.dartsAssistant.viewmodel

import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zallario.dartsAssistant.compose.model.GameConfigEntity
import com.zallario.dartsAssistant.compose.screen.GameMode
import com.zallario.dartsAssistant.compose.screen.SetLegMode
import com.zallario.dartsAssistant.compose.state.HomeUIState
import com.zallario.dartsAssistant.db.model.Game
import com.zallario.dartsAssistant.model.GameIdWithMode
import com.zallario.dartsAssistant.model.Player
import com.zallario.dartsAssistant.repository.GamesRepoInterface
import com.zallario.dartsAssistant.repository.PlayersRepoInterface
import com.zallario.dartsAssistant.util.dropIfBusy
import com.zallario.dartsAssistant.util.logThis
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class HomeScreenViewModel @Inject constructor(
    private val playersRepository: PlayersRepoInterface,
    private val gamesRepository: GamesRepoInterface,
    private val appConfig: SharedPreferences
) : ViewModel() {

    /**
     * Single state for the screen; every change below goes through update, which copies the
     * current value rather than mutating it.
     */
    private val _homeUiState = MutableStateFlow(HomeUIState())
    val homeUIState: StateFlow<HomeUIState> = _homeUiState.asStateFlow()

    /**
     * No replay and no buffer: a GameIdWithMode emitted while nothing collects is lost, so only a
     * collector active at emit time sees it.
     */
    private val _gameIdWithMode = MutableSharedFlow<GameIdWithMode>()
    val gameIdWithMode: SharedFlow<GameIdWithMode> = _gameIdWithMode.asSharedFlow()

    /**
     * Replaced on every showUpdatePlayerDialog call, including with null and when the dialog is
     * being hidden.
     */
    var playerToUpdate: Player? = null

    /**
     * With no replay and no extra buffer, startGame's emit suspends until the collector in init
     * takes the value.
     */
    private val startGameClicked = MutableSharedFlow<Boolean>(
        replay = 0,
        extraBufferCapacity = 0
    )

    init {
        logThis("HomeScreenViewModel init $this")
        // This collector must be running for startGame emissions to reach createGame, and it lives
        // as long as viewModelScope.
        viewModelScope.launch {
            startGameClicked
                .dropIfBusy() // Clicks arriving while a game is being created are dropped.
                .collect {
                    logThis("Start game clicked")
                    createGame()
                }
        }
        // Each emission rebuilds the whole playersList from repository data, so selections made
        // only in memory through updateSelectedInCheckBox are replaced by the stored addedToGame
        // values on the next emission.
        playersRepository.getAllPlayers().onEach { playersListFromDb ->
            val allPlayers = playersListFromDb.map { player ->
                Player(
                    player.id,
                    player.username,
                    player.displayOrder,
                    false,
                    player.addedToGame,
                    player.level,
                    player.addedToStatistic,
                )
            }
            Log.d("allPlayers", allPlayers.size.toString())
            _homeUiState.update {
                it.copy(
                    playersList = allPlayers
                )
            }
        }.launchIn(viewModelScope)
        // An empty or missing CHECK_IN is treated as first run and triggers the defaults.
        // SharedPreferences.apply updates the in-memory values at once, so the read in
        // updateInitialGameSettings sees them.
        val checkIn = appConfig.getString("CHECK_IN", "") ?: ""
        if (checkIn.isEmpty()) {
            setDefaultGameSettingsToSharedPreferences()
        }
        updateInitialGameSettings()
    }

    internal suspend fun createGame() {
        // Only players marked addedToGame take part. With random order off they are sorted by
        // displayOrder, so orders 3, 1, 2 become 1, 2, 3.
        val selectedPlayers = _homeUiState.value.playersList.filter { it.addedToGame }
        val sortedPlayers =
            if (_homeUiState.value.randomOrder) selectedPlayers.shuffled().shuffled()
            else selectedPlayers.sortedBy { it.displayOrder }
        val currentTimestamp = System.currentTimeMillis()
        Log.d("currentTimestamp", currentTimestamp.toString())
        val game = Game(
            players = sortedPlayers.map {
                com.zallario.dartsAssistant.db.model.Player(
                    id = it.id,
                    username = it.username,
                    displayOrder = it.displayOrder,
                    addedToGame = it.addedToGame,
                    level = it.level,
                    addedToStatistic = it.addedToStatistic
                )
            },
            sets = _homeUiState.value.setsMenu.title,
            legs = _homeUiState.value.legsMenu.title,

            checkOutMode = when (_homeUiState.value.gameMode) {
                // checkOutMode holds the check-out title for X01 and the cricket mode title for
                // CRICKET; points below follows the same split.
                GameMode.X01 -> _homeUiState.value.checkOutMenu.title
                GameMode.CRICKET -> _homeUiState.value.cricketModesMenu.title
            },
            checkInMode = _homeUiState.value.checkInMenu.title,
            gameMode = _homeUiState.value.gameMode.name,
            points = when (_homeUiState.value.gameMode) {
                GameMode.X01 -> _homeUiState.value.pointsMenu.title
                GameMode.CRICKET -> _homeUiState.value.cricketPointsMenu.title
            },
            setLegMode = _homeUiState.value.setLegModeMenu.title,
            status = "IN_PROGRESS",
            date = currentTimestamp
        )
        // The id returned by the repository is the one sent to the screen for navigation.
        val createdId = gamesRepository.addGame(game)
        logThis("Game created with Id: $createdId")
        // The event is emitted on the main dispatcher without redispatch; with no buffer, emit
        // waits until current subscribers have received it.
        withContext(Dispatchers.Main.immediate) {
            _gameIdWithMode.emit(GameIdWithMode(createdId, _homeUiState.value.gameMode))
        }
        // Keeps createGame suspended for 1.5 s after emitting, which extends the time the
        // start-click collector is occupied with this call.
        delay(1500)
    }

    /**
     * Writes the six X01 defaults in one apply. CRICKET_POINTS, CRICKET_MODE, RANDOM_ORDER and
     * GAME_MODE are not written, so their reads fall back to the defaults in
     * updateInitialGameSettings.
     */
    private fun setDefaultGameSettingsToSharedPreferences() {
        appConfig.edit().run {
            this.putString("CHECK_IN", "Straight In")
            this.putString("CHECK_OUT", "Double Out")
            this.putString("LEGS", "1")
            this.putString("SETS", "1")
            this.putString("POINTS", "301")
            this.putString("SETLEG_MODE", "First to")
            this.apply()
        }
    }

    /**
     * This reads every stored menu title into the UI state. Missing keys become empty titles,
     * except the cricket points and cricket mode, which keep their HomeUIState defaults.
     */
    private fun updateInitialGameSettings() {
        _homeUiState.update {
            val checkIn = appConfig.getString("CHECK_IN", "") ?: ""
            val checkOut = appConfig.getString("CHECK_OUT", "") ?: ""
            val legs = appConfig.getString("LEGS", "") ?: ""
            val sets = appConfig.getString("SETS", "") ?: ""
            val points = appConfig.getString("POINTS", "") ?: ""
            val setLegMode = appConfig.getString("SETLEG_MODE", "") ?: ""
            val cricketPoints = appConfig.getString("CRICKET_POINTS", null) ?: it.cricketPointsMenu.title
            val cricketMode = appConfig.getString("CRICKET_MODE", null) ?: it.cricketModesMenu.title
            val randomOrder = appConfig.getBoolean("RANDOM_ORDER", false)
            // updateGameMode stores gameMode.ordinal under this key. Only 1 selects CRICKET; 0, a
            // missing key or any other value gives X01.
            val mode = appConfig.getInt("GAME_MODE", 0)
            val gameMode = if (mode == 1) GameMode.CRICKET else GameMode.X01
            it.copy(
                setsMenu = GameConfigEntity.SET(sets),
                legsMenu = GameConfigEntity.LEG(legs),
                checkOutMenu = GameConfigEntity.CHECK_OUT(checkOut),
                checkInMenu = GameConfigEntity.CHECK_IN(checkIn),
                pointsMenu = GameConfigEntity.POINTS(points),
                setLegModeMenu = GameConfigEntity.SET_LEG_MODE(setLegMode),
                cricketPointsMenu = GameConfigEntity.CRICKET_POINTS(cricketPoints),
                cricketModesMenu = GameConfigEntity.CRICKET_MODES(cricketMode),
                randomOrder = randomOrder,
                gameMode = gameMode
            )
        }
    }

    /**
     * The new player starts selected for the game unless level is 0. Nothing in state changes
     * here; the list changes only if getAllPlayers emits again.
     */
    fun createNewPlayer(userName: String, displayOrder: Int, level: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            playersRepository.addPlayer(
                com.zallario.dartsAssistant.db.model.Player(
                    username = userName,
                    displayOrder = displayOrder,
                    addedToGame = level != 0,
                    level = level,
                    addedToStatistic = true,
                )
            )
        }
    }

    fun onMenuItemClicked(menuEntity: GameConfigEntity, newValue: String) {
        // MutableStateFlow.update may rerun this lambda if the state changed concurrently, which
        // repeats the preference write with the same value.
        _homeUiState.update { state ->
            when (menuEntity) {
                is GameConfigEntity.CHECK_IN -> {
                    appConfig.edit().putString("CHECK_IN", newValue).apply()
                    state.copy(
                        checkInMenu = GameConfigEntity.CHECK_IN(newValue)
                    )
                }

                is GameConfigEntity.CHECK_OUT -> {
                    appConfig.edit().putString("CHECK_OUT", newValue).apply()
                    state.copy(
                        checkOutMenu = GameConfigEntity.CHECK_OUT(newValue)
                    )
                }

                is GameConfigEntity.LEG -> {
                    appConfig.edit().putString("LEGS", newValue).apply()
                    state.copy(
                        legsMenu = GameConfigEntity.LEG(newValue)
                    )
                }

                is GameConfigEntity.POINTS -> {
                    appConfig.edit().putString("POINTS", newValue).apply()
                    state.copy(
                        pointsMenu = GameConfigEntity.POINTS(newValue)
                    )
                }

                is GameConfigEntity.SET -> {
                    appConfig.edit().putString("SETS", newValue).apply()
                    state.copy(
                        setsMenu = GameConfigEntity.SET(newValue)
                    )
                }

                is GameConfigEntity.CRICKET_POINTS -> {
                    appConfig.edit().putString("CRICKET_POINTS", newValue).apply()
                    state.copy(
                        cricketPointsMenu = GameConfigEntity.CRICKET_POINTS(newValue)
                    )
                }

                is GameConfigEntity.CRICKET_MODES -> {
                    appConfig.edit().putString("CRICKET_MODE", newValue).apply()
                    state.copy(
                        cricketModesMenu = GameConfigEntity.CRICKET_MODES(newValue)
                    )
                }

                is GameConfigEntity.SET_LEG_MODE -> {
                    // Example: sets "4" and legs "3" become sets "3" and legs "3". Titles that are
                    // not numbers parse to 0 and are kept as they are.
                    if (newValue == SetLegMode.BEST_OF.title) {
                        // "Best of" needs odd counts, so even sets/legs are lowered by one.
                        var setsInt = state.setsMenu.title.toIntOrNull() ?: 0
                        var legsInt = state.legsMenu.title.toIntOrNull() ?: 0
                        var setsTitle = state.setsMenu.title
                        var legsTitle = state.legsMenu.title
                        if (setsInt > 0 && setsInt % 2 == 0) {
                            setsInt--
                            setsTitle = setsInt.toString()
                        }
                        if (legsInt > 0 && legsInt % 2 == 0) {
                            legsInt--
                            legsTitle = legsInt.toString()
                        }
                        // The mode, legs and sets are stored by three separate edits, each applied
                        // on its own.
                        appConfig.edit().putString("SETLEG_MODE", newValue).apply()
                        appConfig.edit().putString("LEGS", legsTitle).apply()
                        appConfig.edit().putString("SETS", setsTitle).apply()
                        state.copy(
                            setLegModeMenu = GameConfigEntity.SET_LEG_MODE(newValue),
                            legsMenu = GameConfigEntity.LEG(legsTitle),
                            setsMenu = GameConfigEntity.SET(setsTitle),
                        )
                    } else {
                        // Leaving "Best of" keeps the counts that were lowered when it was chosen;
                        // they are not raised back.
                        appConfig.edit().putString("SETLEG_MODE", newValue).apply()
                        state.copy(
                            setLegModeMenu = GameConfigEntity.SET_LEG_MODE(newValue),
                        )
                    }
                }
            }
        }
    }

    /**
     * The dialog visibility flags below only change state and are not persisted.
     */
    fun showAddDartBotDialog(show: Boolean) {
        _homeUiState.update {
            it.copy(isShowingAddDartBotDialog = show)
        }
    }

    fun showAddPlayersDialog(show: Boolean) {
        _homeUiState.update {
            it.copy(isShowingAddPlayersDialog = show)
        }
    }

    fun showCreatePlayersDialog(show: Boolean) {
        _homeUiState.update {
            it.copy(isShowingCreatePlayerDialog = show)
        }
    }

    /**
     * The player is stored before the flag changes, so anything reading playerToUpdate when the
     * dialog shows sees the new value.
     */
    fun showUpdatePlayerDialog(show: Boolean, playerToUpdate: Player?) {
        this.playerToUpdate = playerToUpdate
        _homeUiState.update {
            it.copy(isShowingUpdatePlayerDialog = show)
        }
    }

    /**
     * Emits from a new coroutine, so the caller returns at once while the emit waits for the
     * collector.
     */
    fun startGame() {
        viewModelScope.launch {
            startGameClicked.emit(true)
        }
    }

    /**
     * Rewrites displayOrder as 1..n in the given list order, ignoring the old values. Example: a
     * list C, A, B stores C=1, A=2, B=3. Each player is a separate repository call.
     */
    fun updateDisplayOrderAllPlayers(playersList: List<Player>) {
        viewModelScope.launch(Dispatchers.IO) {
            var index = 1
            playersList.forEach {
                playersRepository.updatePlayer(
                    com.zallario.dartsAssistant.db.model.Player(
                        id = it.id,
                        username = it.username,
                        displayOrder = index,
                        addedToGame = it.addedToGame,
                        level = it.level,
                        addedToStatistic = it.addedToStatistic,
                    )
                )
                index++
            }
        }
    }

    /**
     * Persisted as the enum ordinal, which updateInitialGameSettings maps back to a GameMode.
     */
    fun updateGameMode(gameMode: GameMode) {
        _homeUiState.update {
            appConfig.edit().putInt("GAME_MODE", gameMode.ordinal).apply()
            it.copy(
                gameMode = gameMode
            )
        }
    }

    /**
     * Writes all fields of the given player to the repository on the IO dispatcher; state is not
     * updated here.
     */
    fun updatePlayer(player: Player) {
        viewModelScope.launch(Dispatchers.IO) {
            playersRepository.updatePlayer(
                com.zallario.dartsAssistant.db.model.Player(
                    id = player.id,
                    username = player.username,
                    displayOrder = player.displayOrder,
                    addedToGame = player.addedToGame,
                    level = player.level,
                    addedToStatistic = player.addedToStatistic,
                )
            )
        }
    }

    /**
     * Persisted under RANDOM_ORDER, which createGame reads from state when ordering players.
     */
    fun updateRandomOrderInCheckBox(selected: Boolean) {
        _homeUiState.update {
            appConfig.edit().putBoolean("RANDOM_ORDER", selected).apply()
            it.copy(randomOrder = selected)
        }
    }

    /**
     * Replaces the entry with the same id; if no id matches, the list is unchanged. The change
     * stays in memory only and is not written to the repository.
     */
    fun updateSelectedInCheckBox(player: Player) {
        _homeUiState.update {
            val updatedList = it.playersList.map { current ->
                if (current.id == player.id) player else current
            }
            it.copy(
                playersList = updatedList
            )
        }
    }
}
