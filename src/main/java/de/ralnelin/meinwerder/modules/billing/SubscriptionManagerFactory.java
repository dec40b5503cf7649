package de.ralnelin.meinwerder.modules.billing;

import de.ralnelin.meinwerder.di.services.StringPreferenceStore;

/**
 * Each get() builds a SubscriptionRepository, combining the wrapped subscription API with a
 * resolved StringPreferenceStore.
 */
public final class SubscriptionManagerFactory implements e.c.b_2<SubscriptionRepository> {
  private final h.a.a_2<SubscriptionApi> subscriptionApi;
  private final h.a.a_2<StringPreferenceStore> billingRepository;

  public SubscriptionManagerFactory(h.a.a_2<SubscriptionApi> subscriptionApi,
      h.a.a_2<StringPreferenceStore> billingRepository) {
    this.subscriptionApi = subscriptionApi;
    this.billingRepository = billingRepository;
  }

  public static SubscriptionManagerFactory create(h.a.a_2<SubscriptionApi> subscriptionApi,
      h.a.a_2<StringPreferenceStore> billingRepository) {
    return new SubscriptionManagerFactory(subscriptionApi, billingRepository);
  }

  /**
   * subscriptionApi is handed on via e.c.a_2.a without resolving it; billingRepository is resolved
   * immediately.
   */
  public static SubscriptionRepository newInstance(h.a.a_2<SubscriptionApi> subscriptionApi,
      h.a.a_2<StringPreferenceStore> billingRepository) {
    return new SubscriptionRepository(e.c.a_2.a(subscriptionApi), billingRepository.get());
  }

  @Override
  public SubscriptionRepository get() {
    return newInstance(subscriptionApi, billingRepository);
  }
}
