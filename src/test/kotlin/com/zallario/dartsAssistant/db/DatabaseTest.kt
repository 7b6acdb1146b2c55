/*
 * Checks the Room database that DatabaseModule builds, under Robolectric, with each test opening
 * it through the module and closing it afterwards. The tests cover a game's player list read back
 * whole, a game's throws going with it, the all-games flow emitting again on insert, a
 * schema-version-1 file opened with its rows kept, and deleting a player through PlayersRepository
 * taking that player's games along.
 */
package com.zallario.dartsAssistant.db

import android.content.Context
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import androidx.sqlite.execSQL
import com.zallario.dartsAssistant.db.model.Game
import com.zallario.dartsAssistant.db.model.Player
import com.zallario.dartsAssistant.db.model.Throw
import com.zallario.dartsAssistant.di.DatabaseModule
import com.zallario.dartsAssistant.repository.PlayersRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Each test assigns this before other database work; if a test fails before that, close()
     * after it fails on the uninitialized property.
     */
    private lateinit var db: AppDatabase

    @After
    fun close() = db.close()

    /**
     * A one-set, one-leg 501 double-out game in progress, where only players and date vary.
     */
    private fun game(players: List<Player>, date: Long = 1) =
        Game(players = players, sets = "1", legs = "1", checkOutMode = "Double Out", checkInMode = "Straight In",
            gameMode = "X01", points = "501", setLegMode = "First to", status = "IN_PROGRESS", date = date)

    private fun dart(gameId: Long, playerId: Int) =
        Throw(throwInt = 20, multiplier = 3, throwOverthrow = 0, throwCheckInOverthrow = 0, possibleCheckOut = 0,
            currentRound = 1, checkInPassed = true, currentLeg = 1, currentSet = 1, playerId = playerId,
            sumOFCorrectionsIfWinForLegsInCurrentSet = 0, sumOFCorrectionsIfWinForSet = 0, gameId = gameId)

    @Test
    fun gameWithPlayersIsReadBackAndItsThrowsGoWithIt() = runBlocking {
        db = DatabaseModule.provideDatabase(context)
        val ann = Player(1, "ann", 0, true, 2, true)
        val piped = Player(2, "|b||o|", 1, true, 0, false) // pipes are the column's own separators
        DatabaseModule.providePlayerDao(db).add(ann)
        val gameDao = DatabaseModule.provideGameDao(db)
        val id = gameDao.add(game(listOf(ann, piped)))
        // The list must come back equal to what was written, so every field of both players, pipe
        // characters included, has to survive the column's stored form, even for piped, who has no
        // players row.
        assertEquals(listOf(ann, piped), gameDao.getGameById(id).players)

        val throwDao = DatabaseModule.provideThrowDao(db)
        throwDao.add(dart(id, ann.id))
        throwDao.add(dart(id, ann.id))
        assertEquals(2, throwDao.getAllThrows().size)
        // Deleting the game must take both of its throws with it.
        gameDao.deleteGameById(id)
        assertEquals(0, throwDao.getAllThrows().size)
    }

    @Test
    fun allGamesEmitAgainAfterAnInsert() = runBlocking {
        db = DatabaseModule.provideDatabase(context)
        val gameDao = DatabaseModule.provideGameDao(db)
        val ann = listOf(Player(1, "ann", 0, true, 0, false))
        val first = gameDao.add(game(ann, date = 1))
        // Unlimited, so the collector's send never suspends and each emission waits here until
        // received.
        val seen = Channel<List<Long>>(Channel.UNLIMITED)
        val collector = launch(Dispatchers.Default) { gameDao.getAll().collect { list -> seen.send(list.map { it.id }) } }
        // The first emission holds the game stored before collecting began; the timeout fails the
        // test instead of hanging it.
        assertEquals(listOf(first), withTimeout(10_000) { seen.receive() })
        val second = gameDao.add(game(ann, date = 2))
        // The insert makes the flow emit again, with the date-2 game ahead of the date-1 one.
        assertEquals(listOf(second, first), withTimeout(10_000) { seen.receive() })
        // runBlocking waits for its children, so without this cancel the test would never end.
        collector.cancel()
    }

    @Test
    fun versionOneFileOpensThroughBothMigrationsWithItsRows() = runBlocking {
        // The file name the module opens; its directory is made first, since SQLite does not
        // create directories.
        val file = context.getDatabasePath("darts_database").apply { parentFile?.mkdirs() }
        // Writes the old schema with the raw bundled driver, outside Room; use closes the
        // connection before the module opens the file.
        BundledSQLiteDriver().open(file.absolutePath).use { c ->
            c.execSQL("CREATE TABLE `games` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `players` TEXT NOT NULL, `sets` TEXT NOT NULL, `legs` TEXT NOT NULL, `checkOutMode` TEXT NOT NULL, `checkInMode` TEXT NOT NULL, `gameMode` TEXT NOT NULL, `points` TEXT NOT NULL, `setLegMode` TEXT NOT NULL, `status` TEXT NOT NULL, `date` INTEGER NOT NULL)")
            c.execSQL("CREATE TABLE `players` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `username` TEXT NOT NULL, `displayOrder` INTEGER NOT NULL, `addedToGame` INTEGER NOT NULL)")
            c.execSQL("CREATE TABLE `throws` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `throwInt` INTEGER NOT NULL, `multiplier` INTEGER NOT NULL, `throwOverthrow` INTEGER NOT NULL, `throwCheckInOverthrow` INTEGER NOT NULL, `possibleCheckOut` INTEGER NOT NULL, `currentRound` INTEGER NOT NULL, `checkInPassed` INTEGER NOT NULL, `currentLeg` INTEGER NOT NULL, `currentSet` INTEGER NOT NULL, `playerId` INTEGER NOT NULL, `sumOFCorrectionsIfWinForLegsInCurrentSet` INTEGER NOT NULL, `sumOFCorrectionsIfWinForSet` INTEGER NOT NULL, `gameId` INTEGER NOT NULL)")
            c.execSQL("INSERT INTO players VALUES (1, 'ann', 0, 1)")
            // A player list written before level and statistic existed: four fields.
            c.execSQL("INSERT INTO games VALUES (1, '1||ann||0||true', '1', '1', 'Double Out', 'Straight In', 'X01', '501', 'First to', 'IN_PROGRESS', 5)")
            c.execSQL("INSERT INTO throws VALUES (7, 20, 1, 0, 0, 0, 1, 1, 1, 1, 1, 0, 0, 1)")
            // Room reads the schema version from user_version, so opening this file upgrades it
            // from 1.
            c.execSQL("PRAGMA user_version = 1")
        }
        db = DatabaseModule.provideDatabase(context)
        // Both the four-field list entry and the four-column row must come back with the added
        // fields as 0 and false.
        val ann = Player(1, "ann", 0, true, 0, false)
        assertEquals(listOf(ann), DatabaseModule.provideGameDao(db).getGameById(1).players)
        assertEquals(ann, DatabaseModule.providePlayerDao(db).getById(1))
        assertEquals(listOf(7L), DatabaseModule.provideThrowDao(db).getAllThrows().map { it.id })
    }

    @Test
    fun deletingAPlayerDeletesTheGamesThatHoldThem() = runBlocking {
        db = DatabaseModule.provideDatabase(context)
        val playerDao = DatabaseModule.providePlayerDao(db)
        val gameDao = DatabaseModule.provideGameDao(db)
        val repository = PlayersRepository(playerDao, gameDao)
        repository.addPlayer(Player(1, "ann", 0, false, 0, false))
        repository.addPlayer(Player(2, "bob", 1, false, 0, false))
        // ann as the game stores her, with the fourth argument true where her stored row has
        // false.
        val annAsInGame = Player(1, "ann", 0, true, 0, false)
        gameDao.add(game(listOf(annAsInGame)))
        val bobsGame = gameDao.add(game(listOf(Player(2, "bob", 1, true, 0, false))))
        // ann is renamed after her game was saved, so the game's copy still says ann; the deletion
        // below must find that game without going by the name.
        repository.updatePlayer(Player(1, "anna", 0, false, 0, true))

        repository.deletePlayer(repository.getPlayer(1))

        // Only bob's game is left, and bob is the only stored player.
        assertEquals(listOf(bobsGame), gameDao.getGames().map { it.id })
        assertEquals(listOf("bob"), playerDao.getAll().first().map { it.username })
    }
}
