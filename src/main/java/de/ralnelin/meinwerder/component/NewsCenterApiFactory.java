/*
 * Dagger Factory producing a NewsCenterApi. On each get() it feeds a Retrofit from its provider
 * into NetworkModule.provideNewsCenterApi and rejects a null result.
 */
package de.ralnelin.meinwerder.component;

import de.ralnelin.meinwerder.modules.newscenter.NewsCenterApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NewsCenterApiFactory implements Factory<NewsCenterApi> {
  private final NetworkModule networkModule;

  /**
   * Read once per get(); the factory itself stores neither the Retrofit nor the NewsCenterApi it
   * returns, so any reuse must come from the provider or the module.
   */
  private final Provider<Retrofit> retrofitProvider;

  public NewsCenterApiFactory(NetworkModule networkModule, Provider<Retrofit> retrofitProvider) {
    this.networkModule = networkModule;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public NewsCenterApi get() {
    return provideNewsCenterApiFromProvider(networkModule, retrofitProvider);
  }

  public static NewsCenterApiFactory create(NetworkModule networkModule,
      Provider<Retrofit> retrofitProvider) {
    return new NewsCenterApiFactory(networkModule, retrofitProvider);
  }

  /**
   * A null from provideNewsCenterApi throws NullPointerException.
   */
  public static NewsCenterApi provideNewsCenterApi(NetworkModule networkModule, Retrofit retrofit) {
    return Preconditions.checkNotNull(networkModule.provideNewsCenterApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NewsCenterApi provideNewsCenterApiFromProvider(NetworkModule networkModule,
      Provider<Retrofit> retrofitProvider) {
    return provideNewsCenterApi(networkModule, retrofitProvider.get());
  }
}
