/*
 * Assembles the Retrofit that NetworkModule.provideMatchcenterRetrofit returns, from a Lazy
 * OkHttpClient and an eagerly fetched ObjectMapper. get() passes the providers to resolveRetrofit,
 * which builds the Lazy and fetches the mapper, then provideRetrofit null-checks the module's
 * result. Each get() repeats all of this.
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

public final class MatchcenterRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;
  private final Provider<OkHttpClient> clientProvider;
  private final Provider<ObjectMapper> mapperProvider;

  public MatchcenterRetrofitFactory(NetworkModule module, Provider<OkHttpClient> clientProvider, Provider<ObjectMapper> mapperProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public Retrofit get() {
      return resolveRetrofit(module, clientProvider, mapperProvider);
  }

  public static MatchcenterRetrofitFactory create(NetworkModule module, Provider<OkHttpClient> clientProvider, Provider<ObjectMapper> mapperProvider) {
    return new MatchcenterRetrofitFactory(module,clientProvider,mapperProvider);
  }

  public static Retrofit provideRetrofit(NetworkModule module, Lazy<OkHttpClient> client, ObjectMapper mapper) {
    return Preconditions.checkNotNull(module.provideMatchcenterRetrofit(client,mapper), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Retrofit resolveRetrofit(NetworkModule module, Provider<OkHttpClient> clientProvider, Provider<ObjectMapper> mapperProvider) {
    // The mapper is needed at once and fetched now, but the client stays behind DoubleCheck.lazy,
    // so clientProvider.get() runs only when the module first calls Lazy.get(), and later calls on
    // that same Lazy reuse the first client.
    return provideRetrofit(module,DoubleCheck.lazy(clientProvider),mapperProvider.get());
  }
}
