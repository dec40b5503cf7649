/*
 * Holds the debug screen's edited values and the callback that applies them.
 */
package de.ralnelin.meinwerder.ui.settings

data class DebugSettingsModel(
    var baseUrl: String,
    var storytile: Boolean,
    var sso: Boolean,
    val onApplyAndRestart: (DebugSettingsModel) -> Unit
)
