/*
 * Injects the AuthManager into an AccountSettingsFragment by assigning its authManager field
 * directly.
 */
package de.ralnelin.meinwerder.ui.auth;

import de.ralnelin.meinwerder.modules.auth.AuthManager;

public final class LoginActivityMembersInjector {

    public static void injectAuthManager(AccountSettingsFragment instance, AuthManager manager) {
        instance.authManager = manager;
    }
}
