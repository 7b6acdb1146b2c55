package com.zallario.dartsAssistant.repository

import com.zallario.dartsAssistant.db.dao.GameDao
import com.zallario.dartsAssistant.db.dao.PlayerDao
import com.zallario.dartsAssistant.db.model.Player
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

/**
 * Every suspend call moves its DAO work onto Dispatchers.IO, so callers may invoke these from the
 * main thread; getAllPlayers returns the DAO flow directly.
 */
class PlayersRepository(private val playerDao: PlayerDao, private val gameDao: GameDao) : PlayersRepoInterface {
    override suspend fun addPlayer(player: Player) {
        withContext(Dispatchers.IO){
            playerDao.add(player = player)
        }

    }

    override suspend fun deletePlayer(player: Player) {
        withContext(Dispatchers.IO){
            // Games the player took part in are removed along with the player
            val games = gameDao.getGames()
            // Matched by id, since a game keeps a copy of the player as it was when the game began.
            val filteredGames = games.filter { game -> game.players.any { it.id == player.id } }
            val gameIds = filteredGames.map { it.id }
            // Games are deleted before the player, so a failure between the two steps leaves the
            // player in place rather than games pointing at a missing player.
            gameDao.deleteGameByIds(gameIds)
            playerDao.delete(player = player)
        }

    }

    override fun getAllPlayers(): Flow<List<Player>> {
      return playerDao.getAll()
    }

    override suspend fun getPlayer(id: Int): Player {
        return withContext(Dispatchers.IO) {
            playerDao.getById(id)
        }
    }

    override suspend fun updatePlayer(player: Player) {
        withContext(Dispatchers.IO){
            playerDao.update(player = player)
        }

    }

}
