/*
 * Room entity for a player; id 0 lets Room generate the key on insert.
 */
package com.zallario.dartsAssistant.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "players")
data class Player(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val username: String,
    val displayOrder: Int,
    val addedToGame: Boolean,
    val level: Int,
    val addedToStatistic: Boolean
)
