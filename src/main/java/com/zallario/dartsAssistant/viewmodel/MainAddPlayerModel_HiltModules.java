/*
 * Makes MainAddPlayerModel available as a ViewModel. KeyModule puts its fully qualified class name
 * into a set of strings, and BindsModule maps that same name to the class in a string-keyed
 * ViewModel map.
 */
package com.zallario.dartsAssistant.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MainAddPlayerModel_HiltModules {
  private MainAddPlayerModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.zallario.dartsAssistant.viewmodel.MainAddPlayerModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The key repeats the string returned by KeyModule.provide.
     */
    @Binds
    @IntoMap
    @StringKey("com.zallario.dartsAssistant.viewmodel.MainAddPlayerModel")
    public abstract ViewModel binds(MainAddPlayerModel viewModel);
  }
}
