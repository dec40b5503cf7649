/*
 * Dagger Factory that builds a Retrofit through NetworkModule.provideCoveritRetrofit, passing the
 * OkHttpClient as a Lazy and the ObjectMapper as a ready instance. The Secondary and Tertiary
 * factories follow the same shape but call other module methods.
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

public final class PrimaryRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule networkModule;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  public PrimaryRetrofitFactory(NetworkModule networkModule,
      Provider<OkHttpClient> okHttpClientProvider, Provider<ObjectMapper> objectMapperProvider) {
    this.networkModule = networkModule;
    this.okHttpClientProvider = okHttpClientProvider;
    this.objectMapperProvider = objectMapperProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofitFromProviders(networkModule, okHttpClientProvider, objectMapperProvider);
  }

  public static PrimaryRetrofitFactory create(NetworkModule networkModule,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<ObjectMapper> objectMapperProvider) {
    return new PrimaryRetrofitFactory(networkModule, okHttpClientProvider, objectMapperProvider);
  }

  /**
   * The module decides when, or whether, to call okHttpClient.get(); the client is not built
   * before that.
   */
  public static Retrofit provideRetrofit(NetworkModule networkModule,
      Lazy<OkHttpClient> okHttpClient, ObjectMapper objectMapper) {
    return Preconditions.checkNotNull(networkModule.provideCoveritRetrofit(okHttpClient, objectMapper), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Retrofit provideRetrofitFromProviders(NetworkModule networkModule,
      Provider<OkHttpClient> okHttpClientProvider, Provider<ObjectMapper> objectMapperProvider) {
    // DoubleCheck.lazy memoizes, so okHttpClientProvider.get() runs at most once per Lazy no
    // matter how often it is read, and a fresh Lazy is made on each call. The ObjectMapper is
    // fetched eagerly instead.
    return provideRetrofit(networkModule, DoubleCheck.lazy(okHttpClientProvider), objectMapperProvider.get());
  }
}
