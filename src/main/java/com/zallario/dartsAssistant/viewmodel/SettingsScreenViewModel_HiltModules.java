/*
 * Registers SettingsScreenViewModel in two Dagger multibindings keyed by its fully qualified class
 * name. KeyModule contributes the name to a set of strings, and BindsModule contributes the class
 * to a string-keyed map of ViewModel.
 */
package com.zallario.dartsAssistant.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SettingsScreenViewModel_HiltModules {
  private SettingsScreenViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Kept identical to the @StringKey on BindsModule.
      return "com.zallario.dartsAssistant.viewmodel.SettingsScreenViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.zallario.dartsAssistant.viewmodel.SettingsScreenViewModel")
    public abstract ViewModel binds(SettingsScreenViewModel viewModel);
  }
}
