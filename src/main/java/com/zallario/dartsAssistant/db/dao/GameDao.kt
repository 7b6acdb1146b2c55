/*
 * Room data access for the games table: suspend reads and writes for single calls, plus getAll, a
 * Flow that emits again, newest date first, whenever the table changes.
 */
package com.zallario.dartsAssistant.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.zallario.dartsAssistant.db.model.Game
import kotlinx.coroutines.flow.Flow

@Dao
interface GameDao {
    @Query("SELECT * FROM games")
    suspend fun getGames(): List<Game>

    @Query("SELECT * FROM games WHERE id= :id")
    suspend fun getGameById(id: Long): Game

    @Query("DELETE FROM games WHERE id = :id")
    suspend fun deleteGameById(id: Long)

    /**
     * An empty list matches no row and deletes nothing.
     */
    @Query("DELETE FROM games WHERE id in (:id)")
    suspend fun deleteGameByIds(id: List<Long>)

    @Query("SELECT * FROM games ORDER BY date DESC")
    fun getAll(): Flow<List<Game>>

    @Delete
    suspend fun delete(game: Game)

    @Update
    suspend fun update(game: Game)

    /**
     * Returns the row id Room generated for a game passed with id 0.
     */
    @Insert
    suspend fun add(game: Game): Long

}
