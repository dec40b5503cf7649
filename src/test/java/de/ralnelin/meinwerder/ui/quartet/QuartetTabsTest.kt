/*
 * Checks the three tabs of the card game reached from the drawer. Play starts the single-player
 * room set-up in a FragmentHostActivity and the multiplayer game in QuartetActivity. How-to loads
 * the bundled quartett.html asset, and the card overview lists the first player card. Each test
 * goes through tab, which opens the drawer entry and taps the tab title inside
 * QuartetTabsFragment. tab then waits for a child fragment of the wanted class that has a view and
 * is the visible page.
 */
package de.ralnelin.meinwerder.ui.quartet

import android.support.v4.app.Fragment
import android.view.View
import android.webkit.WebView
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.ui.FragmentHostActivity
import de.ralnelin.meinwerder.ui.MainScreen
import de.ralnelin.meinwerder.ui.QuartetActivity
import de.weserkurier.meinwerder.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The card game's tabs, from the drawer. */
@RunWith(RobolectricTestRunner::class)
class QuartetTabsTest {

    private val main = MainScreen.start()

    /**
     * title is a string resource id, turned into the text to tap, and page is the fragment class
     * expected behind that tab.
     */
    private fun <T : Fragment> tab(title: Int, page: Class<T>): T {
        main.findViewById<View>(ViewIds.uiDrawerQuartet).performClick()
        MainScreen.idle()
        val tabs = main.supportFragmentManager.findFragmentById(R.id.fragment_container) as QuartetTabsFragment
        MainScreen.tap({ tabs.view }, main.getString(title))
        var shown: T? = null
        MainScreen.until("the page ${page.simpleName}") {
            // The pager can keep neighbouring pages with views, so only a page whose
            // userVisibleHint is set counts as shown.
            shown = tabs.childFragmentManager.fragments.filterIsInstance(page).firstOrNull { it.userVisibleHint && it.view != null }
            shown != null
        }
        // Holds the page found by the last check that returned true.
        return shown!!
    }

    @Test
    fun playStartsTheSingleAndTheMultiplayerGame() {
        val play = tab(R.string.quartet_tab_play, GameModeSelectFragment::class.java)
        val single = MainScreen.started(main, FragmentHostActivity::class.java) {
            play.view!!.findViewById<View>(ViewIds.uiBtnGameModeSingle).performClick()
        }
        // the room set-up of a game against the app: its rulesets
        assertTrue(MainScreen.texts(single.window.decorView).containsAll(listOf("Reihum", "Gewinner wählt")))
        // Clears the intents recorded so far, so the next lookup returns the multiplayer intent
        // and not an earlier one.
        shadowOf(main.application).clearNextStartedActivities()
        play.view!!.findViewById<View>(ViewIds.uiBtnGameModeMulti).performClick()
        assertEquals(QuartetActivity::class.java.name, shadowOf(main.application).nextStartedActivity.component!!.className)
    }

    @Test
    fun howToShowsTheBundledRulesPage() {
        val howTo = tab(R.string.quartet_tab_howto, GameHowToFragment::class.java)
        val url = shadowOf(howTo.view!!.findViewById<WebView>(ViewIds.uiQuartettHowToWebview)).lastLoadedUrl
        // The page is loaded from the app's assets. The next line checks that the file exists and
        // holds its heading.
        assertEquals("file:///android_asset/static/quartett.html", url)
        assertTrue(main.assets.open("static/quartett.html").reader().readText().contains("<h2>Quartett</h2>"))
    }

    @Test
    fun theCardOverviewListsThePlayerCards() {
        val overview = tab(R.string.quartet_tab_overview, GameCardOverviewFragment::class.java)
        MainScreen.until("the cards") { MainScreen.texts(overview.view).isNotEmpty() }
        // the first card: number, name, first stat
        assertEquals(listOf("1", "Jonas\nAlbers", "Spiele", "27"), MainScreen.texts(overview.view).take(4))
    }
}
