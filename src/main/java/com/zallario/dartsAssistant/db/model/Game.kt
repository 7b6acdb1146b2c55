/*
 * Room entity for one game; players is stored as one text column through DbConverters, and date
 * orders GameDao.getAll.
 */
package com.zallario.dartsAssistant.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "games")
data class Game(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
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
