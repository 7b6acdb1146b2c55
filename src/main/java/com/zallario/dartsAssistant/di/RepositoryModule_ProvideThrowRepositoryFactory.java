/*
 * Builds the throws repository for Dagger: get() takes a ThrowDao from the stored provider, and
 * the static provideThrowRepository asks RepositoryModule for a ThrowsRepoInterface built on it.
 */
package com.zallario.dartsAssistant.di;

import com.zallario.dartsAssistant.db.dao.ThrowDao;
import com.zallario.dartsAssistant.repository.ThrowsRepoInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoryModule_ProvideThrowRepositoryFactory implements Factory<ThrowsRepoInterface> {
  private final Provider<ThrowDao> throwDaoProvider;

  public RepositoryModule_ProvideThrowRepositoryFactory(Provider<ThrowDao> throwDaoProvider) {
    this.throwDaoProvider = throwDaoProvider;
  }

  @Override
  public ThrowsRepoInterface get() {
    return provideThrowRepository(throwDaoProvider.get());
  }

  public static RepositoryModule_ProvideThrowRepositoryFactory create(
      Provider<ThrowDao> throwDaoProvider) {
    return new RepositoryModule_ProvideThrowRepositoryFactory(throwDaoProvider);
  }

  public static ThrowsRepoInterface provideThrowRepository(ThrowDao throwDao) {
    // If RepositoryModule returns null, checkNotNullFromProvides throws at this point, so the
    // failure is reported at the provision site.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideThrowRepository(throwDao));
  }
}
