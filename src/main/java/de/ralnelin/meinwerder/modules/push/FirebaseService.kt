/*
 * Turns incoming FCM data messages into local notifications. A message is dropped when the active
 * period has expired or when isAnalyticsEnabled is off; that is the flag
 * PushRegistrationManager.setPushEnabled writes. Otherwise the news JSON is parsed with the
 * injected Jackson mapper and handed to the notifications presenter.
 */
package de.ralnelin.meinwerder.modules.push

import com.fasterxml.jackson.databind.ObjectMapper
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import de.ralnelin.meinwerder.base.ComponentFactory
import de.ralnelin.meinwerder.di.services.UserSettings
import de.ralnelin.meinwerder.di.storage.ActivePeriodChecker
import de.ralnelin.meinwerder.ui.notifications.NotificationsPresenter
import dagger.Lazy
import javax.inject.Inject
import app.common.util.logd
import app.common.util.logw

class FirebaseService : FirebaseMessagingService() {

    /**
     * Lazy defers building the ObjectMapper until the first message is parsed.
     */
    @Inject
    lateinit var mapper: Lazy<ObjectMapper>
    @Inject
    lateinit var notificationsPresenter: NotificationsPresenter
    @Inject
    lateinit var userSettingsRepository: UserSettings
    @Inject
    lateinit var checkIfAppActivePeriodIsOverUC : ActivePeriodChecker

    override fun onCreate() {
        super.onCreate()
        (applicationContext as ComponentFactory).getComponent().inject(this)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        if(checkIfAppActivePeriodIsOverUC.hasExpired()) {
            logd("Application is disabled! Skipping onMessageReceived")
            return
        }
        if(userSettingsRepository.isAnalyticsEnabled) {
            try {
                // A null message is turned into an exception so that the catch below logs it like
                // any parse failure.
                remoteMessage?: throw IllegalArgumentException("incoming remote message is empty")
                // The news entry holds a JSON string that is read into News. Sound is taken as a
                // raw string and may be null.
                val pushDataModel = PushDataModel(
                        news = mapper.get().readValue(remoteMessage.data["news"], PushDataModel.News::class.java),
                        sound = remoteMessage.data["sound"])
                notificationsPresenter.showNotification(pushDataModel)
            } catch (e: Throwable) {
                logw("PUSH: cannot read remote message! " + remoteMessage, e)
            }
        }else{
            logw("PUSH: notifications turned off by the user! $remoteMessage")
        }
    }
}
