/*
 * Produces the Retrofit from NetworkModule.provideSocialMediaRetrofit, which takes a Lazy
 * OkHttpClient and an ObjectMapper. get() goes to resolveRetrofit, which fetches the mapper now,
 * wraps the client provider in a Lazy and passes both to provideRetrofit for the null check. The
 * chain runs in full on each get().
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

public final class SocialMediaRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;
  private final Provider<OkHttpClient> clientProvider;
  private final Provider<ObjectMapper> mapperProvider;

  public SocialMediaRetrofitFactory(NetworkModule module, Provider<OkHttpClient> clientProvider, Provider<ObjectMapper> mapperProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public Retrofit get() {
    return resolveRetrofit(module, clientProvider, mapperProvider);
  }

  public static SocialMediaRetrofitFactory create(NetworkModule module, Provider<OkHttpClient> clientProvider, Provider<ObjectMapper> mapperProvider) {
    return new SocialMediaRetrofitFactory(module,clientProvider,mapperProvider);
  }

  public static Retrofit provideRetrofit(NetworkModule module, Lazy<OkHttpClient> client, ObjectMapper mapper) {
    // A null Retrofit from the module throws a NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideSocialMediaRetrofit(client,mapper), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Retrofit resolveRetrofit(NetworkModule module, Provider<OkHttpClient> clientProvider, Provider<ObjectMapper> mapperProvider) {
    // The mapper provider is called before the module runs; the client provider is called only if
    // the module invokes Lazy.get(), and then just once per Lazy, since DoubleCheck keeps the
    // first result.
    return provideRetrofit(module,DoubleCheck.lazy(clientProvider),mapperProvider.get());
  }
}
