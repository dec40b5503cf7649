package de.ralnelin.meinwerder.ui.settings

import de.weserkurier.meinwerder.R

/**
 * The entries of the settings menu, each with its label and icon.
 */
enum class SettingsItem2(val labelRes: Int, val iconRes: Int) {
    /**
     * All five entries share one icon, so only labelRes tells them apart on screen.
     */
    ACCOUNT(R.string.settings_menu_account, R.drawable.ic_settings_item),
    PUSH(R.string.settings_menu_push, R.drawable.ic_settings_item),
    FILTERS(R.string.settings_menu_filters, R.drawable.ic_settings_item),
    SUBSCRIPTIONS(R.string.settings_menu_subscriptions, R.drawable.ic_settings_item),
    DEBUG(R.string.settings_menu_debug, R.drawable.ic_settings_item)
}
