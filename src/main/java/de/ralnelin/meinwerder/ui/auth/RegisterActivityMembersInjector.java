/*
 * Injects the AuthManager into a ChangePasswordFragment by assigning its authManager field
 * directly.
 */
package de.ralnelin.meinwerder.ui.auth;

import de.ralnelin.meinwerder.modules.auth.AuthManager;

public final class RegisterActivityMembersInjector {

    public static void injectAuthManager(ChangePasswordFragment instance, AuthManager manager) {
        instance.authManager = manager;
    }
}
