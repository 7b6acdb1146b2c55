/*
 * Builds MainAddPlayerModel for Dagger. It keeps a provider of the players repository, and on each
 * get it pulls a repository from that provider and hands it to the constructor through
 * newInstance.
 */
package com.zallario.dartsAssistant.viewmodel;

import com.zallario.dartsAssistant.repository.PlayersRepoInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainAddPlayerModel_Factory implements Factory<MainAddPlayerModel> {
  private final Provider<PlayersRepoInterface> playersRepositoryProvider;

  public MainAddPlayerModel_Factory(
      Provider<PlayersRepoInterface> playersRepositoryProvider) {
    this.playersRepositoryProvider = playersRepositoryProvider;
  }

  @Override
  public MainAddPlayerModel get() {
    return newInstance(playersRepositoryProvider.get());
  }

  public static MainAddPlayerModel_Factory create(
      Provider<PlayersRepoInterface> playersRepositoryProvider) {
    return new MainAddPlayerModel_Factory(playersRepositoryProvider);
  }

  /**
   * Static route that skips the provider when a repository is already at hand.
   */
  public static MainAddPlayerModel newInstance(PlayersRepoInterface playersRepository) {
    return new MainAddPlayerModel(playersRepository);
  }
}
