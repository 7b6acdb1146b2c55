/*
 * Holds a player's name, level, display order, and selection, game and statistic flags.
 */
package com.zallario.dartsAssistant.model

data class Player(
    val id: Int,
    val username: String,
    val displayOrder: Int,
    val selected: Boolean,
    val addedToGame: Boolean,
    val level: Int,
    val addedToStatistic: Boolean
)
