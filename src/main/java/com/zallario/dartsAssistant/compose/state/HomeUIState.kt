/*
 * Immutable state for the home screen: game configuration menus, selected game mode, random order
 * flag, player list and which dialogs are open. Every property has a default, so HomeUIState() is
 * a valid starting state, and changes are made with copy().
 */
package com.zallario.dartsAssistant.compose.state

import com.zallario.dartsAssistant.compose.model.GameConfigEntity
import com.zallario.dartsAssistant.compose.screen.GameMode
import com.zallario.dartsAssistant.model.Player

/**
 * Each menu starts as a new instance with that entity type's own defaults, and every dialog flag
 * starts false.
 */
data class HomeUIState (
    val setsMenu: GameConfigEntity.SET = GameConfigEntity.SET(),
    val legsMenu: GameConfigEntity.LEG = GameConfigEntity.LEG(),
    val checkOutMenu: GameConfigEntity.CHECK_OUT = GameConfigEntity.CHECK_OUT(),
    val checkInMenu: GameConfigEntity.CHECK_IN = GameConfigEntity.CHECK_IN(),
    val pointsMenu: GameConfigEntity.POINTS = GameConfigEntity.POINTS(),
    val setLegModeMenu: GameConfigEntity.SET_LEG_MODE = GameConfigEntity.SET_LEG_MODE(),
    val cricketPointsMenu: GameConfigEntity.CRICKET_POINTS = GameConfigEntity.CRICKET_POINTS(),
    val cricketModesMenu: GameConfigEntity.CRICKET_MODES = GameConfigEntity.CRICKET_MODES(),
    val randomOrder: Boolean = false,
    val gameMode: GameMode = GameMode.X01,
    val isShowingAddPlayersDialog: Boolean = false,
    val playersList: List<Player> = emptyList(),
    val isShowingCreatePlayerDialog: Boolean = false,
    val isShowingUpdatePlayerDialog: Boolean = false,
    val isShowingAddDartBotDialog: Boolean = false,
)
