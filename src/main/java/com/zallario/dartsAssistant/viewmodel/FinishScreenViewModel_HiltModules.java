/*
 * Registers FinishScreenViewModel with Hilt: BindsModule binds it into a ViewModel map under its
 * fully qualified class name, and KeyModule adds that name to a set of strings.
 */
package com.zallario.dartsAssistant.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class FinishScreenViewModel_HiltModules {
  private FinishScreenViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.zallario.dartsAssistant.viewmodel.FinishScreenViewModel")
    public abstract ViewModel binds(FinishScreenViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must match the @StringKey on binds, since both identify the same view model.
      return "com.zallario.dartsAssistant.viewmodel.FinishScreenViewModel";
    }
  }
}
