// Stand-in: Android Room's Migration(start, end) { db -> } helper, which room-runtime-jvm lacks.
package androidx.room.migration

import androidx.sqlite.SQLiteConnection

fun Migration(startVersion: Int, endVersion: Int, migrate: (SQLiteConnection) -> Unit): Migration =
    object : Migration(startVersion, endVersion) {
        override fun migrate(connection: SQLiteConnection) = migrate(connection)
    }
