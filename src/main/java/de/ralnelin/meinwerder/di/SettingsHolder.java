/*
 * Single shared instance created at class load; the private constructor blocks any other.
 */
package de.ralnelin.meinwerder.di;

public final class SettingsHolder {

    public static final SettingsHolder INSTANCE = new SettingsHolder();
    private SettingsHolder() {}
}
