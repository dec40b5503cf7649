/*
 * Supplies an EntityDao of DbModels.LineUpData by passing an SQLiteDatabase to
 * DatabaseModule.provideLineUpDao. get() calls resolveLineUpStore, which takes a database from its
 * provider and hands it to provideLineUpStore for the null check.
 */
package de.ralnelin.meinwerder.component;

import android.database.sqlite.SQLiteDatabase;

import app.data.dao.EntityDao;
import de.ralnelin.meinwerder.modules.db.DbModels;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LineUpStoreFactory implements Factory<EntityDao<DbModels.LineUpData>> {
  private final DatabaseModule module;
  /**
   * Queried once per get(), so the DAO is built against whatever database this provider returns at
   * that moment.
   */
  private final Provider<SQLiteDatabase> databaseProvider;

  public LineUpStoreFactory(DatabaseModule module, Provider<SQLiteDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public EntityDao<DbModels.LineUpData> get() {
      return resolveLineUpStore(module, databaseProvider);
  }

  public static LineUpStoreFactory create(DatabaseModule module, Provider<SQLiteDatabase> databaseProvider) {
    return new LineUpStoreFactory(module,databaseProvider);
  }

  public static EntityDao<DbModels.LineUpData> provideLineUpStore(DatabaseModule module, SQLiteDatabase database) {
    return Preconditions.checkNotNull(module.provideLineUpDao(database), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static EntityDao<DbModels.LineUpData> resolveLineUpStore(DatabaseModule module, Provider<SQLiteDatabase> databaseProvider) {
    // With no caching in this class, two get() calls reach the database provider and
    // provideLineUpDao twice.
    return provideLineUpStore(module,databaseProvider.get());
  }
}
