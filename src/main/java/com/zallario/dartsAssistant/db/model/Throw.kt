/*
 * Defines the Room row for one recorded throw, linked to a game and a player, with its score,
 * overthrow, check-in and check-out values and the round, leg and set it was thrown in.
 */
package com.zallario.dartsAssistant.db.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Both foreign keys cascade, so deleting a Game or Player row also deletes its throws; only gameId
 * is indexed, which speeds up looking throws up by game.
 */
@Entity(
    tableName = "throws",
    foreignKeys = [
        ForeignKey(entity = Game::class, parentColumns = ["id"], childColumns = ["gameId"], onDelete = ForeignKey.CASCADE),
        ForeignKey(entity = Player::class, parentColumns = ["id"], childColumns = ["playerId"], onDelete = ForeignKey.CASCADE)
    ],
    indices = [Index("gameId")]
)
data class Throw(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val throwInt: Int,
    val multiplier: Int,
    val throwOverthrow: Int,
    val throwCheckInOverthrow: Int,
    val possibleCheckOut: Int,
    val currentRound: Int,
    val checkInPassed: Boolean,
    val currentLeg: Int,
    val currentSet: Int,
    val playerId: Int,
    val sumOFCorrectionsIfWinForLegsInCurrentSet: Int,
    val sumOFCorrectionsIfWinForSet: Int,
    val gameId: Long
)
