/*
 * Closed set of quartet settings, either a boolean flag or a RoomConfig difficulty.
 */
package de.ralnelin.meinwerder.modules.quartet

sealed interface QuartetSettings {
    class FlagSetting(
        flag: Boolean,
    ) : QuartetSettings

    class DifficultySetting(
        val difficulty: RoomConfig.Difficulty,
    ) : QuartetSettings
}
