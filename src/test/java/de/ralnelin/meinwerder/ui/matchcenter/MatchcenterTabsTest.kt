/*
 * Opens the match center from the drawer and checks each tab's texts against the stubs server's
 * data. The activity and fragment are lazy, so a test that calls afterTheMatch before their first
 * use swaps the shared server for its own, set to match day 14, and the main screen starts against
 * that. stop shuts only such an own server. tab taps a title and waits for the visible page; shows
 * waits until a text is among that page's visible texts.
 */
package de.ralnelin.meinwerder.ui.matchcenter

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.ui.MainScreen
import de.ralnelin.meinwerder.ui.stubServer
import de.ralnelin.meinwerder.ui.common.newsstream.NewsStreamFragment
import de.ralnelin.meinwerder.ui.matchcenter.header.MatchcenterHeaderView
import de.ralnelin.meinwerder.ui.matchcenter.list.MatchcenterListView
import de.ralnelin.meinwerder.ui.matchcenter.ratings.MatchcenterSummaryView
import de.ralnelin.meinwerder.ui.matchcenter.table.MatchcenterTableView
import de.weserkurier.meinwerder.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

/** The match center from the drawer, its match as the stubs data has it (before kick-off, or over), and its tabs. */
@RunWith(RobolectricTestRunner::class)
class MatchcenterTabsTest {

    /**
     * A var so afterTheMatch can replace it; this affects only a start that comes later, since
     * activity is read lazily.
     */
    private var server = StubServer.shared()
    private val activity by lazy { MainScreen.start(server) }

    /** A server of its own on match day 14, when the club's match is over: the match center shows a finished match. */
    private fun afterTheMatch() {
        server = stubServer("stubs.matchday" to "14")
    }

    @After
    fun stop() {
        // Identity check: the shared server stays up for the other tests.
        if (server !== StubServer.shared()) server.stop()
    }

    /**
     * The drawer click happens once, on the first read.
     */
    private val matchcenter: MatchcenterFragment by lazy {
        activity.findViewById<View>(ViewIds.uiDrawerMatch).performClick()
        MainScreen.idle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as MatchcenterFragment
        // The tab layout is empty until the presenter has its tabs, so the tap in tab waits for
        // them.
        MainScreen.until("the match center's tabs") { fragment.presenter.navModel.tabs.isNotEmpty() }
        fragment
    }

    /** Taps the tab titled [title] and returns its page once shown. */
    private fun <T : Fragment> tab(title: Int, page: Class<T>): T {
        MainScreen.tap({ matchcenter.view!!.findViewById(ViewIds.uiTabLayout) }, activity.getString(title))
        var shown: T? = null
        MainScreen.until("the page ${page.simpleName}") {
            // userVisibleHint picks the page the pager shows, and a non-null view means it is
            // created; assigning inside the lambda keeps the match.
            shown = matchcenter.childFragmentManager.fragments.filterIsInstance(page).firstOrNull { it.userVisibleHint && it.view != null }
            shown != null
        }
        return shown!!
    }

    /** The texts of the page once they include [expected]. */
    private fun shows(page: Fragment, expected: String): List<String> {
        // Texts come from visible views in depth-first order, which the tests' order checks rely
        // on.
        MainScreen.until("$expected on ${page.javaClass.simpleName}") { MainScreen.texts(page.view).contains(expected) }
        return MainScreen.texts(page.view)
    }

    /**
     * Only scrolls; the next shows call waits for rows bound or loaded after the scroll.
     */
    private fun scrollToEnd(page: Fragment) = page.view!!.findViewById<RecyclerView>(ViewIds.uiRecyclerView).run {
        scrollToPosition(adapter!!.itemCount - 1)
    }

    /**
     * Keeps headline titles only, dropping every other text of a card.
     */
    private fun headlines(texts: List<String>) = texts.filter { it.startsWith("Schlagzeile") }

    @Test
    fun preMatchNewsShowTheLatestListThenTheSpecialOfThePhase() {
        val pre = tab(R.string.matchcenter_pre_match_news, NewsStreamFragment::class.java)
        // The quote text comes first, then the first two headlines.
        assertEquals(listOf("Wir wollen gewinnen.", "Schlagzeile 1012", "Schlagzeile 1016"),
                shows(pre, "Schlagzeile 1016").filter { it.startsWith("Schlagzeile") || it == "Wir wollen gewinnen." }.take(3))
        scrollToEnd(pre)
        assertEquals("Schlagzeile 1004", headlines(shows(pre, "Schlagzeile 1004")).last())
    }

    @Test
    fun postMatchNewsShowTheSpecialOfThePhaseThenTheLatestList() {
        afterTheMatch()
        val post = tab(R.string.matchcenter_post_match_news, NewsStreamFragment::class.java)
        // After the match, the phase's special comes first in the list.
        assertEquals("Schlagzeile 1010", headlines(shows(post, "Schlagzeile 1010")).first())
        scrollToEnd(post)
        assertEquals(listOf("Schlagzeile 1006", "Schlagzeile 1014", "Schlagzeile 1018"),
                headlines(shows(post, "Schlagzeile 1018")).takeLast(3))
    }

    @Test
    fun theLiveTableShowsTheServersTable() {
        // take(10) reads two rows of five texts each, so the first two table lines are checked.
        val table = shows(tab(R.string.matchcenter_live_table, MatchcenterHeaderView::class.java), "Werder")
        // position, team, games, goal difference, points
        assertEquals(listOf("1", "Werder", "2", "4", "6", "2", "Freiburg", "2", "2", "4"), table.take(10))
    }

    @Test
    fun allGamesShowTheMatchDaysMatches() {
        val games = shows(tab(R.string.matchcenter_live_games, MatchcenterTableView::class.java), "Werder")
        // Eight texts are two matches of four: time, home team, score, away team.
        assertEquals(listOf("15:30", "Werder", "-- : --", "Dortmund", "15:30", "Bayern", "-- : --", "Freiburg"), games.take(8))
    }

    @Test
    fun teamStatsShowBothTeamsFigures() {
        afterTheMatch()
        val stats = shows(tab(R.string.matchcenter_team_stats, MatchcenterListView::class.java), "HSV")
        assertEquals(listOf("HSV", "Werder", "54 %", "Ballbesitz", "46 %", "488", "Pässe", "412"), stats.take(8))
        // Two team names plus 12 rows of three texts (value, label, value) give 38.
        assertEquals(2 + 12 * 3, stats.size)
    }

    @Test
    fun playerRatingsShowTheSquadsMarks() {
        afterTheMatch()
        // Three texts per player, so take(9) checks the first three players.
        val ratings = shows(tab(R.string.matchcenter_playerrating_tab, MatchcenterSummaryView::class.java), "Jonas Albers")
        // number, name, last mark
        assertEquals(listOf("1", "Jonas Albers", "3", "4", "Mats Brinkmann", "2", "5", "Lukas Deters", "3.5"), ratings.take(9))
    }
}
