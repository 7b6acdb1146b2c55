/*
 * Hilt module installed in the singleton component that builds the app's one Room database and
 * hands out its three DAOs. provideDatabase is @Singleton, so each DAO provider gets the same
 * AppDatabase. The DAO providers are unscoped, so they call the database's accessor again on every
 * injection.
 */
package com.zallario.dartsAssistant.di

import android.content.Context
import androidx.room.Room
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import com.zallario.dartsAssistant.db.AppDatabase
import com.zallario.dartsAssistant.db.Migrations.MIGRATION_1_2
import com.zallario.dartsAssistant.db.Migrations.MIGRATION_2_3
import com.zallario.dartsAssistant.db.dao.GameDao
import com.zallario.dartsAssistant.db.dao.PlayerDao
import com.zallario.dartsAssistant.db.dao.ThrowDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {
    private const val DATABASE_NAME = "darts_database"

    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase {
        // The builder gets the absolute path of the file in the app's database directory, and that
        // directory is created first if missing. The bundled SQLite driver replaces the platform
        // one. The two migrations upgrade version 1 and version 2 databases.
        return Room.databaseBuilder<AppDatabase>(context.getDatabasePath(DATABASE_NAME).also { it.parentFile?.mkdirs() }.absolutePath)
            .setDriver(BundledSQLiteDriver())
            .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
            .build()
    }

    @Provides
    fun provideGameDao(database: AppDatabase): GameDao = database.gameDao()

    @Provides
    fun provideThrowDao(database: AppDatabase): ThrowDao = database.throwDao()

    @Provides
    fun providePlayerDao(database: AppDatabase): PlayerDao = database.playerDao()
}
