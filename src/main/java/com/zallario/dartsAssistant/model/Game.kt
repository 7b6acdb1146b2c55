package com.zallario.dartsAssistant.model

import com.zallario.dartsAssistant.db.model.Player

/**
 * Players here are the database Player type, not model.Player. Sets, legs and points are
 * kept as strings.
 */
data class Game(
    val id: Long,
    val players: List<Player>,
    val sets: String,
    val legs: String,
    val checkOutMode: String,
    val checkInMode: String,
    val gameMode: String,
    val points: String,
    val setLegMode: String,
    val status: String,
    val date: Long
)
