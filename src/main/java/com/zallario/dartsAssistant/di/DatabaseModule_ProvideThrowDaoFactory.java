/*
 * Derives a ThrowDao from the AppDatabase for Dagger; the database is pulled from the stored
 * provider on each get() and handed to DatabaseModule through the static provideThrowDao.
 */
package com.zallario.dartsAssistant.di;

import com.zallario.dartsAssistant.db.AppDatabase;
import com.zallario.dartsAssistant.db.dao.ThrowDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DatabaseModule_ProvideThrowDaoFactory implements Factory<ThrowDao> {
  private final Provider<AppDatabase> databaseProvider;

  public DatabaseModule_ProvideThrowDaoFactory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ThrowDao get() {
    return provideThrowDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideThrowDaoFactory create(
      Provider<AppDatabase> databaseProvider) {
    return new DatabaseModule_ProvideThrowDaoFactory(databaseProvider);
  }

  public static ThrowDao provideThrowDao(AppDatabase database) {
    // Callers that already hold the database can use this static method directly; it applies the
    // same null check that get() relies on.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideThrowDao(database));
  }
}
