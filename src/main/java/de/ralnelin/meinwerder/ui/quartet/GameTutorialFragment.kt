/*
 * Runs a paged tutorial that leads into room selection. Once the view exists, a presenter fills a
 * pager with one page per tutorial page value, and the options menu offers a skip item. Finishing,
 * either through skip or a direct call to finishTutorial, may first turn off the reminder setting.
 * It then swaps this fragment for the room selection screen in the shared container.
 */
package de.ralnelin.meinwerder.ui.quartet

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.di.services.UserSettings
import de.ralnelin.meinwerder.ui.quartet.views.GameTutorialPageFragment
import de.weserkurier.meinwerder.R
import javax.inject.Inject
import app.common.util.arg
import app.common.util.with

class GameTutorialFragment : BaseFragment2(R.layout.fragment_game_tutorial) {

    companion object Factory {

        private var argGameTypeKey = "ARG_GAME_TYPE"

        fun newInstance() = GameTutorialFragment().with(argGameTypeKey to GameType.MULTIPLAYER)
    }

    enum class GameType {
        MULTIPLAYER, SINGLEPLAYER
    }

    val argGameType: GameType by arg(argGameTypeKey)

    /**
     * Assigned in onViewCreated, so it must not be used before the view has been created.
     */
    internal lateinit var presenter: TutorialPresenter

    @Inject
    lateinit var settings: UserSettings

    override fun inject(component: UiInjector) = component.inject(this)

    /* Public Functions */

    fun finishTutorial() {
        // The reminder is turned off only when the opt-out box is ticked, and both game types
        // clear the same setting.
        if (view!!.findViewById<CheckBox>(ViewIds.uiCheckDontShowAgain).isChecked) {
            when (argGameType) {
                GameType.MULTIPLAYER  -> settings.isReminderEnabled = false
                GameType.SINGLEPLAYER -> settings.isReminderEnabled = false
            }
        }
        // Uses replace rather than add, so the tutorial leaves the container once room selection
        // is shown.
        fragmentManager!!.beginTransaction().replace(R.id.uiFragmentContainer,
                RoomSelectFragment()).commit()
    }

    /* Fragment Lifecycle */

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // Clears entries added by the activity or other fragments, so only the tutorial's own menu
        // is shown.
        menu?.clear()
        inflater?.inflate(R.menu.game_tutorial, menu)
    }

    override fun onDestroyView() = super.onDestroyView()

    override fun onOptionsItemSelected(item: MenuItem?): Boolean = when (item?.itemId) {
        R.id.menuTutorialSkip -> {
            finishTutorial()
            true
        }
        else                  -> {
            false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this call, onCreateOptionsMenu is never invoked and the skip item does not
        // appear.
        setHasOptionsMenu(true)

        presenter = TutorialPresenter(view, childFragmentManager)
        presenter.setPages(GameTutorialPageFragment.TutorialPage.values().toList())
    }
}
