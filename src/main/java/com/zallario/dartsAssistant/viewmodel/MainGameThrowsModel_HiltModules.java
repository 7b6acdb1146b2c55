/*
 * Registers MainGameThrowsModel under its fully qualified class name in two Dagger multibindings.
 * KeyModule fills a set of key strings, and BindsModule fills a string-keyed map of ViewModel.
 */
package com.zallario.dartsAssistant.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MainGameThrowsModel_HiltModules {
  private MainGameThrowsModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.zallario.dartsAssistant.viewmodel.MainGameThrowsModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Dagger supplies the MainGameThrowsModel binding itself as the map value, upcast to
     * ViewModel.
     */
    @Binds
    @IntoMap
    @StringKey("com.zallario.dartsAssistant.viewmodel.MainGameThrowsModel")
    public abstract ViewModel binds(MainGameThrowsModel viewModel);
  }
}
