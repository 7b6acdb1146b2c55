/*
 * Creates AllGamesScreenViewModel for Dagger from a games repository and a throws repository:
 * get() resolves both through the stored providers, and newInstance passes them to the constructor
 * in that order.
 */
package com.zallario.dartsAssistant.viewmodel;

import com.zallario.dartsAssistant.repository.GamesRepoInterface;
import com.zallario.dartsAssistant.repository.ThrowsRepoInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AllGamesScreenViewModel_Factory implements Factory<AllGamesScreenViewModel> {
  private final Provider<GamesRepoInterface> gamesRepositoryProvider;

  private final Provider<ThrowsRepoInterface> throwsRepositoryProvider;

  public AllGamesScreenViewModel_Factory(Provider<GamesRepoInterface> gamesRepositoryProvider,
      Provider<ThrowsRepoInterface> throwsRepositoryProvider) {
    this.gamesRepositoryProvider = gamesRepositoryProvider;
    this.throwsRepositoryProvider = throwsRepositoryProvider;
  }

  @Override
  public AllGamesScreenViewModel get() {
    // A fresh view model is built on every get(), since the factory keeps no instance; unlike the
    // module-backed factories it adds no null check, because a constructor cannot return null.
    return newInstance(gamesRepositoryProvider.get(), throwsRepositoryProvider.get());
  }

  public static AllGamesScreenViewModel_Factory create(
      Provider<GamesRepoInterface> gamesRepositoryProvider,
      Provider<ThrowsRepoInterface> throwsRepositoryProvider) {
    return new AllGamesScreenViewModel_Factory(gamesRepositoryProvider, throwsRepositoryProvider);
  }

  public static AllGamesScreenViewModel newInstance(GamesRepoInterface gamesRepository,
      ThrowsRepoInterface throwsRepository) {
    return new AllGamesScreenViewModel(gamesRepository, throwsRepository);
  }
}
