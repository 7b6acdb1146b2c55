/*
 * Builds the players repository for Dagger from two DAOs: get() resolves a PlayerDao and a GameDao
 * from the stored providers, and the static providePlayerRepository forwards both to
 * RepositoryModule, exposing the result as PlayersRepoInterface.
 */
package com.zallario.dartsAssistant.di;

import com.zallario.dartsAssistant.db.dao.GameDao;
import com.zallario.dartsAssistant.db.dao.PlayerDao;
import com.zallario.dartsAssistant.repository.PlayersRepoInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoryModule_ProvidePlayerRepositoryFactory implements Factory<PlayersRepoInterface> {
  private final Provider<PlayerDao> playerDaoProvider;

  private final Provider<GameDao> gameDaoProvider;

  public RepositoryModule_ProvidePlayerRepositoryFactory(Provider<PlayerDao> playerDaoProvider,
      Provider<GameDao> gameDaoProvider) {
    this.playerDaoProvider = playerDaoProvider;
    this.gameDaoProvider = gameDaoProvider;
  }

  @Override
  public PlayersRepoInterface get() {
    // Java evaluates arguments left to right, so the PlayerDao provider is called before the
    // GameDao provider on every get(); neither DAO is cached here.
    return providePlayerRepository(playerDaoProvider.get(), gameDaoProvider.get());
  }

  public static RepositoryModule_ProvidePlayerRepositoryFactory create(
      Provider<PlayerDao> playerDaoProvider, Provider<GameDao> gameDaoProvider) {
    return new RepositoryModule_ProvidePlayerRepositoryFactory(playerDaoProvider, gameDaoProvider);
  }

  public static PlayersRepoInterface providePlayerRepository(PlayerDao playerDao,
      GameDao gameDao) {
    // The module's result is null-checked, so a null repository throws here rather than being
    // injected.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.providePlayerRepository(playerDao, gameDao));
  }
}
