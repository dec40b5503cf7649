/*
 * One opt-out entry of a given kind, carrying enabled and available flags.
 */
package de.ralnelin.meinwerder.di.settings

data class OptOutSettings(
    val type: OptOutType,
    val isEnabled: Boolean,
    val isAvailable: Boolean
) : SettingsModeMarker {

    enum class OptOutType {
        ALL,
        GOALS
    }
}
