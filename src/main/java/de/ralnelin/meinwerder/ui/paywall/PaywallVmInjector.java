/*
 * Static helper that stores the given PurchaseManager in a PaywallVm's billingMgr field.
 */
package de.ralnelin.meinwerder.ui.paywall;

import de.ralnelin.meinwerder.modules.billing.PurchaseManager;

public final class PaywallVmInjector {
  public static void injectBillingManager(PaywallVm instance, PurchaseManager billingManager) {
    instance.billingMgr = billingManager;
  }
}
