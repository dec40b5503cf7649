/*
 * Starts the main screen twice from a fresh state and checks that only the first run starts the
 * login chooser, then drives the chooser's three buttons one after another. A second test waits
 * for the adhesive banner and reads the HTML handed to its web view.
 */
package de.ralnelin.meinwerder.ui

import android.os.Looper
import android.view.View
import android.webkit.WebView
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.ui.auth.LoginActivity
import de.weserkurier.meinwerder.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A fresh start of the main screen, behind the expiry check as in StartActivityTest. */
@RunWith(RobolectricTestRunner::class)
class FreshStartTest {

    /**
     * No screen is passed, so only the looper runs and no frames are drawn.
     */
    private fun until(condition: () -> Boolean) = idleUntil("the screen", condition = condition)

    @Test
    fun theFirstStartOpensTheChooserOnceWithItsThreeChoices() {
        startApp()
        // single fails if the chooser was started zero times or twice; startedIntents drains the
        // queue, so the check after the second start sees only that start's intents.
        val chooser = startedIntents().single { it.component!!.className == LoginActivity::class.java.name }
        startApp()
        assertTrue(startedIntents().none { it.component!!.className == LoginActivity::class.java.name })

        val login = Robolectric.buildActivity(LoginActivity::class.java, chooser).setup().get()
        // single fails if the label is on more than one view; idling after the click commits the
        // fragment change before shown reads the container.
        fun choose(text: Int) = arrayListOf<View>().also {
            login.window.decorView.findViewsWithText(it, login.getString(text), View.FIND_VIEWS_WITH_TEXT)
        }.single().performClick().also { shadowOf(Looper.getMainLooper()).idle() }
        fun shown() = login.supportFragmentManager.findFragmentById(R.id.uiFragmentContainer)!!.javaClass.simpleName

        assertEquals("FirstTimeLoginFragment", shown())
        choose(R.string.auth_login)
        assertEquals("LoginFragment", shown())
        // Back returns to the first fragment so the next button is found; the idle lets the pop
        // run.
        login.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        choose(R.string.auth_register)
        assertEquals("RegisterFragment", shown())
        login.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // Skip closes the chooser instead of showing another fragment.
        choose(R.string.auth_skip)
        assertTrue(login.isFinishing)
    }

    @Test
    fun theMainScreenShowsTheAdhesiveBannerOfItsZone() {
        val activity = startApp()
        val banner = activity.findViewById<View>(ViewIds.uiStartScreenAdhesiveBanner)
        until { banner.visibility == View.VISIBLE }
        // The HTML is also the failure message, so a failing run prints the whole page.
        val html = shadowOf(activity.findViewById<WebView>(ViewIds.uiAdBannerContentWebView)).lastLoadData.data
        assertTrue(html, html.contains("Werder-Fanshop: Trikot der Saison"))
    }
}
