/*
 * Declares the Room database over games, throws and players at schema version 3, with DbConverters
 * registered so a game's player list fits in one column.
 */
package com.zallario.dartsAssistant.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.zallario.dartsAssistant.db.dao.GameDao
import com.zallario.dartsAssistant.db.dao.PlayerDao
import com.zallario.dartsAssistant.db.dao.ThrowDao
import com.zallario.dartsAssistant.db.model.Game
import com.zallario.dartsAssistant.db.model.Player
import com.zallario.dartsAssistant.db.model.Throw

/**
 * Version 3 is the target of MIGRATION_2_3 in Migrations; exportSchema = false means Room writes
 * no schema file.
 */
@Database(entities = [Game::class, Throw::class, Player::class], version = 3, exportSchema = false)
@TypeConverters(DbConverters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun gameDao(): GameDao
    abstract fun throwDao(): ThrowDao
    abstract fun playerDao(): PlayerDao
}
