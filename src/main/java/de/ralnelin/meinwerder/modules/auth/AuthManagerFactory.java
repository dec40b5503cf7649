/*
 * Assembles a SessionInfoProvider from four collaborators: a BasicUserDataStore, a TokenStore,
 * UserSettings and a SubscriptionRepository. The factory only holds the four providers; get
 * forwards them to newInstance, which resolves each one and passes the results to the constructor
 * in the same order. No result is cached here, so any scoping is left to the providers that are
 * passed in.
 */
package de.ralnelin.meinwerder.modules.auth;

import de.ralnelin.meinwerder.di.services.BasicUserDataStore;
import de.ralnelin.meinwerder.di.services.UserSettings;
import de.ralnelin.meinwerder.modules.billing.SubscriptionRepository;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class AuthManagerFactory implements Factory<SessionInfoProvider> {
  private final Provider<BasicUserDataStore> accountRepository;
  private final Provider<TokenStore> authSession;
  private final Provider<UserSettings> userRepository;
  private final Provider<SubscriptionRepository> subscriptionManager;

  public AuthManagerFactory(Provider<BasicUserDataStore> accountRepository,
      Provider<TokenStore> authSession, Provider<UserSettings> userRepository,
      Provider<SubscriptionRepository> subscriptionManager) {
    this.accountRepository = accountRepository;
    this.authSession = authSession;
    this.userRepository = userRepository;
    this.subscriptionManager = subscriptionManager;
  }

  public static AuthManagerFactory create(Provider<BasicUserDataStore> accountRepository,
      Provider<TokenStore> authSession, Provider<UserSettings> userRepository,
      Provider<SubscriptionRepository> subscriptionManager) {
    return new AuthManagerFactory(accountRepository, authSession, userRepository, subscriptionManager);
  }

  public static SessionInfoProvider newInstance(Provider<BasicUserDataStore> accountRepository,
      Provider<TokenStore> authSession, Provider<UserSettings> userRepository,
      Provider<SubscriptionRepository> subscriptionManager) {
    // None of the four is wrapped in DoubleCheck.lazy, so all dependencies exist before
    // SessionInfoProvider is built, and a failure in any provider aborts the construction.
    return new SessionInfoProvider(accountRepository.get(), authSession.get(), userRepository.get(), subscriptionManager.get());
  }

  @Override
  public SessionInfoProvider get() {
    return newInstance(accountRepository, authSession, userRepository, subscriptionManager);
  }
}
