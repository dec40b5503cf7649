/*
 * Dagger Factory producing a MatchcenterApi. On each call, get() takes a Retrofit from its
 * provider and passes it to NetworkModule.provideMatchcenterApi, with a null result rejected.
 */
package de.ralnelin.meinwerder.component;

import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MatchcenterApiFactory implements Factory<MatchcenterApi> {
  private final NetworkModule networkModule;

  /**
   * Which Retrofit arrives depends on the binding behind this provider; the factory does not
   * itself choose among the Primary, Secondary and Tertiary Retrofit factories.
   */
  private final Provider<Retrofit> retrofitProvider;

  public MatchcenterApiFactory(NetworkModule networkModule, Provider<Retrofit> retrofitProvider) {
    this.networkModule = networkModule;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MatchcenterApi get() {
    return provideMatchcenterApiFromProvider(networkModule, retrofitProvider);
  }

  public static MatchcenterApiFactory create(NetworkModule networkModule,
      Provider<Retrofit> retrofitProvider) {
    return new MatchcenterApiFactory(networkModule, retrofitProvider);
  }

  /**
   * Throws NullPointerException if provideMatchcenterApi returns null.
   */
  public static MatchcenterApi provideMatchcenterApi(NetworkModule networkModule,
      Retrofit retrofit) {
    return Preconditions.checkNotNull(networkModule.provideMatchcenterApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MatchcenterApi provideMatchcenterApiFromProvider(NetworkModule networkModule,
      Provider<Retrofit> retrofitProvider) {
    return provideMatchcenterApi(networkModule, retrofitProvider.get());
  }
}
