/*
 * Dagger Factory that builds a CoveritLiveTickerApi from a Retrofit instance. get() pulls a
 * Retrofit from the provider on every call and passes it to
 * NetworkModule.provideCoveritLiveTickerApi, rejecting a null result.
 */
package de.ralnelin.meinwerder.component;

import de.ralnelin.meinwerder.modules.matchcenter.CoveritLiveTickerApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class CoveritLiveTickerApiFactory implements Factory<CoveritLiveTickerApi> {
  private final NetworkModule networkModule;

  /**
   * Queried afresh on every get(); whether the Retrofit is shared depends on how this provider is
   * bound.
   */
  private final Provider<Retrofit> retrofitProvider;

  public CoveritLiveTickerApiFactory(NetworkModule networkModule, Provider<Retrofit> retrofitProvider) {
    this.networkModule = networkModule;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CoveritLiveTickerApi get() {
    return provideCoveritLiveTickerApiFromProvider(networkModule, retrofitProvider);
  }

  public static CoveritLiveTickerApiFactory create(NetworkModule networkModule, Provider<Retrofit> retrofitProvider) {
    return new CoveritLiveTickerApiFactory(networkModule, retrofitProvider);
  }

  /**
   * Usable directly when a Retrofit is already at hand; a null from the module throws
   * NullPointerException.
   */
  public static CoveritLiveTickerApi provideCoveritLiveTickerApi(NetworkModule networkModule, Retrofit retrofit) {
    return Preconditions.checkNotNull(networkModule.provideCoveritLiveTickerApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CoveritLiveTickerApi provideCoveritLiveTickerApiFromProvider(NetworkModule networkModule, Provider<Retrofit> retrofitProvider) {
    return provideCoveritLiveTickerApi(networkModule, retrofitProvider.get());
  }
}
