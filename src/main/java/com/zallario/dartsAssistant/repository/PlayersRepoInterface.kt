/*
 * Declares player storage operations; getPlayer's result is nullable, unlike getGame's, and
 * addPlayer returns no generated id.
 */
package com.zallario.dartsAssistant.repository

import com.zallario.dartsAssistant.db.model.Player
import kotlinx.coroutines.flow.Flow

interface PlayersRepoInterface {
   suspend fun addPlayer(player: Player)

   fun getAllPlayers(): Flow<List<Player>>

   suspend fun getPlayer(id: Int): Player?

   suspend fun updatePlayer(player: Player)

   suspend fun deletePlayer(player: Player)
}
