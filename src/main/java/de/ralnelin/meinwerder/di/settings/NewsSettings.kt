/*
 * Pairs an API news category with its stored user settings row, as a settings entry.
 */
package de.ralnelin.meinwerder.di.settings

import de.ralnelin.meinwerder.modules.db.DbModels
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterApi

data class NewsSettings(
    val apiModel: NewsCenterApi.Category,
    val userNewsSettings: DbModels.NewsSettings
) : SettingsModeMarker
