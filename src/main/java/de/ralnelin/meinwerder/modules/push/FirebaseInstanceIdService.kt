/*
 * Reacts to an FCM token refresh by re-running push registration and passing the new token to the
 * Adjust helper, unless the app's active period has expired.
 */
package de.ralnelin.meinwerder.modules.push

import com.google.firebase.iid.FirebaseInstanceId
import de.ralnelin.meinwerder.base.ComponentFactory
import de.ralnelin.meinwerder.di.cache.AdjustSdkHelper
import de.ralnelin.meinwerder.di.storage.ActivePeriodChecker
import javax.inject.Inject
import app.common.util.logd

class FirebaseInstanceIdService : com.google.firebase.iid.FirebaseInstanceIdService() {
    @Inject
    lateinit var azureManager: PushRegistrationManager
    @Inject
    lateinit var adjustSdkHelper: AdjustSdkHelper
    @Inject
    lateinit var checkIfAppActivePeriodIsOverUC : ActivePeriodChecker

    override fun onTokenRefresh() {
        if (checkIfAppActivePeriodIsOverUC.hasExpired()) {
            logd("Application is disabled! Skipping onTokenRefresh")
            return
        }
        val refreshedToken = FirebaseInstanceId.getInstance().token
        logd("PUSH: Refreshed FCM token" + refreshedToken)
        // Registration starts before the token is checked for null. A null token only skips the
        // Adjust helper.
        azureManager.startAzureService()
        refreshedToken?.let {
            adjustSdkHelper.setPushToken(it)
        }
    }

    override fun onCreate() {
        super.onCreate()
        (applicationContext as ComponentFactory).getComponent().inject(this)
    }
}
