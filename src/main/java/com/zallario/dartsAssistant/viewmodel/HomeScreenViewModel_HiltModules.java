/*
 * Registers HomeScreenViewModel with Dagger through two modules that share one key, the class's
 * fully qualified name. One module adds the key to a set, and the other binds the class into a
 * map.
 */
package com.zallario.dartsAssistant.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class HomeScreenViewModel_HiltModules {
  private HomeScreenViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must match the @StringKey below character for character.
      return "com.zallario.dartsAssistant.viewmodel.HomeScreenViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.zallario.dartsAssistant.viewmodel.HomeScreenViewModel")
    public abstract ViewModel binds(HomeScreenViewModel viewModel);
  }
}
