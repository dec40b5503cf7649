/*
 * Declares SettingsModeMarker, an empty interface with no members to implement.
 */
package de.ralnelin.meinwerder.di.settings;

public interface SettingsModeMarker {
}
