/*
 * Shows a game mode choice with two cards, and each card launches its own activity. The
 * single-player card opens a shared fragment host on the room-creation definition. The multiplayer
 * card opens the quartet activity.
 */
package de.ralnelin.meinwerder.ui.quartet

import android.support.v7.widget.CardView
import android.os.Bundle
import android.view.View
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.ui.FragmentHostActivity
import de.ralnelin.meinwerder.ui.QuartetActivity
import de.weserkurier.meinwerder.R

class GameModeSelectFragment : BaseFragment2(R.layout.fragment_gamemode_select) {

    /**
     * Passes this fragment to the injector that the base class supplies.
     */
    override fun inject(component: UiInjector) = component.inject(this)

    /* Fragment Lifecycle */

    override fun onDestroyView() = super.onDestroyView()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view!!.findViewById<CardView>(ViewIds.uiBtnGameModeSingle).setOnClickListener {
            // Single-player goes through the generic host activity, which gets a fixed fragment
            // definition plus a screen title read from resources.
            startActivity(FragmentHostActivity.newIntent(context!!,
                    FragmentHostActivity.FragmentDef.QUARTET_SIGNLEPLAYER_CREATEROOM, getString(R.string.game_screen_title)))
        }
        view!!.findViewById<CardView>(ViewIds.uiBtnGameModeMulti).setOnClickListener {
            startActivity(QuartetActivity.newIntent(context = context!!))
        }
    }
}
