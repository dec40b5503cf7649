package de.ralnelin.meinwerder.modules.auth;

import de.ralnelin.meinwerder.di.services.BasicUserDataStore;
import de.ralnelin.meinwerder.di.services.UserSettings;
import de.ralnelin.meinwerder.modules.billing.SubscriptionRepository;

/**
 * Produces a new SessionInfoProvider on every get() from four resolved dependencies.
 */
public final class AuthManagerFactory implements e.c.b_2<SessionInfoProvider> {
  private final h.a.a_2<BasicUserDataStore> accountRepository;
  private final h.a.a_2<TokenStore> authSession;
  private final h.a.a_2<UserSettings> userRepository;
  private final h.a.a_2<SubscriptionRepository> subscriptionManager;

  public AuthManagerFactory(h.a.a_2<BasicUserDataStore> accountRepository,
      h.a.a_2<TokenStore> authSession, h.a.a_2<UserSettings> userRepository,
      h.a.a_2<SubscriptionRepository> subscriptionManager) {
    this.accountRepository = accountRepository;
    this.authSession = authSession;
    this.userRepository = userRepository;
    this.subscriptionManager = subscriptionManager;
  }

  public static AuthManagerFactory create(h.a.a_2<BasicUserDataStore> accountRepository,
      h.a.a_2<TokenStore> authSession, h.a.a_2<UserSettings> userRepository,
      h.a.a_2<SubscriptionRepository> subscriptionManager) {
    return new AuthManagerFactory(accountRepository, authSession, userRepository, subscriptionManager);
  }

  /**
   * All four providers are resolved immediately; their order must follow the SessionInfoProvider
   * constructor: account data, token store, user settings, then subscriptions.
   */
  public static SessionInfoProvider newInstance(h.a.a_2<BasicUserDataStore> accountRepository,
      h.a.a_2<TokenStore> authSession, h.a.a_2<UserSettings> userRepository,
      h.a.a_2<SubscriptionRepository> subscriptionManager) {
    return new SessionInfoProvider(accountRepository.get(), authSession.get(), userRepository.get(), subscriptionManager.get());
  }

  @Override
  public SessionInfoProvider get() {
    return newInstance(accountRepository, authSession, userRepository, subscriptionManager);
  }
}
