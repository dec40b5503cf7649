/*
 * Hosts the season center, a pager with one tab per NavTab. In onViewCreated it sets the activity
 * title, builds SeasonCenterPresenter over this view and the child fragment manager, and then
 * selects the tab given as an argument. setupViews runs before showTab, so the pager already has
 * its adapter when the tab is chosen.
 */
package de.ralnelin.meinwerder.ui.seasoncenter2

import android.os.Bundle
import android.view.View
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterRepository
import de.weserkurier.meinwerder.R
import app.common.util.arg
import app.common.util.with

class SeasonCenterFragment : BaseFragment2(contentLayout = R.layout.fragment_seasoncenter) {

    /**
     * Read under ARG_NAVIGATION, the key that newInstance writes.
     */
    val argNav: SeasonCenterPresenter.NavTab by arg(key = ARG_NAVIGATION)

    lateinit var newsCenterManager: NewsCenterRepository

    override fun inject(component: UiInjector) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity!!.setTitle(getString(R.string.seasoncenter_screen_title))

        // childFragmentManager keeps the tab fragments nested inside this fragment.
        seasonCenterPresenter = SeasonCenterPresenter(view, childFragmentManager)
        seasonCenterPresenter.setupViews()

        seasonCenterPresenter.showTab(argNav)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    lateinit var seasonCenterPresenter: SeasonCenterPresenter

    companion object {

        /**
         * Opens on the PLAN tab when no tab is given.
         */
        fun newInstance(tab: SeasonCenterPresenter.NavTab = SeasonCenterPresenter.NavTab.PLAN) = SeasonCenterFragment().with(
                ARG_NAVIGATION to tab
        )

        private const val ARG_NAVIGATION = "ARG_NAVIGATION"
    }
}
