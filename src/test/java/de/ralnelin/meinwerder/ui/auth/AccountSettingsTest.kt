/*
 * Registers a user, logs out and logs in again through the main screen's authManager. It then
 * opens settings from the drawer and its account entry, and checks the first four texts of the
 * account screen.
 */
package de.ralnelin.meinwerder.ui.auth

import android.view.View
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.ui.MainScreen
import de.ralnelin.meinwerder.ui.settings.SettingsActivity
import de.ralnelin.meinwerder.ui.settings.SettingsItem2
import de.weserkurier.meinwerder.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountSettingsTest {

    @Test
    fun theSignedInUsersDataLoadsIntoTheAccountScreen() {
        val main = MainScreen.start()
        // signed in through the app's own account service against the sign-in stand-in
        main.authManager.register("Erika", "Muster", "kontofan", "geheim1", "kontofan@example.org", marketing = false, newsletter = false)
                .blockingFirst()
        main.authManager.logout()
        // blockingFirst waits for the first value, so the login has finished before settings
        // opens.
        main.authManager.login("kontofan", "geheim1").blockingFirst()

        val settings = MainScreen.started(main, SettingsActivity::class.java) {
            main.findViewById<View>(ViewIds.uiDrawerSettings).performClick()
        }
        // The entry is found by its label text, read from SettingsItem2.ACCOUNT.labelRes.
        MainScreen.tap({ settings.findViewById(R.id.uiFragmentContainer) }, settings.getString(SettingsItem2.ACCOUNT.labelRes))
        val account = settings.supportFragmentManager.findFragmentById(R.id.uiFragmentContainer) as AccountSettingsFragment
        // The data arrives asynchronously, so the test waits for the email address; texts come in
        // depth-first view order, which take(4) relies on.
        MainScreen.until("the user's data") { MainScreen.texts(account.view).contains("kontofan@example.org") }
        assertEquals(listOf("kontofan", "Erika", "Muster", "kontofan@example.org"), MainScreen.texts(account.view).take(4))
    }
}
