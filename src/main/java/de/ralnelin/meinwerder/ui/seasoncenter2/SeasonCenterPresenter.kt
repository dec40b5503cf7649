/*
 * Connects the season center ViewPager to its tab layout. The pages, their titles and their
 * fragments all come from NavTab in declaration order, so an entry's ordinal is its page index.
 */
package de.ralnelin.meinwerder.ui.seasoncenter2

import android.content.Context
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.ui.common.CalligraphyTabLayout
import de.ralnelin.meinwerder.ui.seasoncenter.SeasonPlanFragment
import de.ralnelin.meinwerder.ui.seasoncenter.stats.StatsFragment
import de.ralnelin.meinwerder.ui.seasoncenter.table.TableFragment
import de.weserkurier.meinwerder.R

class SeasonCenterPresenter(
        private val view: View,
        private val fm: FragmentManager
) {
    val context: Context = view.context!!

    /**
     * Position 1, for example, maps to TABLE, which gets the seasoncenter_table title and a new
     * TableFragment from createFragment.
     */
    private val pagerAdapter = object : FragmentPagerAdapter(fm) {
        override fun getCount() = NavTab.values().size

        override fun getPageTitle(position: Int): CharSequence = context.getString(NavTab.values()[position].stringId)

        override fun getItem(position: Int) = NavTab.values()[position].createFragment()

        // POSITION_NONE reports every page as changed on notifyDataSetChanged, so the pager
        // rebuilds its pages instead of reusing them.
        override fun getItemPosition(obj: Any) = PagerAdapter.POSITION_NONE
    }

    fun setupViews() {
        // The adapter is set first so that setupWithViewPager can build the tabs from its page
        // titles.
        view.findViewById<ViewPager>(ViewIds.uiSeasonCenterPager).adapter = pagerAdapter
        view.findViewById<CalligraphyTabLayout>(ViewIds.uiSeasonTabLayout).setupWithViewPager(view.findViewById<ViewPager>(ViewIds.uiSeasonCenterPager))
    }

    fun showTab(tab: NavTab) {
        // For example, STATS selects page 2, which works because the adapter lists pages in NavTab
        // order.
        view.findViewById<ViewPager>(ViewIds.uiSeasonCenterPager).currentItem = tab.ordinal
    }

    /**
     * Reordering these entries changes the page positions and which page showTab selects.
     */
    enum class NavTab(
            @StringRes
            val stringId: Int,
            val createFragment: () -> Fragment
    ) {
        PLAN(
                stringId = R.string.seasoncenter_plan,
                createFragment = { SeasonPlanFragment() }
        ),
        TABLE(
                stringId = R.string.seasoncenter_table,
                createFragment = { TableFragment() }
        ),
        STATS(
                stringId = R.string.seasoncenter_stats,
                createFragment = { StatsFragment() }
        ),

    }
}
