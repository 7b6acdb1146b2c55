/*
 * Holds one player's mutable cricket-game state: a database Player, hit tallies and closed flags
 * for sections 15 to 20 and 25, set and leg standings, darts thrown, mpr and three throw strings.
 */
package com.zallario.dartsAssistant.model

import com.zallario.dartsAssistant.db.model.Player

/**
 * As a data class, equals, hashCode and copy cover every field, so changing any var changes
 * equality.
 */
data class CricketPlayer
(
        val player: Player,
        var points: Int,
        var hits20Sum: Int,
        var hits19Sum: Int,
        var hits18Sum: Int,
        var hits17Sum: Int,
        var hits16Sum: Int,
        var hits15Sum: Int,
        var hits25Sum: Int,
        var isSection20Closed: Boolean,
        var isSection19Closed: Boolean,
        var isSection18Closed: Boolean,
        var isSection17Closed: Boolean,
        var isSection16Closed: Boolean,
        var isSection15Closed: Boolean,
        var isSection25Closed: Boolean,
        var setsWin: Int,
        var legsWinInCurrentSet: Int,
        var gameWin: Boolean,
        var place: Int,
        var dartThrows: Int,
        var mpr: Double,
        var throw1: String,
        var throw2: String,
        var throw3: String

)
