/*
 * Supplies a SocialMediaApi by handing a Retrofit to NetworkModule.provideSocialMediaApi. get()
 * calls resolveSocialMediaApi, which draws a Retrofit from its provider, and provideSocialMediaApi
 * then null-checks what the module returns.
 */
package de.ralnelin.meinwerder.component;

import de.ralnelin.meinwerder.modules.newscenter.SocialMediaApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class SocialMediaApiFactory implements Factory<SocialMediaApi> {
  private final NetworkModule module;
  /**
   * Asked for a Retrofit on every get(); which instance it returns depends on how the provider is
   * bound.
   */
  private final Provider<Retrofit> retrofitProvider;

  public SocialMediaApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SocialMediaApi get() {
      return resolveSocialMediaApi(module, retrofitProvider);
  }

  public static SocialMediaApiFactory create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new SocialMediaApiFactory(module,retrofitProvider);
  }

  public static SocialMediaApi provideSocialMediaApi(NetworkModule module, Retrofit retrofit) {
    // A null SocialMediaApi from the module becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(module.provideSocialMediaApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SocialMediaApi resolveSocialMediaApi(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    // Nothing is cached in this class, so each get() fetches a Retrofit and calls the module
    // again.
    return provideSocialMediaApi(module,retrofitProvider.get());
  }
}
