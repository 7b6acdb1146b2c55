/*
 * Declares the storage contract for dart throws: suspending calls that write or read once, and a
 * Flow that streams one game's throws.
 */
package com.zallario.dartsAssistant.repository

import kotlinx.coroutines.flow.Flow

interface ThrowsRepoInterface {
    suspend fun addThrow(dartThrow : com.zallario.dartsAssistant.db.model.Throw)

    suspend fun deleteThrow(dartThrow: com.zallario.dartsAssistant.db.model.Throw)

    /**
     * Not suspending; the caller collects the returned stream.
     */
    fun getAllThrowsByGameId(gameId: Long): Flow<List<com.zallario.dartsAssistant.db.model.Throw>>

    suspend fun updateThrow(dartThrow: com.zallario.dartsAssistant.db.model.Throw)

    suspend fun deleteThrowById(id: Long)

    suspend fun getAllThrows(): List<com.zallario.dartsAssistant.db.model.Throw>
}
