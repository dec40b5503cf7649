/*
 * Creates PurchaseManager from seven providers covering the billing connection, subscription API,
 * auth client, token store, RxBus, session info and subscription repository. The constructor and
 * create only keep the providers; get hands them to the static newInstance, which resolves them
 * and returns a new PurchaseManager on every call. SubscriptionApi is the one dependency passed
 * lazily.
 */
package de.ralnelin.meinwerder.modules.billing;

import de.ralnelin.meinwerder.modules.auth.AuthManager;
import de.ralnelin.meinwerder.modules.auth.SessionInfoProvider;
import de.ralnelin.meinwerder.modules.auth.TokenStore;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.DoubleCheck;

public final class BillingServiceFactory implements Factory<PurchaseManager> {
  private final Provider<BillingRepository> billingConnection;
  private final Provider<SubscriptionApi> subscriptionApi;
  /**
   * authClient supplies the AuthManager while authManager, declared below, supplies
   * SessionInfoProvider; both are passed on, in that order.
   */
  private final Provider<AuthManager> authClient;
  private final Provider<TokenStore> authSession;
  private final Provider<app.util.RxBus> analytics;
  private final Provider<SessionInfoProvider> authManager;
  private final Provider<SubscriptionRepository> subscriptionManager;

  public BillingServiceFactory(Provider<BillingRepository> billingConnection,
      Provider<SubscriptionApi> subscriptionApi, Provider<AuthManager> authClient,
      Provider<TokenStore> authSession, Provider<app.util.RxBus> analytics,
      Provider<SessionInfoProvider> authManager, Provider<SubscriptionRepository> subscriptionManager) {
    this.billingConnection = billingConnection;
    this.subscriptionApi = subscriptionApi;
    this.authClient = authClient;
    this.authSession = authSession;
    this.analytics = analytics;
    this.authManager = authManager;
    this.subscriptionManager = subscriptionManager;
  }

  public static BillingServiceFactory create(Provider<BillingRepository> billingConnection,
      Provider<SubscriptionApi> subscriptionApi, Provider<AuthManager> authClient,
      Provider<TokenStore> authSession, Provider<app.util.RxBus> analytics,
      Provider<SessionInfoProvider> authManager, Provider<SubscriptionRepository> subscriptionManager) {
    return new BillingServiceFactory(billingConnection, subscriptionApi, authClient, authSession, analytics, authManager, subscriptionManager);
  }

  public static PurchaseManager newInstance(Provider<BillingRepository> billingConnection,
      Provider<SubscriptionApi> subscriptionApi, Provider<AuthManager> authClient,
      Provider<TokenStore> authSession, Provider<app.util.RxBus> analytics,
      Provider<SessionInfoProvider> authManager, Provider<SubscriptionRepository> subscriptionManager) {
    // Arguments follow the PurchaseManager constructor order; six get calls run left to right
    // before construction, while DoubleCheck.lazy(subscriptionApi) defers the API until the Lazy
    // is first read and then keeps that one instance.
    return new PurchaseManager(billingConnection.get(), DoubleCheck.lazy(subscriptionApi),
        authClient.get(), authSession.get(), analytics.get(), authManager.get(), subscriptionManager.get());
  }

  @Override
  public PurchaseManager get() {
    return newInstance(billingConnection, subscriptionApi, authClient, authSession, analytics, authManager, subscriptionManager);
  }
}
