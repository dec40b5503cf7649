/*
 * Shows the losing result screen. Its exit card hands control to the hosting activity's back
 * handling.
 */
package de.ralnelin.meinwerder.ui.quartet

import android.support.v7.widget.CardView
import android.os.Bundle
import android.view.View
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.base.BaseFragment2
import de.weserkurier.meinwerder.R

class QuartetLostFragment : BaseFragment2(R.layout.fragment_quartett_results_lost) {

    /* Fragment Lifecycle */

    override fun onDestroyView() = super.onDestroyView()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Leaving goes through the activity's back behavior, so where the user lands depends on
        // that activity.
        view!!.findViewById<CardView>(ViewIds.uiGameResultsExit).setOnClickListener {
            activity?.onBackPressed()
        }
    }
}
