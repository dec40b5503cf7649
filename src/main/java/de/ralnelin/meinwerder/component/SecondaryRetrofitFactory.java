/*
 * Dagger Factory that builds a Retrofit through NetworkModule.provideMainRetrofit. It mirrors
 * PrimaryRetrofitFactory and differs only in that module method; the three Retrofit factories take
 * identical constructor arguments.
 */
package de.ralnelin.meinwerder.component;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class SecondaryRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule networkModule;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  public SecondaryRetrofitFactory(NetworkModule networkModule,
      Provider<OkHttpClient> okHttpClientProvider, Provider<ObjectMapper> objectMapperProvider) {
    this.networkModule = networkModule;
    this.okHttpClientProvider = okHttpClientProvider;
    this.objectMapperProvider = objectMapperProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofitFromProviders(networkModule, okHttpClientProvider, objectMapperProvider);
  }

  public static SecondaryRetrofitFactory create(NetworkModule networkModule,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<ObjectMapper> objectMapperProvider) {
    return new SecondaryRetrofitFactory(networkModule, okHttpClientProvider, objectMapperProvider);
  }

  /**
   * The Lazy lets provideMainRetrofit defer building the client until it first calls get().
   */
  public static Retrofit provideRetrofit(NetworkModule networkModule,
      Lazy<OkHttpClient> okHttpClient, ObjectMapper objectMapper) {
    return Preconditions.checkNotNull(networkModule.provideMainRetrofit(okHttpClient, objectMapper), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Retrofit provideRetrofitFromProviders(NetworkModule networkModule,
      Provider<OkHttpClient> okHttpClientProvider, Provider<ObjectMapper> objectMapperProvider) {
    // The client provider is wrapped by DoubleCheck.lazy, which caches the first result so that a
    // single Lazy never builds the client twice; each get() on this factory wraps anew. The
    // ObjectMapper provider is resolved eagerly, before the module runs.
    return provideRetrofit(networkModule, DoubleCheck.lazy(okHttpClientProvider), objectMapperProvider.get());
  }
}
