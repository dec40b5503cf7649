/*
 * Builds StartActivity directly and clicks each drawer item in turn. After each click it checks
 * that the fragment container holds the item's fragment, or for settings that SettingsActivity was
 * started, and that exactly the selected item is checked.
 */
package de.ralnelin.meinwerder.ui

import android.os.Looper
import de.ralnelin.commons.view.CheckableLinearLayout
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.ui.matchcenter.MatchcenterFragment
import de.ralnelin.meinwerder.ui.news.NewsFragment
import de.ralnelin.meinwerder.ui.quartet.QuartetTabsFragment
import de.ralnelin.meinwerder.ui.seasoncenter2.SeasonCenterFragment
import de.ralnelin.meinwerder.ui.settings.SettingsActivity
import de.ralnelin.meinwerder.ui.teamcenter.TeamCenterFragment
import de.ralnelin.meinwerder.ui.v.InfoFragment
import de.weserkurier.meinwerder.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Behind the expiry check: the main screen that was created before the redirect to the goodbye screen. */
@RunWith(RobolectricTestRunner::class)
class StartActivityTest {

    /**
     * A linked map keeps insertion order, so the clicks run in this order, with news last.
     */
    private val items = linkedMapOf(
            ViewIds.uiDrawerMatch to MatchcenterFragment::class.java,
            ViewIds.uiDrawerSeason to SeasonCenterFragment::class.java,
            ViewIds.uiDrawerTeam to TeamCenterFragment::class.java,
            ViewIds.uiDrawerSettings to SettingsActivity::class.java,
            ViewIds.uiDrawerInfo to InfoFragment::class.java,
            ViewIds.uiDrawerQuartet to QuartetTabsFragment::class.java,
            ViewIds.uiDrawerNews to NewsFragment::class.java)

    @Test
    fun eachDrawerItemOpensItsScreenAndShowsAsSelected() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // News counts as selected before any click; a settings click leaves this unchanged.
        var selected = ViewIds.uiDrawerNews
        for ((item, screen) in items) {
            // Cleared before each click so nextStartedActivity reads only the intent of this
            // click.
            shadowOf(activity.application).clearNextStartedActivities()
            activity.findViewById<android.view.View>(item).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            if (screen == SettingsActivity::class.java) {
                // an activity of its own; the drawer keeps the screen behind it selected
                assertEquals(screen.name, shadowOf(activity.application).nextStartedActivity.component!!.className)
            } else {
                // !! fails if the container holds no fragment after the click.
                assertEquals(screen, activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.javaClass)
                selected = item
            }
            // Every item is checked on each round: true only for the selected one, false for the
            // rest.
            for (other in items.keys) {
                assertEquals(other == selected, activity.findViewById<CheckableLinearLayout>(other).isChecked)
            }
        }
    }
}
