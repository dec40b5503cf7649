/*
 * Dagger Factory producing a RedfactRestApi. On each get() it passes a Retrofit from its provider
 * to NetworkModule.provideRedfactRestApi, with a null result rejected.
 */
package de.ralnelin.meinwerder.component;

import de.ralnelin.meinwerder.modules.deeplinks.RedfactRestApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RedfactRestApiFactory implements Factory<RedfactRestApi> {
  private final NetworkModule networkModule;

  /**
   * Which Retrofit build is supplied here is set by the binding, not by this class, and that
   * Retrofit's configuration decides where the API's calls go.
   */
  private final Provider<Retrofit> retrofitProvider;

  public RedfactRestApiFactory(NetworkModule networkModule, Provider<Retrofit> retrofitProvider) {
    this.networkModule = networkModule;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RedfactRestApi get() {
    return provideRedfactRestApiFromProvider(networkModule, retrofitProvider);
  }

  public static RedfactRestApiFactory create(NetworkModule networkModule,
      Provider<Retrofit> retrofitProvider) {
    return new RedfactRestApiFactory(networkModule, retrofitProvider);
  }

  /**
   * Null from the module throws NullPointerException.
   */
  public static RedfactRestApi provideRedfactRestApi(NetworkModule networkModule, Retrofit retrofit) {
    return Preconditions.checkNotNull(networkModule.provideRedfactRestApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RedfactRestApi provideRedfactRestApiFromProvider(NetworkModule networkModule,
      Provider<Retrofit> retrofitProvider) {
    return provideRedfactRestApi(networkModule, retrofitProvider.get());
  }
}
