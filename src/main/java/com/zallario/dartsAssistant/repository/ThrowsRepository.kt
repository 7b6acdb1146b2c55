/*
 * Implements the throws contract by passing each call straight to ThrowDao. The suspending calls
 * run inside withContext(Dispatchers.IO), so database work runs on the IO pool and the caller
 * resumes only after it finishes. getAllThrowsByGameId hands back the DAO's Flow without switching
 * dispatcher.
 */
package com.zallario.dartsAssistant.repository

import com.zallario.dartsAssistant.db.dao.ThrowDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

class ThrowsRepository(private val throwDao: ThrowDao) : ThrowsRepoInterface {
    override suspend fun addThrow(dartThrow: com.zallario.dartsAssistant.db.model.Throw) {
        withContext(Dispatchers.IO){
            throwDao.add(dartThrow = dartThrow)
        }

    }

    override suspend fun deleteThrow(dartThrow: com.zallario.dartsAssistant.db.model.Throw) {
        withContext(Dispatchers.IO){
            throwDao.delete(dartThrow = dartThrow)
        }
    }

    /**
     * No withContext here: building the Flow does no work until it is collected.
     */
    override fun getAllThrowsByGameId(gameId: Long): Flow<List<com.zallario.dartsAssistant.db.model.Throw>> {
        return throwDao.getAllThrowsByGameId(gameId = gameId)
    }

    override suspend fun updateThrow(dartThrow: com.zallario.dartsAssistant.db.model.Throw) {
        withContext(Dispatchers.IO){
            throwDao.update(dartThrow = dartThrow)
        }
    }

    override suspend fun deleteThrowById(id: Long) {
        withContext(Dispatchers.IO){
            throwDao.deleteThrowById(id = id)
        }
    }

    /**
     * Returns every stored throw once, with no game filter, after the IO work completes.
     */
    override suspend fun getAllThrows(): List<com.zallario.dartsAssistant.db.model.Throw> {
        return withContext(Dispatchers.IO){
          throwDao.getAllThrows()
        }
    }

}
