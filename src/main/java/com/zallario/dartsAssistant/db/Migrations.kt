/*
 * Holds the Room migrations that carry the schema from version 1 to 3. MIGRATION_1_2 rebuilds the
 * throws table by copy, drop and rename, giving it foreign keys on gameId and playerId that
 * cascade deletes. MIGRATION_2_3 only adds two player columns.
 */
package com.zallario.dartsAssistant.db

import androidx.room.migration.Migration
import androidx.sqlite.execSQL

object Migrations {
    val MIGRATION_1_2 = Migration(1, 2) { db ->
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `throws_backup` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `throwInt` INTEGER NOT NULL, `multiplier` INTEGER NOT NULL, `throwOverthrow` INTEGER NOT NULL, `throwCheckInOverthrow` INTEGER NOT NULL, `possibleCheckOut` INTEGER NOT NULL, `currentRound` INTEGER NOT NULL, `checkInPassed` INTEGER NOT NULL, `currentLeg` INTEGER NOT NULL, `currentSet` INTEGER NOT NULL, `playerId` INTEGER NOT NULL, `sumOFCorrectionsIfWinForLegsInCurrentSet` INTEGER NOT NULL, `sumOFCorrectionsIfWinForSet` INTEGER NOT NULL, `gameId` INTEGER NOT NULL, FOREIGN KEY(`gameId`) REFERENCES `games`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`playerId`) REFERENCES `players`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
        )
        // Copies every row with its id, so existing ids are kept; each listed column must exist in
        // the old table or this statement fails.
        db.execSQL(
            "INSERT INTO throws_backup (`id`, `throwInt`, `multiplier`, `throwOverthrow`, `throwCheckInOverthrow`, `possibleCheckOut`, `currentRound`, `checkInPassed`, `currentLeg`, `currentSet`, `playerId`, `sumOFCorrectionsIfWinForLegsInCurrentSet`, `sumOFCorrectionsIfWinForSet`, `gameId`) SELECT `id`, `throwInt`, `multiplier`, `throwOverthrow`, `throwCheckInOverthrow`, `possibleCheckOut`, `currentRound`, `checkInPassed`, `currentLeg`, `currentSet`, `playerId`, `sumOFCorrectionsIfWinForLegsInCurrentSet`, `sumOFCorrectionsIfWinForSet`, `gameId` FROM `throws`"
        )
        // The old table must be dropped before the rename, since throws_backup can only take the
        // name throws once that name is free.
        db.execSQL("DROP TABLE IF EXISTS throws")
        db.execSQL("ALTER TABLE throws_backup RENAME TO throws")
        // The rebuilt table starts without indexes, so the gameId index that getAllThrowsByGameId
        // filters on is created again here.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_throws_gameId` ON `throws` (`gameId`)")
    }

    /**
     * Both new columns are NOT NULL, so each needs a default; existing players get level 0 and
     * addedToStatistic false, which reads back as 0 and false.
     */
    val MIGRATION_2_3 = Migration(2, 3) { db ->
        db.execSQL("ALTER TABLE players ADD COLUMN level INTEGER DEFAULT 0 NOT NULL")
        db.execSQL("ALTER TABLE players ADD COLUMN addedToStatistic INTEGER NOT NULL DEFAULT(0)")
    }
}
