/*
 * Sets the quartet title and hands the view and child fragment manager to a presenter that builds
 * the tabs.
 */
package de.ralnelin.meinwerder.ui.quartet

import android.os.Bundle
import android.view.View
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.component.UiInjector
import de.weserkurier.meinwerder.R

class QuartetTabsFragment : BaseFragment2(R.layout.fragment_quartet_tabs) {
    override fun inject(component: UiInjector) {
        component.inject(this)
    }

    /**
     * Assigned in onViewCreated from the current view; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var quartetTabsPresenter: QuartetTabsPresenter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity!!.title = getString(R.string.drawer_menu_quartet)

        // Presenter starten
        quartetTabsPresenter = QuartetTabsPresenter(view, childFragmentManager)
        quartetTabsPresenter.setupViewPager()
    }
}
