/*
 * Dagger factory that supplies a BineosApi by passing a Retrofit from its provider to
 * NetworkModule.provideBineosApi. Both get and the static provide turn a null result into a
 * NullPointerException with the fixed message, so a consumer never receives null. create wraps the
 * module and the provider, while provideFromProvider resolves the provider first and then
 * delegates to provide.
 */
package de.ralnelin.meinwerder.component;

import de.ralnelin.meinwerder.modules.ads.BineosApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class BineosApiFactory implements Factory<BineosApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public BineosApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public BineosApi get() {
    // Each get asks the provider and the module again, and nothing is cached in this factory.
    return Preconditions.checkNotNull(
        module.provideBineosApi(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BineosApiFactory create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new BineosApiFactory(module, retrofitProvider);
  }

  public static BineosApi provide(NetworkModule module, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        module.provideBineosApi(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BineosApi provideFromProvider(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return provide(module, retrofitProvider.get());
  }
}
