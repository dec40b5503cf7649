/*
 * Counts consecutive distinct screen changes and signals AdBannerProvider that an interstitial may
 * be shown.
 */
package de.ralnelin.meinwerder.modules.ads

import de.ralnelin.meinwerder.analytics.AnalyticsTracker
import de.ralnelin.meinwerder.di.services.OnboardingTutorialPrefs

class ScreenAdTrigger(
    private val adBannerProvider: AdBannerProvider,
    private val onboardingTutorialPrefs: OnboardingTutorialPrefs
)  {
    private var screenViewCount = 0
    private var lastScreen: AnalyticsTracker.Screen? = null

    // Once the onboarding step is shown, the second consecutive screen change makes an interstitial available
    fun trackScreen(screen: AnalyticsTracker.Screen) {
        if ((!onboardingTutorialPrefs.stepOneShown) || lastScreen == screen) {
            screenViewCount = 1
        } else {
            screenViewCount++
        }

        // Only the exact value 2 triggers. Screens A then B signal once, and a third distinct
        // screen makes 3, which does not signal again until a reset.
        if (screenViewCount == 2) {
            adBannerProvider.markInterstitialAvailable()
        }
        lastScreen = screen
    }
}
