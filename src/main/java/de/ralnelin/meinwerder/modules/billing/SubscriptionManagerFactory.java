/*
 * Builds SubscriptionRepository objects from a SubscriptionApi and a StringPreferenceStore, each
 * obtained through a Dagger provider; every get call goes through newInstance and yields a new
 * repository.
 */
package de.ralnelin.meinwerder.modules.billing;

import de.ralnelin.meinwerder.di.services.StringPreferenceStore;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.DoubleCheck;

public final class SubscriptionManagerFactory implements Factory<SubscriptionRepository> {
  private final Provider<SubscriptionApi> subscriptionApi;
  private final Provider<StringPreferenceStore> billingRepository;

  public SubscriptionManagerFactory(Provider<SubscriptionApi> subscriptionApi,
      Provider<StringPreferenceStore> billingRepository) {
    this.subscriptionApi = subscriptionApi;
    this.billingRepository = billingRepository;
  }

  public static SubscriptionManagerFactory create(Provider<SubscriptionApi> subscriptionApi,
      Provider<StringPreferenceStore> billingRepository) {
    return new SubscriptionManagerFactory(subscriptionApi, billingRepository);
  }

  public static SubscriptionRepository newInstance(Provider<SubscriptionApi> subscriptionApi,
      Provider<StringPreferenceStore> billingRepository) {
    // The API is handed over as a Lazy that resolves it on first use and then returns the same
    // instance, while the preference store is resolved at once.
    return new SubscriptionRepository(DoubleCheck.lazy(subscriptionApi), billingRepository.get());
  }

  @Override
  public SubscriptionRepository get() {
    return newInstance(subscriptionApi, billingRepository);
  }
}
