/*
 * Four settings modes; declaration order fixes each constant's ordinal value.
 */
package de.ralnelin.meinwerder.di.settings;

public enum SettingsMode {
    FULL, FILTERS, PUSH_NOTIFICATIONS, SUBSCRIPTIONS
}
