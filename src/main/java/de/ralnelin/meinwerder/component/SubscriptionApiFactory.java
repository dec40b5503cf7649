/*
 * Supplies a SubscriptionApi via NetworkModule.provideSubscriptionApi, fed with a Retrofit. get()
 * calls resolveSubscriptionApi, which fetches that Retrofit from its provider, and
 * provideSubscriptionApi turns a null result into an exception.
 */
package de.ralnelin.meinwerder.component;

import de.ralnelin.meinwerder.modules.billing.SubscriptionApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class SubscriptionApiFactory implements Factory<SubscriptionApi> {
  private final NetworkModule module;
  /**
   * Called on every get(); which Retrofit it supplies is set by the provider's binding.
   */
  private final Provider<Retrofit> retrofitProvider;

  public SubscriptionApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SubscriptionApi get() {
      return resolveSubscriptionApi(module, retrofitProvider);
  }

  public static SubscriptionApiFactory create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new SubscriptionApiFactory(module,retrofitProvider);
  }

  public static SubscriptionApi provideSubscriptionApi(NetworkModule module, Retrofit retrofit) {
    // A null SubscriptionApi from the module raises a NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideSubscriptionApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SubscriptionApi resolveSubscriptionApi(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    // Each get() draws a Retrofit and invokes the module again; nothing is reused.
    return provideSubscriptionApi(module,retrofitProvider.get());
  }
}
