/*
 * Assigns the auth and purchase managers directly into a LoginFragment's package-visible fields.
 * Each method is a single assignment that takes its argument as given.
 */
package de.ralnelin.meinwerder.ui.auth;

import de.ralnelin.meinwerder.modules.auth.AuthManager;
import de.ralnelin.meinwerder.modules.billing.PurchaseManager;

public final class AuthBillingMembersInjector {

    public static void injectAuthManager(LoginFragment instance, AuthManager manager) {
        instance.authManager = manager;
    }

    public static void injectBillingManager(LoginFragment instance, PurchaseManager manager) {
        instance.billingManager = manager;
    }
}
