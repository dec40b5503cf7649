/*
 * Supplies BasicUserDataStore objects to Dagger from a Context provider and an ObjectMapper
 * provider. get forwards both to newInstance, which resolves the context right away but hands the
 * mapper over as a Lazy, so the mapper is not obtained until the store first needs it.
 */
package de.ralnelin.meinwerder.di.services;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.DoubleCheck;

public final class JsonStoreFactory implements Factory<BasicUserDataStore> {
  private final Provider<Context> contextProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  public JsonStoreFactory(Provider<Context> contextProvider,
      Provider<ObjectMapper> objectMapperProvider) {
    this.contextProvider = contextProvider;
    this.objectMapperProvider = objectMapperProvider;
  }

  public static JsonStoreFactory create(Provider<Context> contextProvider,
      Provider<ObjectMapper> objectMapperProvider) {
    return new JsonStoreFactory(contextProvider, objectMapperProvider);
  }

  public static BasicUserDataStore newInstance(Provider<Context> contextProvider,
      Provider<ObjectMapper> objectMapperProvider) {
    // The Lazy from DoubleCheck.lazy resolves the mapper at most once per store and reuses that
    // result afterwards.
    return new BasicUserDataStore(contextProvider.get(), DoubleCheck.lazy(objectMapperProvider));
  }

  @Override
  public BasicUserDataStore get() {
    return newInstance(contextProvider, objectMapperProvider);
  }
}
