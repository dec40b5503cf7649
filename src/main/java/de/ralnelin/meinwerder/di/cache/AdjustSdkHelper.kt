/*
 * Starts the Adjust SDK in production mode with the app token and enables it only while the user's
 * analytics setting is on. init applies the setting once; each event applies it again before
 * tracking, so a setting changed since init takes effect at the next event.
 */
package de.ralnelin.meinwerder.di.cache

import android.app.Application
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import de.ralnelin.meinwerder.di.services.UserSettings

/**
 * Attribution tracking through the Adjust SDK, switched by the user's analytics setting.
 */
class AdjustSdkHelper(private val userSettings: UserSettings,
                      private val application: Application) {

    fun init() {
        Adjust.onCreate(AdjustConfig(application, APP_TOKEN, AdjustConfig.ENVIRONMENT_PRODUCTION))
        Adjust.setEnabled(userSettings.isAnalyticsEnabled)
    }

    fun setPushToken(token: String) {
        Adjust.setPushToken(token, application)
    }

    fun trackPurchaseStart() {
        track(EVENT_PURCHASE_START)
    }

    fun trackPaywall() {
        track(EVENT_PAYWALL)
    }

    private fun track(token: String) {
        // The setting is read at each event, so switching analytics off after init stops later
        // events.
        Adjust.setEnabled(userSettings.isAnalyticsEnabled)
        Adjust.trackEvent(AdjustEvent(token))
    }

    companion object {
        private const val APP_TOKEN = "meinwerder"
        private const val EVENT_PURCHASE_START = "purchase_start"
        private const val EVENT_PAYWALL = "paywall"
    }
}
