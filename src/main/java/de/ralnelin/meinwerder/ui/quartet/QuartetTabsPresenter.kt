/*
 * Fills a ViewPager with one page per TabType and links it to a tab layout. The adapter derives
 * count, titles and pages from the enum order, so a new entry adds a tab. setupViewPager needs a
 * view containing both ids.
 */
package de.ralnelin.meinwerder.ui.quartet

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.ui.common.CalligraphyTabLayout
import de.weserkurier.meinwerder.R

class QuartetTabsPresenter(
        private val view: View,
        private val fragmentManager: FragmentManager
) {
    enum class TabType(val titleRes: Int, val createFragment: () -> Fragment) {
        PLAY(R.string.quartet_tab_play, { GameModeSelectFragment() }),
        HOWTO(R.string.quartet_tab_howto, { GameHowToFragment() }),
        CARD_OVERVIEW(R.string.quartet_tab_overview, { GameCardOverviewFragment() }),
    }

    val context = view.context!!

    private val pagerAdapter = object : FragmentPagerAdapter(fragmentManager) {
        override fun getCount() = TabType.values().size
        // POSITION_NONE makes the pager rebuild every page after a data-change notification
        // instead of reusing them.
        override fun getItemPosition(`object`: Any) = FragmentPagerAdapter.POSITION_NONE

        override fun getPageTitle(position: Int): String {
            return context.getString(TabType.values()[position].titleRes)
        }

        override fun getItem(position: Int): Fragment {
            // Returns a new fragment; FragmentPagerAdapter calls getItem only when the fragment
            // manager holds none for that position.
            return TabType.values()[position].createFragment()
        }
    }

    fun setupViewPager() {
        // Adapter (Viewpager Tabs)
        val viewPager = view.findViewById<ViewPager>(ViewIds.uiQuartetTabsViewPager)
        // The tab labels come from getPageTitle; for example, position 1 gives the HOWTO title.
        viewPager.adapter = pagerAdapter

        // attach tab layout with view pager
        view.findViewById<CalligraphyTabLayout>(ViewIds.uiQuartetTabsTabLayout)
                .setupWithViewPager(view.findViewById(ViewIds.uiQuartetTabsViewPager))
    }
}
