package de.ralnelin.meinwerder.di.services;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Factory for BasicUserDataStore. The ObjectMapper is passed on as a wrapped provider instead of a
 * resolved instance.
 */
public final class JsonStoreFactory implements e.c.b_2<BasicUserDataStore> {
  private final h.a.a_2<Context> contextProvider;

  private final h.a.a_2<ObjectMapper> objectMapperProvider;

  public JsonStoreFactory(h.a.a_2<Context> contextProvider,
      h.a.a_2<ObjectMapper> objectMapperProvider) {
    this.contextProvider = contextProvider;
    this.objectMapperProvider = objectMapperProvider;
  }

  public static JsonStoreFactory create(h.a.a_2<Context> contextProvider,
      h.a.a_2<ObjectMapper> objectMapperProvider) {
    return new JsonStoreFactory(contextProvider, objectMapperProvider);
  }

  public static BasicUserDataStore newInstance(h.a.a_2<Context> contextProvider,
      h.a.a_2<ObjectMapper> objectMapperProvider) {
    // Context is resolved now, but the ObjectMapper provider is only wrapped by e.c.a_2.a and
    // handed on unresolved.
    return new BasicUserDataStore(contextProvider.get(), e.c.a_2.a(objectMapperProvider));
  }

  @Override
  public BasicUserDataStore get() {
    return newInstance(contextProvider, objectMapperProvider);
  }
}
