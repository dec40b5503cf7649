/*
 * Builds the Retrofit from NetworkModule.provideSeasonRetrofit, which receives a Lazy OkHttpClient
 * and an ObjectMapper. get() forwards to resolveRetrofit, which fetches the mapper eagerly, defers
 * the client through DoubleCheck.lazy and hands both to provideRetrofit, where a null result is
 * rejected. Each get() repeats the whole chain.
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

public final class SeasonRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;
  private final Provider<OkHttpClient> clientProvider;
  private final Provider<ObjectMapper> mapperProvider;

  public SeasonRetrofitFactory(NetworkModule module, Provider<OkHttpClient> clientProvider, Provider<ObjectMapper> mapperProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public Retrofit get() {
      return resolveRetrofit(module, clientProvider, mapperProvider);
  }

  public static SeasonRetrofitFactory create(NetworkModule module, Provider<OkHttpClient> clientProvider, Provider<ObjectMapper> mapperProvider) {
    return new SeasonRetrofitFactory(module,clientProvider,mapperProvider);
  }

  public static Retrofit provideRetrofit(NetworkModule module, Lazy<OkHttpClient> client, ObjectMapper mapper) {
    // The module's Retrofit is returned unchanged unless null, which raises a NullPointerException
    // with this message.
    return Preconditions.checkNotNull(module.provideSeasonRetrofit(client,mapper), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Retrofit resolveRetrofit(NetworkModule module, Provider<OkHttpClient> clientProvider, Provider<ObjectMapper> mapperProvider) {
    // Only the mapper is fetched here; clientProvider.get() waits for the module's first
    // Lazy.get() and its result is kept by that Lazy, which lives only for this call.
    return provideRetrofit(module,DoubleCheck.lazy(clientProvider),mapperProvider.get());
  }
}
