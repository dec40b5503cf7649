/*
 * Shows the legal pages as swipeable tabs. A ViewPager gets one LegalPage fragment per Page
 * constant, in declaration order, and the TabLayout reads its tab titles from that adapter.
 */
package de.ralnelin.meinwerder.ui.v

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.base.BaseFragment2
import de.weserkurier.meinwerder.R

/** The INFO screen: the legal pages in tabs. */
class InfoFragment : BaseFragment2(R.layout.fragment_info) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity!!.setTitle(getString(R.string.drawer_info))
        val pages = LegalPage.Page.values()
        val pager = view.findViewById<ViewPager>(ViewIds.uiInfoPager)
        // The child fragment manager ties the page fragments to this fragment's lifecycle. The
        // state pager adapter can destroy a page and create it again, and each page is rebuilt
        // from its Page argument.
        pager.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int) = LegalPage.newInstance(pages[position])
            override fun getCount() = pages.size
            override fun getPageTitle(position: Int) = getString(pages[position].titleRes)
        }
        view.findViewById<TabLayout>(ViewIds.uiInfoTabLayout).setupWithViewPager(pager)
    }
}
