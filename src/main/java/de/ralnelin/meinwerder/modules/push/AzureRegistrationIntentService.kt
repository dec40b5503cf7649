/*
 * Registers this device's FCM token with an Azure Notification Hub on a background worker and
 * caches the result. Callers use startRegistration, which packs the tag list into the intent.
 * onHandleIntent reads the tags back, fetches the current token and skips the hub when a cached
 * registration exists for that same token. The registration id and token are kept in
 * SharedPreferences under two keys, and the injection in onCreate must finish before any intent is
 * handled.
 */
package de.ralnelin.meinwerder.modules.push

import android.app.IntentService
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.google.firebase.iid.FirebaseInstanceId
import com.microsoft.windowsazure.messaging.NotificationHub
import com.microsoft.windowsazure.messaging.Registration
import de.ralnelin.meinwerder.base.ComponentFactory
import de.ralnelin.meinwerder.config.AppConfig
import de.ralnelin.meinwerder.di.storage.ActivePeriodChecker
import javax.inject.Inject
import app.common.util.logd
import app.common.util.loge
import app.common.util.logw
import app.common.util.withExtras

class AzureRegistrationIntentService
    : IntentService("AzureRegistrationIntentService") {

    companion object {
        /**
         * Tags travel as the AZURE_TAGS_EXTRA extra, and onHandleIntent reads them back from the
         * same key, so both names must match.
         */
        fun startRegistration(context: Context, tags: List<String>): ComponentName? {
            val tagIntent = Intent(context, AzureRegistrationIntentService::class.java)
            tagIntent.withExtras("AZURE_TAGS_EXTRA" to tags)
            return context.startService(tagIntent)
        }

        /**
         * Returns true only if a running instance was asked to stop.
         */
        fun stopRegistration(context: Context): Boolean {
            return context.stopService(Intent(context, AzureRegistrationIntentService::class.java))
        }

    }

    private val registrationIdPrefKey = "REGISTRATION_ID_PREF"
    private val fcmTokenPrefKey = "FCM_TOKEN_PREF"
    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var checkIfAppActivePeriodIsOverUC : ActivePeriodChecker

    override fun onCreate() {
        super.onCreate()
        (applicationContext as ComponentFactory).getComponent().inject(this)
    }

    override fun onHandleIntent(intent: Intent?) {
        if(checkIfAppActivePeriodIsOverUC.hasExpired()) {
            logw("Application is disabled! Skipping onHandleIntent")
            return
        }
        // A missing or wrongly typed extra yields null, which leads to a registration without tags
        // below.
        val tags = intent?.extras?.get("AZURE_TAGS_EXTRA") as? List<String>


        val instanceId = FirebaseInstanceId.getInstance()
        val fcmToken = instanceId.token


        val registrationId: String? = sharedPreferences.getString(registrationIdPrefKey, null)
        try {

            // The stored token defaults to an empty string, so with nothing stored the comparison
            // fails and registration goes ahead. Tags are not part of this check.
            if (registrationId != null && sharedPreferences.getString(fcmTokenPrefKey, "") == fcmToken) {
                logd("PUSH: Previous push registration re-used : " + registrationId)
                return
            }

            val azureHubClient = NotificationHub(AppConfig.instance.notificationHubName, AppConfig.instance.notificationConnectionString, this)
            val registrationResult: Registration

            if (tags != null && tags.isNotEmpty()) {
                registrationResult = azureHubClient.register(fcmToken, * tags.toTypedArray())
            } else {
                registrationResult = azureHubClient.register(fcmToken)
            }

            val tempRegistrationId = registrationResult.registrationId
            logd("PUSH: Registered successfully for push with token " + fcmToken + ". Azure id=" +  tempRegistrationId)
            // These values are written only after a register call succeeds, so a failure keeps the
            // old values and the next run tries again.
            sharedPreferences.edit().putString(registrationIdPrefKey, tempRegistrationId).apply()
            sharedPreferences.edit().putString(fcmTokenPrefKey, fcmToken).apply()
        } catch (e: Exception) {
            loge("PUSH: Failed to complete push registration", e)
        }
    }
}
