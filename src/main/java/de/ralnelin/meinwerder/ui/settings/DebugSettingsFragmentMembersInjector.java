package de.ralnelin.meinwerder.ui.settings;

import de.ralnelin.meinwerder.config.SharedPreferencesConfig;

/**
 * Assigns the settings the debug screen edits; no validation.
 */
public final class DebugSettingsFragmentMembersInjector {

    /**
     * The SharedPreferencesConfig passed as deviceInfo is stored in the field debugFields.
     */
    public static void injectDeviceInfo(DebugSettingsFragment instance, SharedPreferencesConfig deviceInfo) {
        instance.debugFields = deviceInfo;
    }
}
