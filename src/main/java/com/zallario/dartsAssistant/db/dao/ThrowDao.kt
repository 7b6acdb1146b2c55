/*
 * Room data access for the throws table. getAllThrowsByGameId returns a Flow that emits again on
 * each change to throws; delete and deleteThrowById both remove one row, by entity key or by id.
 */
package com.zallario.dartsAssistant.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.zallario.dartsAssistant.db.model.Throw
import kotlinx.coroutines.flow.Flow

@Dao
interface ThrowDao {
    @Query("SELECT * FROM `throws`")
    suspend fun getAllThrows(): List<Throw>

    @Query("Select * FROM `throws` WHERE gameId = :gameId")
    fun getAllThrowsByGameId(gameId: Long): Flow<List<Throw>>

    @Delete
    suspend fun delete(dartThrow: Throw)

    @Query("DELETE FROM `throws` WHERE id = :id")
    suspend fun deleteThrowById(id: Long)

    @Update
    suspend fun update(dartThrow: Throw)

    @Insert
    suspend fun add(dartThrow: Throw)

}
