/*
 * Produces PlayersScreenViewModel for Dagger. A provider of the players repository is stored at
 * construction, and each get asks it for a repository and builds a new view model through
 * newInstance.
 */
package com.zallario.dartsAssistant.viewmodel;

import com.zallario.dartsAssistant.repository.PlayersRepoInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayersScreenViewModel_Factory implements Factory<PlayersScreenViewModel> {
  private final Provider<PlayersRepoInterface> playersRepositoryProvider;

  public PlayersScreenViewModel_Factory(
      Provider<PlayersRepoInterface> playersRepositoryProvider) {
    this.playersRepositoryProvider = playersRepositoryProvider;
  }

  @Override
  public PlayersScreenViewModel get() {
    return newInstance(playersRepositoryProvider.get());
  }

  /**
   * The create method is equivalent to the public constructor and only wraps it.
   */
  public static PlayersScreenViewModel_Factory create(
      Provider<PlayersRepoInterface> playersRepositoryProvider) {
    return new PlayersScreenViewModel_Factory(playersRepositoryProvider);
  }

  public static PlayersScreenViewModel newInstance(PlayersRepoInterface playersRepository) {
    return new PlayersScreenViewModel(playersRepository);
  }
}
