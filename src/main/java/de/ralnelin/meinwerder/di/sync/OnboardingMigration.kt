/*
 * Compares the app version stored by AppVersionPrefs with 74 to decide whether to mark early
 * tutorial steps shown, then stores 74 so a repeat run does nothing.
 */
package de.ralnelin.meinwerder.di.sync

import de.ralnelin.meinwerder.di.services.AppVersionPrefs
import de.ralnelin.meinwerder.di.services.OnboardingTutorialPrefs
import de.ralnelin.meinwerder.di.services.UserSettings

class OnboardingMigration(
    private val userSettings: UserSettings,
    private val onboardingTutorialPrefs: OnboardingTutorialPrefs,
    private val appVersionPrefs: AppVersionPrefs
) {

    // Installs older than version 26 get the first two tutorial steps marked as shown
    private fun resetOnboarding(appVersionBeforeUpdate: Int) {
        if (appVersionBeforeUpdate < 26) {
            onboardingTutorialPrefs.markInitialStepsShown()
        }
    }

    fun runMigration() {
        val appVersionBeforeUpdate = appVersionPrefs.appVersion
        val isFirstStartAfterUpdate =
            appVersionBeforeUpdate == -1 && userSettings.hasDeviceId()
        // 74 is the version code stored for this build
        val needsMigration = appVersionBeforeUpdate != -1 &&
                appVersionBeforeUpdate != 74
        if (isFirstStartAfterUpdate) {
            resetOnboarding(0)
        } else if (needsMigration) {
            // For example, a stored 30 passes needsMigration but is not below 26, so no steps
            // change, while a stored 12 marks them.
            resetOnboarding(appVersionBeforeUpdate)
        }
        appVersionPrefs.appVersion = 74
    }
}
