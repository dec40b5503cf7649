/*
 * Supplies an SsoApi built by NetworkModule.provideSsoApi from a Retrofit. get() calls
 * resolveSsoApi, which pulls a Retrofit from the provider and passes it to provideSsoApi, where a
 * null result throws.
 */
package de.ralnelin.meinwerder.component;

import de.ralnelin.meinwerder.modules.auth.SsoApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class SsoApiFactory implements Factory<SsoApi> {
  private final NetworkModule module;
  private final Provider<Retrofit> retrofitProvider;

  public SsoApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SsoApi get() {
      return resolveSsoApi(module, retrofitProvider);
  }

  public static SsoApiFactory create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new SsoApiFactory(module,retrofitProvider);
  }

  public static SsoApi provideSsoApi(NetworkModule module, Retrofit retrofit) {
    // checkNotNull rejects a null SsoApi with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(module.provideSsoApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SsoApi resolveSsoApi(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    // A Retrofit is fetched and the module called anew on every get().
    return provideSsoApi(module,retrofitProvider.get());
  }
}
