/*
 * Dagger Factory that obtains the Jackson ObjectMapper from NetworkModule.createObjectMapper and
 * needs no other dependency. The Retrofit factories take a Provider of this type.
 */
package de.ralnelin.meinwerder.component;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ObjectMapperFactory implements Factory<ObjectMapper> {
  private final NetworkModule networkModule;

  public ObjectMapperFactory(NetworkModule networkModule) {
    this.networkModule = networkModule;
  }

  @Override
  public ObjectMapper get() {
    return provideObjectMapper(networkModule);
  }

  public static ObjectMapperFactory create(NetworkModule networkModule) {
    return new ObjectMapperFactory(networkModule);
  }

  public static ObjectMapper provideObjectMapper(NetworkModule networkModule) {
    return provideObjectMapperChecked(networkModule);
  }

  /**
   * Null from createObjectMapper throws NullPointerException; every get() calls the module again,
   * so sharing one mapper depends on the module or the binding.
   */
  public static ObjectMapper provideObjectMapperChecked(NetworkModule networkModule) {
    return Preconditions.checkNotNull(networkModule.createObjectMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
