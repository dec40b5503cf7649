/*
 * Produces AuthManager instances for Dagger from six providers: SsoApi, BasicUserDataStore,
 * app.util.RxBus, AnalyticsTracker, TokenStore and an Android Context. get and the static
 * newInstance share one path, so calling either returns a new AuthManager each time. Only SsoApi
 * is handed over lazily; the other five are resolved as the manager is built.
 */
package de.ralnelin.meinwerder.modules.auth;

import android.content.Context;
import de.ralnelin.meinwerder.analytics.AnalyticsTracker;
import de.ralnelin.meinwerder.di.services.BasicUserDataStore;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.DoubleCheck;

public final class AuthServiceFactory implements Factory<AuthManager> {
  private final Provider<SsoApi> ssoApi;
  private final Provider<BasicUserDataStore> accountRepository;
  private final Provider<app.util.RxBus> analytics;
  private final Provider<AnalyticsTracker> preferenceStore;
  private final Provider<TokenStore> authSession;
  /**
   * Context is fetched through a provider like the rest, so the factory holds only the means to
   * obtain a context, not a context itself.
   */
  private final Provider<Context> context;

  public AuthServiceFactory(Provider<SsoApi> ssoApi,
      Provider<BasicUserDataStore> accountRepository, Provider<app.util.RxBus> analytics,
      Provider<AnalyticsTracker> preferenceStore, Provider<TokenStore> authSession,
      Provider<Context> context) {
    this.ssoApi = ssoApi;
    this.accountRepository = accountRepository;
    this.analytics = analytics;
    this.preferenceStore = preferenceStore;
    this.authSession = authSession;
    this.context = context;
  }

  public static AuthServiceFactory create(Provider<SsoApi> ssoApi,
      Provider<BasicUserDataStore> accountRepository, Provider<app.util.RxBus> analytics,
      Provider<AnalyticsTracker> preferenceStore, Provider<TokenStore> authSession,
      Provider<Context> context) {
    return new AuthServiceFactory(ssoApi, accountRepository, analytics, preferenceStore, authSession, context);
  }

  public static AuthManager newInstance(Provider<SsoApi> ssoApi,
      Provider<BasicUserDataStore> accountRepository, Provider<app.util.RxBus> analytics,
      Provider<AnalyticsTracker> preferenceStore, Provider<TokenStore> authSession,
      Provider<Context> context) {
    // Wrapping ssoApi in DoubleCheck.lazy lets AuthManager be constructed before any SsoApi
    // exists; the first Lazy.get call resolves it and later calls return that same object.
    return new AuthManager(DoubleCheck.lazy(ssoApi), accountRepository.get(), analytics.get(),
        preferenceStore.get(), authSession.get(), context.get());
  }

  @Override
  public AuthManager get() {
    return newInstance(ssoApi, accountRepository, analytics, preferenceStore, authSession, context);
  }
}
