/*
 * Registers AllGamesScreenViewModel with Hilt: BindsModule puts it into a ViewModel map keyed by
 * its fully qualified class name, and KeyModule adds that same name to a set of strings.
 */
package com.zallario.dartsAssistant.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AllGamesScreenViewModel_HiltModules {
  private AllGamesScreenViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.zallario.dartsAssistant.viewmodel.AllGamesScreenViewModel")
    public abstract ViewModel binds(AllGamesScreenViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must stay identical to the @StringKey on binds above, since both name the same entry.
      return "com.zallario.dartsAssistant.viewmodel.AllGamesScreenViewModel";
    }
  }
}
