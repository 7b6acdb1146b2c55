/*
 * Creates MainGameThrowsModel for Dagger from two providers, one for the games repository and one
 * for the SharedPreferences passed as appConfig. Each get call pulls values from both providers
 * and forwards them to newInstance, which calls the constructor.
 */
package com.zallario.dartsAssistant.viewmodel;

import android.content.SharedPreferences;

import com.zallario.dartsAssistant.repository.GamesRepoInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainGameThrowsModel_Factory implements Factory<MainGameThrowsModel> {
  private final Provider<GamesRepoInterface> gamesRepositoryProvider;

  private final Provider<SharedPreferences> appConfigProvider;

  public MainGameThrowsModel_Factory(Provider<GamesRepoInterface> gamesRepositoryProvider,
      Provider<SharedPreferences> appConfigProvider) {
    this.gamesRepositoryProvider = gamesRepositoryProvider;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public MainGameThrowsModel get() {
    // Arguments are requested in constructor order, games repository first, then preferences.
    return newInstance(gamesRepositoryProvider.get(), appConfigProvider.get());
  }

  public static MainGameThrowsModel_Factory create(
      Provider<GamesRepoInterface> gamesRepositoryProvider,
      Provider<SharedPreferences> appConfigProvider) {
    return new MainGameThrowsModel_Factory(gamesRepositoryProvider, appConfigProvider);
  }

  /**
   * Static form for callers that already hold both dependencies.
   */
  public static MainGameThrowsModel newInstance(GamesRepoInterface gamesRepository,
      SharedPreferences appConfig) {
    return new MainGameThrowsModel(gamesRepository, appConfig);
  }
}
