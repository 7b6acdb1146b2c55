/*
 * Implements the games repository by passing each call straight to the GameDao. Every suspend
 * method wraps its DAO call in withContext(Dispatchers.IO), so the database work runs on the IO
 * pool while the caller's coroutine suspends. getAllGames is the one exception and hands back the
 * DAO's Flow unchanged.
 */
package com.zallario.dartsAssistant.repository

import com.zallario.dartsAssistant.db.dao.GameDao
import com.zallario.dartsAssistant.db.model.Game
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

class GamesRepository(private val gameDao: GameDao) : GamesRepoInterface {
   override suspend fun addGame(game: Game): Long {
      return withContext(Dispatchers.IO) { gameDao.add(game) }
   }

   /**
    * Not suspend and not wrapped, so the caller receives the Flow as is and collects it in its own
    * context.
    */
   override fun getAllGames(): Flow<List<Game>> = gameDao.getAll()

   override suspend fun getGame(id: Long) = withContext(Dispatchers.IO) { gameDao.getGameById(id) }

   override suspend fun updateGame(game: Game) {
      withContext(Dispatchers.IO) { gameDao.update(game) }
   }

   override suspend fun deleteGame(game: Game) {
      withContext(Dispatchers.IO) { gameDao.delete(game) }
   }
   override suspend fun deleteGameById(gameId: Long) {
      withContext(Dispatchers.IO) {
         gameDao.deleteGameById(gameId)
      }
   }
   override suspend fun deleteGameByIds (id: List<Long>){
      withContext(Dispatchers.IO) {
         gameDao.deleteGameByIds(id)
      }
   }
}
