package de.ralnelin.meinwerder.modules.billing;

import de.ralnelin.meinwerder.modules.auth.AuthManager;
import de.ralnelin.meinwerder.modules.auth.SessionInfoProvider;
import de.ralnelin.meinwerder.modules.auth.TokenStore;

/**
 * Produces a new PurchaseManager on every get() from seven dependencies.
 */
public final class BillingServiceFactory implements e.c.b_2<PurchaseManager> {
  private final h.a.a_2<BillingRepository> billingConnection;
  private final h.a.a_2<SubscriptionApi> subscriptionApi;
  private final h.a.a_2<AuthManager> authClient;
  private final h.a.a_2<TokenStore> authSession;
  private final h.a.a_2<f.b.a.b_2> analytics;
  private final h.a.a_2<SessionInfoProvider> authManager;
  private final h.a.a_2<SubscriptionRepository> subscriptionManager;

  public BillingServiceFactory(h.a.a_2<BillingRepository> billingConnection,
      h.a.a_2<SubscriptionApi> subscriptionApi, h.a.a_2<AuthManager> authClient,
      h.a.a_2<TokenStore> authSession, h.a.a_2<f.b.a.b_2> analytics,
      h.a.a_2<SessionInfoProvider> authManager, h.a.a_2<SubscriptionRepository> subscriptionManager) {
    this.billingConnection = billingConnection;
    this.subscriptionApi = subscriptionApi;
    this.authClient = authClient;
    this.authSession = authSession;
    this.analytics = analytics;
    this.authManager = authManager;
    this.subscriptionManager = subscriptionManager;
  }

  public static BillingServiceFactory create(h.a.a_2<BillingRepository> billingConnection,
      h.a.a_2<SubscriptionApi> subscriptionApi, h.a.a_2<AuthManager> authClient,
      h.a.a_2<TokenStore> authSession, h.a.a_2<f.b.a.b_2> analytics,
      h.a.a_2<SessionInfoProvider> authManager, h.a.a_2<SubscriptionRepository> subscriptionManager) {
    return new BillingServiceFactory(billingConnection, subscriptionApi, authClient, authSession, analytics, authManager, subscriptionManager);
  }

  public static PurchaseManager newInstance(h.a.a_2<BillingRepository> billingConnection,
      h.a.a_2<SubscriptionApi> subscriptionApi, h.a.a_2<AuthManager> authClient,
      h.a.a_2<TokenStore> authSession, h.a.a_2<f.b.a.b_2> analytics,
      h.a.a_2<SessionInfoProvider> authManager, h.a.a_2<SubscriptionRepository> subscriptionManager) {
    // Only subscriptionApi is passed wrapped by e.c.a_2.a; the other six providers are resolved
    // here in parameter order, which must match the PurchaseManager constructor exactly.
    return new PurchaseManager(billingConnection.get(), e.c.a_2.a(subscriptionApi),
        authClient.get(), authSession.get(), analytics.get(), authManager.get(), subscriptionManager.get());
  }

  @Override
  public PurchaseManager get() {
    return newInstance(billingConnection, subscriptionApi, authClient, authSession, analytics, authManager, subscriptionManager);
  }
}
