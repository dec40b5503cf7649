/*
 * Dagger Factory that builds a Retrofit through NetworkModule.provideNewsCenterRetrofit, with the
 * same inputs and flow as the Primary and Secondary factories. NewsCenterApiFactory takes a
 * Provider of Retrofit, but any link between the two is made outside this class.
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

public final class TertiaryRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule networkModule;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  public TertiaryRetrofitFactory(NetworkModule networkModule,
      Provider<OkHttpClient> okHttpClientProvider, Provider<ObjectMapper> objectMapperProvider) {
    this.networkModule = networkModule;
    this.okHttpClientProvider = okHttpClientProvider;
    this.objectMapperProvider = objectMapperProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofitFromProviders(networkModule, okHttpClientProvider, objectMapperProvider);
  }

  public static TertiaryRetrofitFactory create(NetworkModule networkModule,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<ObjectMapper> objectMapperProvider) {
    return new TertiaryRetrofitFactory(networkModule, okHttpClientProvider, objectMapperProvider);
  }

  public static Retrofit provideRetrofit(NetworkModule networkModule,
      Lazy<OkHttpClient> okHttpClient, ObjectMapper objectMapper) {
    // Null from provideNewsCenterRetrofit throws NullPointerException; the OkHttpClient is still
    // unbuilt unless the module read the Lazy.
    return Preconditions.checkNotNull(networkModule.provideNewsCenterRetrofit(okHttpClient, objectMapper), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Retrofit provideRetrofitFromProviders(NetworkModule networkModule,
      Provider<OkHttpClient> okHttpClientProvider, Provider<ObjectMapper> objectMapperProvider) {
    // The Lazy wraps the client provider without calling it, then the ObjectMapper is fetched.
    // DoubleCheck.lazy caches the first client, so one Lazy never builds two.
    return provideRetrofit(networkModule, DoubleCheck.lazy(okHttpClientProvider), objectMapperProvider.get());
  }
}
