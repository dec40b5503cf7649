/*
 * Opens an SQLiteDatabase by calling DatabaseModule.provideDatabase with a Context and a Lazy
 * ObjectMapper. get() forwards to resolveDatabase, which fetches the Context immediately, wraps
 * the mapper provider without calling it, and lets provideDatabase null-check what the module
 * returns. No database is held here; each get() goes back to the module.
 */
package de.ralnelin.meinwerder.component;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DatabaseFactory implements Factory<SQLiteDatabase> {
  private final DatabaseModule module;
  private final Provider<Context> contextProvider;
  private final Provider<ObjectMapper> mapperProvider;

  public DatabaseFactory(DatabaseModule module, Provider<Context> contextProvider, Provider<ObjectMapper> mapperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.mapperProvider = mapperProvider;
  }

  public static SQLiteDatabase provideDatabase(DatabaseModule module, Context context, Lazy<ObjectMapper> mapper) {
    // A null database from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideDatabase(context,mapper), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DatabaseFactory create(DatabaseModule module, Provider<Context> contextProvider, Provider<ObjectMapper> mapperProvider) {
    return new DatabaseFactory(module,contextProvider,mapperProvider);
  }

  public static SQLiteDatabase resolveDatabase(DatabaseModule module, Provider<Context> contextProvider, Provider<ObjectMapper> mapperProvider) {
    // The Context is fetched right away, while DoubleCheck.lazy postpones mapperProvider.get()
    // until the module calls Lazy.get(); if the module never does, the mapper provider is never
    // touched during this call.
    return provideDatabase(module,contextProvider.get(),DoubleCheck.lazy(mapperProvider));
  }

  @Override
  public SQLiteDatabase get() {
        return resolveDatabase(module, contextProvider, mapperProvider);
    }
}
