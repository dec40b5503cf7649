/*
 * Supplies a StorytileApi by giving a Retrofit to NetworkModule.provideStorytileApi. get() runs
 * resolveStorytileApi, which takes a Retrofit from the provider, and provideStorytileApi returns
 * the module's result after a null check.
 */
package de.ralnelin.meinwerder.component;

import de.ralnelin.meinwerder.modules.matchcenter.StorytileApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class StorytileApiFactory implements Factory<StorytileApi> {
  private final NetworkModule module;
  /**
   * Queried once per get(); the Retrofit it yields depends on how the provider is bound.
   */
  private final Provider<Retrofit> retrofitProvider;

  public StorytileApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public StorytileApi get() {
      return resolveStorytileApi(module, retrofitProvider);
  }

  public static StorytileApiFactory create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new StorytileApiFactory(module,retrofitProvider);
  }

  public static StorytileApi provideStorytileApi(NetworkModule module, Retrofit retrofit) {
    // If the module returns null, a NullPointerException with this message is thrown instead.
    return Preconditions.checkNotNull(module.provideStorytileApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static StorytileApi resolveStorytileApi(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    // No result is kept, so each get() repeats the provider call and the module call.
    return provideStorytileApi(module,retrofitProvider.get());
  }
}
