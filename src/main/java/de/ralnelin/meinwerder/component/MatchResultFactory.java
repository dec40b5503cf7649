/*
 * Dagger factory for the EntityDao of DbModels.MatchResult: it takes an SQLiteDatabase from
 * databaseProvider and passes it to DatabaseModule.provideMatchResultDao. In both get and the
 * static provide, a null DAO from the module becomes a NullPointerException with the fixed
 * message. create stores the module and the provider, and provideFromProvider resolves the
 * database before delegating to provide.
 */
package de.ralnelin.meinwerder.component;

import android.database.sqlite.SQLiteDatabase;

import app.data.dao.EntityDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.ralnelin.meinwerder.modules.db.DbModels;

import javax.inject.Provider;

public final class MatchResultFactory implements Factory<EntityDao<DbModels.MatchResult>> {
  private final DatabaseModule module;

  private final Provider<SQLiteDatabase> databaseProvider;

  public MatchResultFactory(DatabaseModule module, Provider<SQLiteDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public EntityDao<DbModels.MatchResult> get() {
    // Each call asks the provider and the module again, and this factory caches nothing.
    return Preconditions.checkNotNull(
        module.provideMatchResultDao(databaseProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MatchResultFactory create(DatabaseModule module, Provider<SQLiteDatabase> databaseProvider) {
    return new MatchResultFactory(module, databaseProvider);
  }

  public static EntityDao<DbModels.MatchResult> provide(DatabaseModule module, SQLiteDatabase database) {
    return Preconditions.checkNotNull(
        module.provideMatchResultDao(database),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static EntityDao<DbModels.MatchResult> provideFromProvider(DatabaseModule module, Provider<SQLiteDatabase> databaseProvider) {
    return provide(module, databaseProvider.get());
  }
}
