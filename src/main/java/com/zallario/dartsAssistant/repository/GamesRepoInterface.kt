package com.zallario.dartsAssistant.repository

import com.zallario.dartsAssistant.db.model.Game
import kotlinx.coroutines.flow.Flow

interface GamesRepoInterface {
   suspend fun addGame(game: Game): Long

   fun getAllGames(): Flow<List<Game>>

   /**
    * The result is nullable, so callers must handle a game that is not found.
    */
   suspend fun getGame(id: Long): Game?

   suspend fun updateGame(game: Game)

   suspend fun deleteGame(game: Game)

   suspend fun deleteGameById(gameId: Long)

   /**
    * Takes a list of ids, so several games can be removed in one call.
    */
   suspend fun deleteGameByIds(id: List<Long>)
}
