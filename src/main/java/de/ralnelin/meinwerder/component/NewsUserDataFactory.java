/*
 * Dagger factory for the EntityDao of DbModels.NewsUserData: the SQLiteDatabase from
 * databaseProvider is passed to DatabaseModule.provideNewsUserDataDao. A null DAO from the module
 * makes get and the static provide throw a NullPointerException with the fixed message. create
 * keeps the module and the provider, and provideFromProvider resolves the database before
 * delegating to provide.
 */
package de.ralnelin.meinwerder.component;

import android.database.sqlite.SQLiteDatabase;

import app.data.dao.EntityDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.ralnelin.meinwerder.modules.db.DbModels;

import javax.inject.Provider;

public final class NewsUserDataFactory implements Factory<EntityDao<DbModels.NewsUserData>> {
  private final DatabaseModule module;

  private final Provider<SQLiteDatabase> databaseProvider;

  public NewsUserDataFactory(DatabaseModule module, Provider<SQLiteDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public EntityDao<DbModels.NewsUserData> get() {
    // Builds through the module on every call, and this factory stores no result.
    return Preconditions.checkNotNull(
        module.provideNewsUserDataDao(databaseProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NewsUserDataFactory create(DatabaseModule module, Provider<SQLiteDatabase> databaseProvider) {
    return new NewsUserDataFactory(module, databaseProvider);
  }

  public static EntityDao<DbModels.NewsUserData> provide(DatabaseModule module, SQLiteDatabase database) {
    return Preconditions.checkNotNull(
        module.provideNewsUserDataDao(database),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static EntityDao<DbModels.NewsUserData> provideFromProvider(DatabaseModule module, Provider<SQLiteDatabase> databaseProvider) {
    return provide(module, databaseProvider.get());
  }
}
