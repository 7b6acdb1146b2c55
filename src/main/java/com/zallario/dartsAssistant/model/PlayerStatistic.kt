/*
 * Immutable record of one player's aggregated darts statistics: leg and game counts, scoring
 * averages and thresholds, checkout figures, cricket MPR range and per-sector hit data.
 */
package com.zallario.dartsAssistant.model

/**
 * Equality compares every field, the hitsInSector list included.
 */
data class PlayerStatistic(
    val playerId: Int,
    val playerUsername: String,
    val level: Int,
    val legsPlayed: Int,
    val legsWon: Int,
    val throws: Int,
    val doubleThrows: Int,
    val tripleThrows: Int,
    val average: Double,
    val first9Average: Double,
    val maxScore: Int,
    val points60plus: Int,
    val points100plus: Int,
    val points140plus: Int,
    val points180: Int,
    val maxCheckout: Int,
    val minDartsCheckout: Int,
    val checkoutRate: Double,
    val gamesPlayed: Int,
    val gamesWin: Int,
    val cricketHitsSum: Int,
    val mpr: Double,
    val minMPR: Double,
    val maxMPR: Double,
    val hitsInSector: List<HitsInSectorForChart>,
)
