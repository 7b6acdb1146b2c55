/*
 * Derives a GameDao from the AppDatabase for Dagger: get() resolves the database through the
 * stored provider on every call, then the static provideGameDao asks DatabaseModule for the DAO.
 */
package com.zallario.dartsAssistant.di;

import com.zallario.dartsAssistant.db.AppDatabase;
import com.zallario.dartsAssistant.db.dao.GameDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DatabaseModule_ProvideGameDaoFactory implements Factory<GameDao> {
  private final Provider<AppDatabase> databaseProvider;

  public DatabaseModule_ProvideGameDaoFactory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public GameDao get() {
    return provideGameDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideGameDaoFactory create(
      Provider<AppDatabase> databaseProvider) {
    return new DatabaseModule_ProvideGameDaoFactory(databaseProvider);
  }

  public static GameDao provideGameDao(AppDatabase database) {
    // A null result from DatabaseModule makes checkNotNullFromProvides throw, so no consumer
    // receives a null GameDao from this path.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideGameDao(database));
  }
}
