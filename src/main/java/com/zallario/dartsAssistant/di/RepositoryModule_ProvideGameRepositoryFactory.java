/*
 * Builds the games repository for Dagger from a GameDao: get() fetches the DAO from the stored
 * provider, and the static provideGameRepository passes it to RepositoryModule, returning the
 * result as GamesRepoInterface.
 */
package com.zallario.dartsAssistant.di;

import com.zallario.dartsAssistant.db.dao.GameDao;
import com.zallario.dartsAssistant.repository.GamesRepoInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoryModule_ProvideGameRepositoryFactory implements Factory<GamesRepoInterface> {
  private final Provider<GameDao> gameDaoProvider;

  public RepositoryModule_ProvideGameRepositoryFactory(Provider<GameDao> gameDaoProvider) {
    this.gameDaoProvider = gameDaoProvider;
  }

  @Override
  public GamesRepoInterface get() {
    // Nothing is cached here: every get() fetches a DAO and calls RepositoryModule's method again.
    return provideGameRepository(gameDaoProvider.get());
  }

  public static RepositoryModule_ProvideGameRepositoryFactory create(
      Provider<GameDao> gameDaoProvider) {
    return new RepositoryModule_ProvideGameRepositoryFactory(gameDaoProvider);
  }

  public static GamesRepoInterface provideGameRepository(GameDao gameDao) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideGameRepository(gameDao));
  }
}
