/*
 * Creates StatisticsScreenViewModel for Dagger from providers of the games, throws and players
 * repositories. The constructor or create only stores the three providers. Each get call then
 * requests one instance from each and hands them to newInstance, which calls the view model's
 * constructor in that same order.
 */
package com.zallario.dartsAssistant.viewmodel;

import com.zallario.dartsAssistant.repository.GamesRepoInterface;
import com.zallario.dartsAssistant.repository.PlayersRepoInterface;
import com.zallario.dartsAssistant.repository.ThrowsRepoInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatisticsScreenViewModel_Factory implements Factory<StatisticsScreenViewModel> {
  private final Provider<GamesRepoInterface> gamesRepositoryProvider;

  private final Provider<ThrowsRepoInterface> throwsRepositoryProvider;

  private final Provider<PlayersRepoInterface> playersRepositoryProvider;

  /**
   * No dependency is resolved here, so building the factory does not obtain any repository.
   */
  public StatisticsScreenViewModel_Factory(Provider<GamesRepoInterface> gamesRepositoryProvider,
      Provider<ThrowsRepoInterface> throwsRepositoryProvider,
      Provider<PlayersRepoInterface> playersRepositoryProvider) {
    this.gamesRepositoryProvider = gamesRepositoryProvider;
    this.throwsRepositoryProvider = throwsRepositoryProvider;
    this.playersRepositoryProvider = playersRepositoryProvider;
  }

  @Override
  public StatisticsScreenViewModel get() {
    // The argument order of games, throws, players must match the constructor's parameter list.
    return newInstance(gamesRepositoryProvider.get(), throwsRepositoryProvider.get(), playersRepositoryProvider.get());
  }

  public static StatisticsScreenViewModel_Factory create(
      Provider<GamesRepoInterface> gamesRepositoryProvider,
      Provider<ThrowsRepoInterface> throwsRepositoryProvider,
      Provider<PlayersRepoInterface> playersRepositoryProvider) {
    return new StatisticsScreenViewModel_Factory(gamesRepositoryProvider, throwsRepositoryProvider, playersRepositoryProvider);
  }

  /**
   * Usable directly when all three repositories are already available, bypassing the providers.
   */
  public static StatisticsScreenViewModel newInstance(GamesRepoInterface gamesRepository,
      ThrowsRepoInterface throwsRepository, PlayersRepoInterface playersRepository) {
    return new StatisticsScreenViewModel(gamesRepository, throwsRepository, playersRepository);
  }
}
