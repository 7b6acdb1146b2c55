/*
 * Registers StatisticAfterGameScreenViewModel with Dagger through two modules sharing one key, the
 * fully qualified class name. KeyModule adds the key to a set of strings, and BindsModule maps it
 * to the class in a ViewModel map.
 */
package com.zallario.dartsAssistant.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class StatisticAfterGameScreenViewModel_HiltModules {
  private StatisticAfterGameScreenViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must equal the @StringKey value in BindsModule.
      return "com.zallario.dartsAssistant.viewmodel.StatisticAfterGameScreenViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.zallario.dartsAssistant.viewmodel.StatisticAfterGameScreenViewModel")
    public abstract ViewModel binds(StatisticAfterGameScreenViewModel viewModel);
  }
}
