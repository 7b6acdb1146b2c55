/*
 * Makes StatisticsScreenViewModel injectable as a ViewModel by its fully qualified class name.
 * KeyModule places the name in a set of strings, and BindsModule binds the class into a
 * string-keyed ViewModel map under the same name.
 */
package com.zallario.dartsAssistant.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class StatisticsScreenViewModel_HiltModules {
  private StatisticsScreenViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.zallario.dartsAssistant.viewmodel.StatisticsScreenViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map value is the StatisticsScreenViewModel binding itself, exposed as ViewModel.
     */
    @Binds
    @IntoMap
    @StringKey("com.zallario.dartsAssistant.viewmodel.StatisticsScreenViewModel")
    public abstract ViewModel binds(StatisticsScreenViewModel viewModel);
  }
}
