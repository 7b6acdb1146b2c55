/*
 * Registers PlayersScreenViewModel with Dagger by its fully qualified name. It adds that name to a
 * set of strings and binds the class into a ViewModel map under the same key.
 */
package com.zallario.dartsAssistant.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class PlayersScreenViewModel_HiltModules {
  /**
   * Private constructors here and in the nested modules keep these holders from being
   * instantiated.
   */
  private PlayersScreenViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.zallario.dartsAssistant.viewmodel.PlayersScreenViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.zallario.dartsAssistant.viewmodel.PlayersScreenViewModel")
    public abstract ViewModel binds(PlayersScreenViewModel viewModel);
  }
}
