/*
 * Builds the row models for a settings list: an empty row, a header, a news-category slider, a
 * push opt-out toggle and a subscription row. The slider maps a stored step count onto a 0..100
 * seek bar and snaps dragged progress to the nearest step. It writes that step back into the user
 * settings and publishes the label and colour through observable fields for data binding. The
 * other rows derive their text and colours from their settings model.
 */
package de.ralnelin.meinwerder.ui.settings

import android.databinding.ObservableInt
import android.graphics.Color
import android.widget.SeekBar

import de.weserkurier.meinwerder.R
import de.ralnelin.meinwerder.di.settings.NewsSettings
import de.ralnelin.meinwerder.di.settings.OptOutSettings
import de.ralnelin.meinwerder.di.settings.SubscriptionsSettings

import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

sealed interface SettingsItem {

    object EmptyItem : SettingsItem

    data class HeaderItem(val textRes: Int) : SettingsItem

    data class SliderItem(
        val model : NewsSettings,
        val separatorTop : Boolean,
        val spacingBottom : Boolean
    ) : SettingsItem {

        private val maxValue : Int get() = model.apiModel.customization_max_value

        /**
         * Integer division: a maxValue of 3 gives a stepSize of 33, so the top step sits at 99,
         * not 100.
         */
        private val stepSize = PERCENT_MAX / maxValue

        private val position : Int get() = model.userNewsSettings.value * stepSize

        val categoryName : String
            get() = model.apiModel.name

        val categoryColor : Int get() = Color.parseColor(model.apiModel.color)

        val percentMax = PERCENT_MAX

        val percentLabel = ObservableInt()

        val progressValue = ObservableInt()

        private val colorRes = ObservableInt()

        val colorValue : ObservableInt get() = colorRes

        val seekListener: SeekBar.OnSeekBarChangeListener = object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                applyProgress(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Snaps the thumb to the stored step. notifyChange is needed because set does not
                // notify when the value is unchanged.
                progressValue.set(position)
                progressValue.notifyChange()
            }
        }

        private fun applyProgress(progress: Int) {
            // Rounds to the nearest step. With stepSize 33, progress 50 gives (50 + 16) / 33 = 2,
            // which presetSteps labels 70. With a maxValue of 4, step 2 is labelled 100 * 2 / 4 =
            // 50.
            val position = (progress + stepSize / 2) / stepSize
            model.userNewsSettings.value = position
            percentLabel.set(presetSteps[maxValue]?.getOrNull(position) ?: ((100.0f * position / maxValue).toInt()))
            colorRes.set(if (position == maxValue) R.color.colorPrimary else R.color.lightgrey)
        }

        companion object {

            // Additional percent values for some category `maxValue`s
            private val presetSteps = mapOf(
                3 to listOf(0, 30, 70, 100)
            )
        }

        init {
            // stepSize is already set here because initializers run in declaration order. position
            // is a multiple of stepSize, so rounding returns the stored step.
            applyProgress(position)
            progressValue.set(position)
        }
    }

    data class OptOutItem(val model : OptOutSettings) : SettingsItem {

        val colorRes = if (model.isAvailable) R.color.darkgrey else R.color.lightgrey

        val textRes = when(model.type) {
            OptOutSettings.OptOutType.ALL -> R.string.settings_push_optout
            OptOutSettings.OptOutType.GOALS -> R.string.settings_push_goals_optout
        }

        val isToggleOn get() = model.isEnabled

        val isHighlighted get() = model.isAvailable

    }

    data class SubscriptionItem(val model : SubscriptionsSettings) : SettingsItem {

        /**
         * Null when validUntil is null; otherwise formatted in the device's default time zone.
         */
        val formattedDate = model.validUntil?.let { dateFormatter.format(it) }

        private companion object {
            val dateFormatter = DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm").withZone(ZoneId.systemDefault())
        }
    }
}

private const val PERCENT_MAX = 100
