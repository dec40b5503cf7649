/*
 * Keeps push registration in step with two user settings: isAnalyticsEnabled gates any
 * registration, and isNotificationsEnabled decides whether the goal tag is sent.
 */
package de.ralnelin.meinwerder.modules.push

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import de.ralnelin.meinwerder.di.services.UserSettings
import de.ralnelin.meinwerder.di.storage.ActivePeriodChecker
import app.common.util.logd

class PushRegistrationManager
(private val context: Context, private val userSettings: UserSettings, private var checkIfAppActivePeriodIsOverUC : ActivePeriodChecker) {

    // Example: with notifications on, the result is the single tag goal. With them off, it is an
    // empty list, and the service then registers without tags.
    private fun buildTags(): List<String> {
        val azureTags = mutableListOf<String>()
        if (userSettings.isNotificationsEnabled) {
            azureTags.add("goal")
        }
        return azureTags
    }

    // Each setter saves its flag, stops any running registration service and starts a fresh one.
    // The fresh start does nothing when isAnalyticsEnabled is off.
    fun setPushEnabled(enabled:Boolean){
        userSettings.isAnalyticsEnabled = enabled
        AzureRegistrationIntentService.stopRegistration(context)
        startAzureService()
    }

    val isPushEnabled: Boolean
        get() = userSettings.isAnalyticsEnabled && userSettings.isNotificationsEnabled

    fun startAzureService() {
        if(checkIfAppActivePeriodIsOverUC.hasExpired()) {
            logd("Application is disabled! Skipping startAzureService")
            return
        }
        if (userSettings.isAnalyticsEnabled) {
            FirebaseMessaging.getInstance().subscribeToTopic("all")
            AzureRegistrationIntentService.startRegistration(context, buildTags())
        }
    }

    fun updateNotificationsEnabled(enabled:Boolean) {
        userSettings.isNotificationsEnabled = enabled
        // Turning notifications on also turns on isAnalyticsEnabled, because without it
        // startAzureService would not register.
        if(enabled) userSettings.isAnalyticsEnabled = true
        AzureRegistrationIntentService.stopRegistration(context)
        startAzureService()
    }
}
