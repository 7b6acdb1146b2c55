/*
 * Binds each repository interface to its concrete class for Hilt, building each repository from
 * the DAOs Hilt injects. Classes that ask for GamesRepoInterface, PlayersRepoInterface or
 * ThrowsRepoInterface get the same shared instance every time.
 */
package com.zallario.dartsAssistant.di

import com.zallario.dartsAssistant.db.dao.GameDao
import com.zallario.dartsAssistant.db.dao.PlayerDao
import com.zallario.dartsAssistant.db.dao.ThrowDao
import com.zallario.dartsAssistant.repository.GamesRepoInterface
import com.zallario.dartsAssistant.repository.GamesRepository
import com.zallario.dartsAssistant.repository.PlayersRepoInterface
import com.zallario.dartsAssistant.repository.PlayersRepository
import com.zallario.dartsAssistant.repository.ThrowsRepoInterface
import com.zallario.dartsAssistant.repository.ThrowsRepository

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object RepositoryModule {

    @Provides
    @Singleton
    fun provideGameRepository(gameDao: GameDao): GamesRepoInterface {
        return GamesRepository(gameDao)
    }

    @Provides
    @Singleton
    fun providePlayerRepository(playerDao: PlayerDao, gameDao: GameDao): PlayersRepoInterface {
        return PlayersRepository(playerDao, gameDao)
    }

    @Provides
    @Singleton
    fun provideThrowRepository(throwDao: ThrowDao): ThrowsRepoInterface {
        return ThrowsRepository(throwDao)
    }
}
