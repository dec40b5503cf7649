/*
 * Assigns the AuthManager and PurchaseManager into a RegisterFragment's authManager and
 * billingManager fields. The two methods touch different fields, so the order of calls does not
 * matter.
 */
package de.ralnelin.meinwerder.ui.auth;

import de.ralnelin.meinwerder.modules.auth.AuthManager;
import de.ralnelin.meinwerder.modules.billing.PurchaseManager;

public final class PurchaseAuthMembersInjector {
    public static void injectAuthManager(RegisterFragment instance, AuthManager authManager) {
        instance.authManager = authManager;
    }

    public static void injectBillingManager(RegisterFragment instance, PurchaseManager billingManager) {
        instance.billingManager = billingManager;
    }
}
