/*
 * Turns a list of settings models and a SettingsMode into the flat item list that the settings
 * screen shows. The list starts with an optional header chosen by mode, then has one item per
 * model in input order, then ends with an optional empty item. getNewsSettings reads the user news
 * settings back out of the slider items.
 */
package de.ralnelin.meinwerder.ui.settings

import de.ralnelin.meinwerder.di.settings.NewsSettings
import de.ralnelin.meinwerder.di.settings.OptOutSettings
import de.ralnelin.meinwerder.di.settings.SettingsMode
import de.ralnelin.meinwerder.di.settings.SettingsModeMarker
import de.ralnelin.meinwerder.di.settings.SubscriptionsSettings
import de.ralnelin.meinwerder.modules.db.DbModels
import de.weserkurier.meinwerder.R

data class SettingsListDTO(
    val settingsListItems: List<SettingsItem>
) {
  /**
   * Only SliderItem entries contribute, in list order; headers and the other item kinds are
   * skipped.
   */
  fun getNewsSettings(): List<DbModels.NewsSettings> =
      settingsListItems
          .filterIsInstance<SettingsItem.SliderItem>()
          .map { it.model.userNewsSettings }

  companion object {
    fun createSettingsList(
        data: List<SettingsModeMarker>,
        type: SettingsMode
    ): SettingsListDTO {

      val settingsListItems = mutableListOf<SettingsItem>()
          .apply {
            when (type) {
              SettingsMode.FULL, SettingsMode.FILTERS -> add(SettingsItem.HeaderItem(R.string.settings_header_text))
              SettingsMode.SUBSCRIPTIONS -> {
                // An empty data list gives the no_subscriptions header; any entries give
                // active_subscriptions.
                val headerText = if (data.isEmpty()) R.string.no_subscriptions else R.string.active_subscriptions
                add(SettingsItem.HeaderItem(headerText))
              }
              else -> {
                //No header
              }
            }
          }
          .also {
            // The index counts every model, not only NewsSettings. With three news models, index 0
            // has separatorTop=false, and index 2 has separatorTop=true and spacingBottom=true. A
            // single model gets false and true. An unsupported type throws, so no list is built.
            data
                .mapIndexed { index, settings ->
                  when (settings) {
                    is NewsSettings -> SettingsItem.SliderItem(settings, separatorTop = index > 0, spacingBottom = index == data.lastIndex)
                    is OptOutSettings -> SettingsItem.OptOutItem(settings)
                    is SubscriptionsSettings -> SettingsItem.SubscriptionItem(settings)
                    else -> throw IllegalArgumentException("Unsupported settings model: $settings")
                  }
                }
                .forEach { item -> it.add(item) }
          }
          .also {
            when (type) {
              // For SUBSCRIPTIONS, EmptyItem is appended even when data is not empty. The ?.run
              // adds it only when it is non-null.
              SettingsMode.SUBSCRIPTIONS -> SettingsItem.EmptyItem
              else -> null
            }
                ?.run(it::add)
          }

      return SettingsListDTO(settingsListItems)
    }
  }
}
