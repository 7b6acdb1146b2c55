/*
 * Creates StatisticAfterGameScreenViewModel for Dagger from three providers: the games repository,
 * the throws repository and a SavedStateHandle. The constructor or create stores the providers.
 * Each get call asks all three for a value and forwards them, in that order, to newInstance, which
 * invokes the view model's constructor.
 */
package com.zallario.dartsAssistant.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import com.zallario.dartsAssistant.repository.GamesRepoInterface;
import com.zallario.dartsAssistant.repository.ThrowsRepoInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatisticAfterGameScreenViewModel_Factory implements Factory<StatisticAfterGameScreenViewModel> {
  private final Provider<GamesRepoInterface> gamesRepositoryProvider;

  private final Provider<ThrowsRepoInterface> throwsRepositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * Only stores the providers; nothing is requested until get is called.
   */
  public StatisticAfterGameScreenViewModel_Factory(
      Provider<GamesRepoInterface> gamesRepositoryProvider,
      Provider<ThrowsRepoInterface> throwsRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.gamesRepositoryProvider = gamesRepositoryProvider;
    this.throwsRepositoryProvider = throwsRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public StatisticAfterGameScreenViewModel get() {
    // Providers are read left to right, matching the constructor's parameter order.
    return newInstance(gamesRepositoryProvider.get(), throwsRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static StatisticAfterGameScreenViewModel_Factory create(
      Provider<GamesRepoInterface> gamesRepositoryProvider,
      Provider<ThrowsRepoInterface> throwsRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new StatisticAfterGameScreenViewModel_Factory(gamesRepositoryProvider, throwsRepositoryProvider, savedStateHandleProvider);
  }

  /**
   * Static route for callers that already hold both repositories and the handle.
   */
  public static StatisticAfterGameScreenViewModel newInstance(GamesRepoInterface gamesRepository,
      ThrowsRepoInterface throwsRepository, SavedStateHandle savedStateHandle) {
    return new StatisticAfterGameScreenViewModel(gamesRepository, throwsRepository, savedStateHandle);
  }
}
