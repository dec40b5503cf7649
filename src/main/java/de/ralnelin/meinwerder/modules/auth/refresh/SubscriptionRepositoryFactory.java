package de.ralnelin.meinwerder.modules.auth.refresh;

import de.ralnelin.meinwerder.di.services.UserSettings;
import de.ralnelin.meinwerder.modules.billing.SubscriptionApi;

/**
 * Builds a SubscriptionTokenRefresher per get(), with the subscription API wrapped and user
 * settings resolved right away.
 */
public final class SubscriptionRepositoryFactory implements e.c.b_2<SubscriptionTokenRefresher> {
  private final h.a.a_2<SubscriptionApi> subscriptionApi;
  private final h.a.a_2<UserSettings> userRepository;

  public SubscriptionRepositoryFactory(h.a.a_2<SubscriptionApi> subscriptionApi,
      h.a.a_2<UserSettings> userRepository) {
    this.subscriptionApi = subscriptionApi;
    this.userRepository = userRepository;
  }

  public static SubscriptionRepositoryFactory create(h.a.a_2<SubscriptionApi> subscriptionApi,
      h.a.a_2<UserSettings> userRepository) {
    return new SubscriptionRepositoryFactory(subscriptionApi, userRepository);
  }

  public static SubscriptionTokenRefresher newInstance(h.a.a_2<SubscriptionApi> subscriptionApi,
      h.a.a_2<UserSettings> userRepository) {
    // subscriptionApi stays wrapped by e.c.a_2.a, while userRepository is fetched now.
    return new SubscriptionTokenRefresher(e.c.a_2.a(subscriptionApi), userRepository.get());
  }

  @Override
  public SubscriptionTokenRefresher get() {
    return newInstance(subscriptionApi, userRepository);
  }
}
