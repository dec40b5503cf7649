/*
 * Dialog that lets the user pick a player for one lineup slot. The lineup model and the slot index
 * arrive as fragment arguments set by newInstance. onViewCreated sizes the dialog window, builds a
 * LineUpPresenter over the layout and binds the model. A tap rewrites the slot-to-player map,
 * publishes the updated model on RxBus and closes the dialog.
 */
package de.ralnelin.meinwerder.ui.matchcenter.lineup

import android.os.Bundle
import android.view.View
import app.util.RxBus
import de.ralnelin.meinwerder.base.BaseFragment
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterRepository
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import app.common.util.arg
import app.common.util.with

class MatchcenterPresenter : BaseFragment(R.layout.dialog_lineup_player_select, false) {

    /**
     * Filled when inject passes this fragment to the UiInjector component.
     */
    @Inject
    lateinit var matchcenterRepository: MatchcenterRepository
    lateinit var presenter: LineUpPresenter

    private var disposable: Disposable = Disposables.empty()

    /**
     * Read from the arguments written in newInstance. The callback below reassigns positionsHolder
     * on this same object before posting it.
     */
    val lineUpData: LineUpSaveModule.FormationsAndPlayersModel by arg(ARG_LINEUP_DATA)
    val selectedPosition: Int by arg(ARG_LINEUP_SELECTED_POSITION)

    override fun inject(component: UiInjector) {
        component.inject(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val width = resources.getDimensionPixelSize(R.dimen.dialog_width)
        val height = resources.getDimensionPixelSize(R.dimen.dialog_height)
        // The dialog must be non-null here or the assertion throws.
        dialog.window!!.setLayout(width, height)
        presenter = LineUpPresenter(view, selectedPosition) { (player, _, isChecked) ->
            val players = lineUpData.positionsHolder.toMutableMap()
            if (isChecked) {
                // The player already has a position: swap it with the player at the selected position
                val oldPosition = players.keys.lastOrNull { index -> players[index] == player } ?: -1
                if (oldPosition != -1) {
                    val oldPlayer = players[oldPosition]!!
                    // Example with {1: A, 4: B}, selected 4, tapping A: slot 1 gets B and slot 4
                    // gets A. With {1: A} and selected 4, slot 1 is removed and slot 4 gets A, so
                    // A is moved rather than duplicated.
                    if (players[selectedPosition] == null) {
                        players.remove(oldPosition)
                    } else {
                        val selectedPositionPlayer = players[selectedPosition]!!
                        players[oldPosition] = selectedPositionPlayer
                    }
                    players[selectedPosition] = oldPlayer
                }
            } else {
                // An unchecked player simply takes the selected slot, replacing whoever held it
                // there.
                players[selectedPosition] = player
            }
            lineUpData.positionsHolder = players
            // Bus subscribers receive the mutated model, and the dialog then closes after every
            // tap.
            RxBus.getObservable().post(lineUpData)
            dismiss()
        }


        presenter.bind(lineUpData)
    }

    companion object {
        private const val ARG_LINEUP_DATA = "ARG_LINEUP_DATA"
        private const val ARG_LINEUP_SELECTED_POSITION = "ARG_LINEUP_SELECTED_POSITION"

        /**
         * Both values go into the fragment arguments so the arg delegates above can read them.
         */
        fun newInstance(data: LineUpSaveModule.FormationsAndPlayersModel, position: Int) = MatchcenterPresenter().also {
            it.with(ARG_LINEUP_DATA to data)
            it.with(ARG_LINEUP_SELECTED_POSITION to position)
        }
    }
}
