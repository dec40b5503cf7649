/*
 * Produces the Retrofit that NetworkModule.provideRedfactRetrofit builds from a Lazy OkHttpClient
 * and an ObjectMapper. get() calls resolveRetrofit, which fetches the mapper, wraps the client
 * provider in a Lazy and passes both to provideRetrofit for the null check. The factory stores
 * only providers, so every get() reaches the module again.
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

public final class RedfactRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;
  private final Provider<OkHttpClient> clientProvider;
  private final Provider<ObjectMapper> mapperProvider;

  public RedfactRetrofitFactory(NetworkModule module, Provider<OkHttpClient> clientProvider, Provider<ObjectMapper> mapperProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public Retrofit get() {
      return resolveRetrofit(module, clientProvider, mapperProvider);
  }

  public static RedfactRetrofitFactory create(NetworkModule module, Provider<OkHttpClient> clientProvider, Provider<ObjectMapper> mapperProvider) {
    return new RedfactRetrofitFactory(module,clientProvider,mapperProvider);
  }

  public static Retrofit provideRetrofit(NetworkModule module, Lazy<OkHttpClient> client, ObjectMapper mapper) {
    // A Retrofit of null from the module is turned into a NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideRedfactRetrofit(client,mapper), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Retrofit resolveRetrofit(NetworkModule module, Provider<OkHttpClient> clientProvider, Provider<ObjectMapper> mapperProvider) {
    // mapperProvider.get() happens immediately; the client is deferred until the module's first
    // Lazy.get(), after which that Lazy keeps returning the same OkHttpClient for the rest of this
    // call.
    return provideRetrofit(module,DoubleCheck.lazy(clientProvider),mapperProvider.get());
  }
}
