/*
 * Room data access for the players table; getAll is a Flow that emits the full list again after
 * each change, while the other calls suspend once.
 */
package com.zallario.dartsAssistant.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.zallario.dartsAssistant.db.model.Player
import kotlinx.coroutines.flow.Flow

@Dao
interface PlayerDao {
    @Query("SELECT * FROM players")
    fun getAll(): Flow<List<Player>>

    @Query("SELECT * FROM players WHERE id = :id")
    suspend fun getById(id: Int): Player

    @Update
    suspend fun update(player: Player)

    @Insert
    suspend fun add(player: Player)

    @Delete
    suspend fun delete(player: Player)

}
