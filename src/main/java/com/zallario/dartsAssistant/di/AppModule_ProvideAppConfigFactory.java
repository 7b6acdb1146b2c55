/*
 * Supplies the app's SharedPreferences to Dagger: each get() takes a Context from the stored
 * provider and passes it through the static provideAppConfig, which delegates to AppModule's
 * singleton instance.
 */
package com.zallario.dartsAssistant.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideAppConfigFactory implements Factory<SharedPreferences> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideAppConfigFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideAppConfig(contextProvider.get());
  }

  public static AppModule_ProvideAppConfigFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideAppConfigFactory(contextProvider);
  }

  public static SharedPreferences provideAppConfig(Context context) {
    // checkNotNullFromProvides throws if AppModule returns null, so a missing preferences object
    // fails at injection rather than in a consumer.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAppConfig(context));
  }
}
