/*
 * Builds SettingsScreenViewModel for Dagger from a single SharedPreferences provider. The get
 * method queries that provider on every call and passes the result to the constructor via
 * newInstance.
 */
package com.zallario.dartsAssistant.viewmodel;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsScreenViewModel_Factory implements Factory<SettingsScreenViewModel> {
  private final Provider<SharedPreferences> appConfigProvider;

  public SettingsScreenViewModel_Factory(Provider<SharedPreferences> appConfigProvider) {
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public SettingsScreenViewModel get() {
    return newInstance(appConfigProvider.get());
  }

  public static SettingsScreenViewModel_Factory create(
      Provider<SharedPreferences> appConfigProvider) {
    return new SettingsScreenViewModel_Factory(appConfigProvider);
  }

  /**
   * Lets callers that already hold a SharedPreferences construct the view model without a
   * provider.
   */
  public static SettingsScreenViewModel newInstance(SharedPreferences appConfig) {
    return new SettingsScreenViewModel(appConfig);
  }
}
