/*
 * Immutable record of one dart: its number and multiplier, overthrow and check-in state, round,
 * leg and set position, player and game.
 */
package com.zallario.dartsAssistant.model

data class Throw(
    val id: Long = 0,
    val throwInt: Int,
    val multiplier: Int,
    val throwOverthrow: Int,
    val throwCheckInOverthrow: Int,
    val possibleCheckOut: Int,
    val currentRound: Int,
    val checkInPassed: Boolean,
    val currentLeg: Int,
    val currentSet:Int,
    val playerId: Int,
    val sumOFCorrectionsIfWinForLegsInCurrentSet: Int,
    val sumOFCorrectionsIfWinForSet: Int,
    val gameId: Long
    )
