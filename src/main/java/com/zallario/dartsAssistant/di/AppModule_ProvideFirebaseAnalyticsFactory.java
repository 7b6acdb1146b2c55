/*
 * Supplies FirebaseAnalytics to Dagger by calling AppModule with no inputs; because the factory
 * holds no state, create() hands back one shared factory object.
 */
package com.zallario.dartsAssistant.di;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideFirebaseAnalyticsFactory implements Factory<FirebaseAnalytics> {
  @Override
  public FirebaseAnalytics get() {
    return provideFirebaseAnalytics();
  }

  public static AppModule_ProvideFirebaseAnalyticsFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseAnalytics provideFirebaseAnalytics() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideFirebaseAnalytics());
  }

  // The nested holder class is initialised on its first use in create(), so the shared factory is
  // built lazily without explicit locking.
  private static final class InstanceHolder {
    private static final AppModule_ProvideFirebaseAnalyticsFactory INSTANCE = new AppModule_ProvideFirebaseAnalyticsFactory();
  }
}
