package de.ralnelin.meinwerder.modules.auth;

import android.content.Context;
import de.ralnelin.meinwerder.analytics.AnalyticsTracker;
import de.ralnelin.meinwerder.di.services.BasicUserDataStore;

/**
 * Produces a new AuthManager on every get(), combining the SSO API with account, analytics, token
 * and context dependencies.
 */
public final class AuthServiceFactory implements e.c.b_2<AuthManager> {
  private final h.a.a_2<SsoApi> ssoApi;
  private final h.a.a_2<BasicUserDataStore> accountRepository;
  private final h.a.a_2<f.b.a.b_2> analytics;
  private final h.a.a_2<AnalyticsTracker> preferenceStore;
  private final h.a.a_2<TokenStore> authSession;
  private final h.a.a_2<Context> context;

  public AuthServiceFactory(h.a.a_2<SsoApi> ssoApi,
      h.a.a_2<BasicUserDataStore> accountRepository, h.a.a_2<f.b.a.b_2> analytics,
      h.a.a_2<AnalyticsTracker> preferenceStore, h.a.a_2<TokenStore> authSession,
      h.a.a_2<Context> context) {
    this.ssoApi = ssoApi;
    this.accountRepository = accountRepository;
    this.analytics = analytics;
    this.preferenceStore = preferenceStore;
    this.authSession = authSession;
    this.context = context;
  }

  public static AuthServiceFactory create(h.a.a_2<SsoApi> ssoApi,
      h.a.a_2<BasicUserDataStore> accountRepository, h.a.a_2<f.b.a.b_2> analytics,
      h.a.a_2<AnalyticsTracker> preferenceStore, h.a.a_2<TokenStore> authSession,
      h.a.a_2<Context> context) {
    return new AuthServiceFactory(ssoApi, accountRepository, analytics, preferenceStore, authSession, context);
  }

  public static AuthManager newInstance(h.a.a_2<SsoApi> ssoApi,
      h.a.a_2<BasicUserDataStore> accountRepository, h.a.a_2<f.b.a.b_2> analytics,
      h.a.a_2<AnalyticsTracker> preferenceStore, h.a.a_2<TokenStore> authSession,
      h.a.a_2<Context> context) {
    // Only ssoApi is handed over wrapped by e.c.a_2.a; the other five providers are resolved here,
    // in parameter order, and the order must match the AuthManager constructor.
    return new AuthManager(e.c.a_2.a(ssoApi), accountRepository.get(), analytics.get(),
        preferenceStore.get(), authSession.get(), context.get());
  }

  @Override
  public AuthManager get() {
    return newInstance(ssoApi, accountRepository, analytics, preferenceStore, authSession, context);
  }
}
