package com.zallario.dartsAssistant.repository

import com.zallario.dartsAssistant.db.model.Game
import kotlinx.coroutines.flow.Flow

interface GamesRepoInterface {
   suspend fun addGame(game: Game): Long

   fun getAllGames(): Flow<List<Game>>

   /**
    * A game that is not found makes Room throw, as the DAO's result is not nullable.
    */
   suspend fun getGame(id: Long): Game

   suspend fun updateGame(game: Game)

   suspend fun deleteGame(game: Game)

   suspend fun deleteGameById(gameId: Long)

   /**
    * Takes a list of ids, so several games can be removed in one call.
    */
   suspend fun deleteGameByIds(id: List<Long>)
}
