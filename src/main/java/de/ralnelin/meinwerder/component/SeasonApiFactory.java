/*
 * Supplies a SeasonApi by passing a Retrofit to NetworkModule.provideSeasonApi. get() calls
 * resolveSeasonApi, which takes a Retrofit from the injected provider and lets provideSeasonApi
 * reject a null result with a NullPointerException.
 */
package de.ralnelin.meinwerder.component;

import de.ralnelin.meinwerder.modules.seasoncenter.SeasonApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class SeasonApiFactory implements Factory<SeasonApi> {
  private final NetworkModule module;
  /**
   * Which Retrofit instance arrives here is decided by how this provider is bound, not by this
   * class.
   */
  private final Provider<Retrofit> retrofitProvider;

  public SeasonApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SeasonApi get() {
      return resolveSeasonApi(module, retrofitProvider);
  }

  public static SeasonApiFactory create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new SeasonApiFactory(module,retrofitProvider);
  }

  public static SeasonApi provideSeasonApi(NetworkModule module, Retrofit retrofit) {
    return Preconditions.checkNotNull(module.provideSeasonApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SeasonApi resolveSeasonApi(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    // The Retrofit is fetched and the module called on every get(); nothing is reused between
    // calls.
    return provideSeasonApi(module,retrofitProvider.get());
  }
}
