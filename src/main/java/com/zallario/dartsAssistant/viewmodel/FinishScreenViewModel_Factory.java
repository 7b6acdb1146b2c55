/*
 * Creates FinishScreenViewModel for Dagger from the games repository, the throws repository, the
 * app's SharedPreferences and a SavedStateHandle. The constructor only stores the four providers;
 * get() resolves each of them, and newInstance passes the values to the view model's constructor
 * in that order.
 */
package com.zallario.dartsAssistant.viewmodel;

import android.content.SharedPreferences;

import androidx.lifecycle.SavedStateHandle;

import com.zallario.dartsAssistant.repository.GamesRepoInterface;
import com.zallario.dartsAssistant.repository.ThrowsRepoInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FinishScreenViewModel_Factory implements Factory<FinishScreenViewModel> {
  private final Provider<GamesRepoInterface> gamesRepositoryProvider;

  private final Provider<ThrowsRepoInterface> throwsRepositoryProvider;

  // Like the other providers, this is read only inside get(), never in the constructor.
  private final Provider<SharedPreferences> appConfigProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public FinishScreenViewModel_Factory(Provider<GamesRepoInterface> gamesRepositoryProvider,
      Provider<ThrowsRepoInterface> throwsRepositoryProvider,
      Provider<SharedPreferences> appConfigProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.gamesRepositoryProvider = gamesRepositoryProvider;
    this.throwsRepositoryProvider = throwsRepositoryProvider;
    this.appConfigProvider = appConfigProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public FinishScreenViewModel get() {
    // Each call builds a new FinishScreenViewModel with no instance cached, and the providers are
    // invoked left to right in parameter order.
    return newInstance(gamesRepositoryProvider.get(), throwsRepositoryProvider.get(), appConfigProvider.get(), savedStateHandleProvider.get());
  }

  public static FinishScreenViewModel_Factory create(
      Provider<GamesRepoInterface> gamesRepositoryProvider,
      Provider<ThrowsRepoInterface> throwsRepositoryProvider,
      Provider<SharedPreferences> appConfigProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new FinishScreenViewModel_Factory(gamesRepositoryProvider, throwsRepositoryProvider, appConfigProvider, savedStateHandleProvider);
  }

  public static FinishScreenViewModel newInstance(GamesRepoInterface gamesRepository,
      ThrowsRepoInterface throwsRepository, SharedPreferences appConfig,
      SavedStateHandle savedStateHandle) {
    // newInstance is static and bypasses the providers, so code that already holds the four
    // dependencies can construct the view model directly.
    return new FinishScreenViewModel(gamesRepository, throwsRepository, appConfig, savedStateHandle);
  }
}
