/*
 * Binds a view pager and its circle indicator to a list of tutorial page fragments. The
 * constructor wires the adapter and the indicator once. Each setPages call then replaces the list
 * and notifies the adapter, which the indicator observes to redraw its dots.
 */
package de.ralnelin.meinwerder.ui.quartet

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.ui.quartet.views.GameTutorialPageFragment
import me.relex.circleindicator.CircleIndicator

internal class TutorialPresenter(
        private val view: View,
        private val fragmentManager: FragmentManager
) {

    private var pages: List<Fragment> = emptyList()

    private val adapter = object : FragmentPagerAdapter(fragmentManager) {

        override fun getCount(): Int = pages.size

        override fun getItemPosition(obj: Any): Int {
            // Returning POSITION_NONE makes the pager treat every current page as removed after a
            // data change, so the pages are requested again.
            return FragmentPagerAdapter.POSITION_NONE
        }

        override fun getItem(position: Int): Fragment = pages[position]
    }

    /* Constructors */

    init {
        view.findViewById<ViewPager>(ViewIds.uiTutorialViewPager).adapter = adapter
        view.findViewById<CircleIndicator>(ViewIds.uiTutorialCircleIndicator)
                .setViewPager(view.findViewById<ViewPager>(ViewIds.uiTutorialViewPager))
        // Registering the indicator's observer keeps its dot count in step with later page list
        // changes.
        adapter.registerDataSetObserver(
                view.findViewById<CircleIndicator>(ViewIds.uiTutorialCircleIndicator).dataSetObserver)
    }

    /* Public functions */

    fun setPages(pages: List<GameTutorialPageFragment.TutorialPage>) {
        this.pages = pages.map { GameTutorialPageFragment.newInstance(it) }
        adapter.notifyDataSetChanged()
    }
}
