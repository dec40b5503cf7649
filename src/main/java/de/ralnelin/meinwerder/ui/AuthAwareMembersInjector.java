/*
 * Stores the given AuthManager in a FirstTimeLoginFragment's authManager field as passed, with no
 * checks, replacing any earlier value.
 */
package de.ralnelin.meinwerder.ui;

import dagger.MembersInjector;
import de.ralnelin.meinwerder.modules.auth.AuthManager;

public abstract class AuthAwareMembersInjector implements MembersInjector<FirstTimeLoginFragment> {
    public static void injectAuth(FirstTimeLoginFragment firstTimeLoginFragment, AuthManager auth) {
        firstTimeLoginFragment.authManager = auth;
    }
}
