/*
 * Dagger factory for the EntityDao of DbModels.NewsSettings, built by
 * DatabaseModule.provideNewsSettingsDao from the SQLiteDatabase that databaseProvider returns. get
 * and the static provide both reject a null DAO with a NullPointerException carrying the fixed
 * message. create holds the module and the provider for the component, and provideFromProvider
 * fetches the database and hands it to provide.
 */
package de.ralnelin.meinwerder.component;

import android.database.sqlite.SQLiteDatabase;

import app.data.dao.EntityDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.ralnelin.meinwerder.modules.db.DbModels;

import javax.inject.Provider;

public final class NewsSettingsFactory implements Factory<EntityDao<DbModels.NewsSettings>> {
  private final DatabaseModule module;

  private final Provider<SQLiteDatabase> databaseProvider;

  public NewsSettingsFactory(DatabaseModule module, Provider<SQLiteDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public EntityDao<DbModels.NewsSettings> get() {
    // The database is fetched on every get, so this factory holds no DAO of its own between calls.
    return Preconditions.checkNotNull(
        module.provideNewsSettingsDao(databaseProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NewsSettingsFactory create(DatabaseModule module, Provider<SQLiteDatabase> databaseProvider) {
    return new NewsSettingsFactory(module, databaseProvider);
  }

  public static EntityDao<DbModels.NewsSettings> provide(DatabaseModule module, SQLiteDatabase database) {
    return Preconditions.checkNotNull(
        module.provideNewsSettingsDao(database),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static EntityDao<DbModels.NewsSettings> provideFromProvider(DatabaseModule module, Provider<SQLiteDatabase> databaseProvider) {
    return provide(module, databaseProvider.get());
  }
}
