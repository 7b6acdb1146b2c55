package com.zallario.dartsAssistant.db

import androidx.room.TypeConverter
import com.zallario.dartsAssistant.db.model.Player

/**
 * Stores a game's player list as one text column, fields split by "||" and players by "|||". A
 * username's pipes are stored as the unit separator U+001F, so they cannot shift the fields.
 */
class DbConverters {

    @TypeConverter
    fun playersToString(list: List<Player>): String {
        return list.map { "${it.id}||${it.username.replace('|', '\u001F')}||${it.displayOrder}||${it.addedToGame}||${it.level}||${it.addedToStatistic}" }
            .joinToString("|||")
    }

    @TypeConverter
    fun stringToPlayers(players: String): List<Player> {
        // An empty string still splits into one empty entry, whose toInt throws, so an empty list
        // does not round-trip.
        return players.split("|||").map {
            val list = it.split("||")
            // Five fields fall into this branch, where index 5 would throw; only four or six
            // parse.
            if (list.size > 4) {
                Player(
                    list[0].toInt(),
                    list[1].replace('\u001F', '|'),
                    list[2].toInt(),
                    list[3].toBoolean(),
                    list[4].toInt(),
                    list[5].toBoolean()
                )
            } else {
                // Older records carry no level and statistic fields
                Player(
                    list[0].toInt(),
                    list[1].replace('\u001F', '|'),
                    list[2].toInt(),
                    list[3].toBoolean(),
                    0,
                    false
                )
            }
        }
    }
}
