/*
 * Builds a SubscriptionTokenRefresher from a SubscriptionApi and UserSettings supplied by Dagger
 * providers; get goes through the static newInstance and returns a new refresher per call.
 */
package de.ralnelin.meinwerder.modules.auth.refresh;

import de.ralnelin.meinwerder.di.services.UserSettings;
import de.ralnelin.meinwerder.modules.billing.SubscriptionApi;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.DoubleCheck;

public final class SubscriptionRepositoryFactory implements Factory<SubscriptionTokenRefresher> {
  private final Provider<SubscriptionApi> subscriptionApi;
  private final Provider<UserSettings> userRepository;

  public SubscriptionRepositoryFactory(Provider<SubscriptionApi> subscriptionApi,
      Provider<UserSettings> userRepository) {
    this.subscriptionApi = subscriptionApi;
    this.userRepository = userRepository;
  }

  public static SubscriptionRepositoryFactory create(Provider<SubscriptionApi> subscriptionApi,
      Provider<UserSettings> userRepository) {
    return new SubscriptionRepositoryFactory(subscriptionApi, userRepository);
  }

  public static SubscriptionTokenRefresher newInstance(Provider<SubscriptionApi> subscriptionApi,
      Provider<UserSettings> userRepository) {
    // The API is wrapped so it is first resolved on demand and then cached inside the Lazy,
    // whereas UserSettings is fetched right away and must be obtainable at the moment the
    // refresher is built.
    return new SubscriptionTokenRefresher(DoubleCheck.lazy(subscriptionApi), userRepository.get());
  }

  @Override
  public SubscriptionTokenRefresher get() {
    return newInstance(subscriptionApi, userRepository);
  }
}
