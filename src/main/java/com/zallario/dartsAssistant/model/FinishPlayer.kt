/*
 * Immutable per-player record of last-leg remainder, legs, sets and place, with id, name and
 * level.
 */
package com.zallario.dartsAssistant.model

data class FinishPlayer
(
        val playerId: Int,
        val userName: String,
        val level: Int,
        val remainingPointsInLastLeg: Int,
        val legsWinInLastSet: Int,
        val setsWin: Int,
        val place: Int
)
