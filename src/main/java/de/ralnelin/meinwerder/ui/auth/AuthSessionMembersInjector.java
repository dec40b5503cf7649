/*
 * Writes the given AuthManager into a ResetPasswordFragment's authManager field and does nothing
 * else.
 */
package de.ralnelin.meinwerder.ui.auth;

import de.ralnelin.meinwerder.modules.auth.AuthManager;

public final class AuthSessionMembersInjector {
    public static void injectAuthManager(ResetPasswordFragment instance, AuthManager authManager) {
        instance.authManager = authManager;
    }
}
