/*
 * Creates HomeScreenViewModel for Dagger from the players repository, the games repository and the
 * app's SharedPreferences, with no SavedStateHandle. The three providers are stored at
 * construction, resolved in get() and passed through newInstance to the constructor.
 */
package com.zallario.dartsAssistant.viewmodel;

import android.content.SharedPreferences;

import com.zallario.dartsAssistant.repository.GamesRepoInterface;
import com.zallario.dartsAssistant.repository.PlayersRepoInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HomeScreenViewModel_Factory implements Factory<HomeScreenViewModel> {
  private final Provider<PlayersRepoInterface> playersRepositoryProvider;

  private final Provider<GamesRepoInterface> gamesRepositoryProvider;

  private final Provider<SharedPreferences> appConfigProvider;

  public HomeScreenViewModel_Factory(Provider<PlayersRepoInterface> playersRepositoryProvider,
      Provider<GamesRepoInterface> gamesRepositoryProvider,
      Provider<SharedPreferences> appConfigProvider) {
    this.playersRepositoryProvider = playersRepositoryProvider;
    this.gamesRepositoryProvider = gamesRepositoryProvider;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public HomeScreenViewModel get() {
    // Providers are called left to right, players repository first; nothing is cached, so every
    // get() builds a new HomeScreenViewModel.
    return newInstance(playersRepositoryProvider.get(), gamesRepositoryProvider.get(), appConfigProvider.get());
  }

  public static HomeScreenViewModel_Factory create(
      Provider<PlayersRepoInterface> playersRepositoryProvider,
      Provider<GamesRepoInterface> gamesRepositoryProvider,
      Provider<SharedPreferences> appConfigProvider) {
    return new HomeScreenViewModel_Factory(playersRepositoryProvider, gamesRepositoryProvider, appConfigProvider);
  }

  // Static and independent of the providers, so the view model can be built directly from
  // already-resolved dependencies, using the same argument order as get().
  public static HomeScreenViewModel newInstance(PlayersRepoInterface playersRepository,
      GamesRepoInterface gamesRepository, SharedPreferences appConfig) {
    return new HomeScreenViewModel(playersRepository, gamesRepository, appConfig);
  }
}
