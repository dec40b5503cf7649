/*
 * Static setters for the three dependencies of SettingsTopFragment, each one overwriting a single
 * field with the object it is given. The calls are independent, so their order does not matter.
 */
package de.ralnelin.meinwerder.ui.settings;

import app.util.RxBus;
import de.ralnelin.meinwerder.di.services.BasicUserDataStore;
import de.ralnelin.meinwerder.modules.auth.AuthManager;

/**
 * Each setter writes one field of SettingsTopFragment; injectApplication hands it the event bus.
 */
public final class SettingsTopFragmentMembersInjector {

    public static void injectAuthService(SettingsTopFragment instance, AuthManager authManager) {
        instance.authManager = authManager;
    }

    /**
     * The BasicUserDataStore is stored in the field named authPrefs.
     */
    public static void injectBasicUserDataStore(SettingsTopFragment instance, BasicUserDataStore authPrefs) {
        instance.authPrefs = authPrefs;
    }

    public static void injectApplication(SettingsTopFragment instance, RxBus eventBus) {
        instance.eventBus = eventBus;
    }
}
