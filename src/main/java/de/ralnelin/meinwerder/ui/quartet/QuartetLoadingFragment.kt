/*
 * Waits for a quartet game to provide player stats, then replaces itself with the game screen. On
 * resume it reads gameManager.playerStats. If the stats are present it switches at once; otherwise
 * it listens to gameManager.states and checks again after events. gameStateSubscription is
 * disposed on pause, before each new subscription and before the switch. A stream error leaves the
 * screen.
 */
package de.ralnelin.meinwerder.ui.quartet

import android.support.v7.app.AlertDialog
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.quartet.QuartetEvent
import de.ralnelin.meinwerder.modules.quartet.QuartetFragment
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import app.common.util.ioMain
import app.common.util.loge
import app.common.util.toast

class QuartetLoadingFragment : BaseFragment2(R.layout.fragment_quartet_loading) {
    @Inject
    lateinit var gameManager: QuartetFragment

    /**
     * Starts as an empty disposable, so onPause and showStats can dispose it before any
     * subscription exists.
     */
    private var gameStateSubscription = Disposables.empty()!!

    override fun isEnabled(): Boolean {
        val alertDialogBuilder = AlertDialog.Builder(activity!!)
        alertDialogBuilder.setTitle(R.string.quartett_game_leave)
        alertDialogBuilder.setMessage(R.string.quartett_game_leave_msg)
        alertDialogBuilder.setPositiveButton(R.string.quit, { _, _ -> activity!!.finish() })
        alertDialogBuilder.setNegativeButton(R.string.game_quit_cancel, { _, _ -> })
        val alertDialog = alertDialogBuilder.create()

        // The field is overwritten next, so the earlier disposables are released first; after
        // this, disposing subscriptions dismisses the dialog.
        subscriptions.dispose()
        subscriptions = Disposables.fromAction { alertDialog.dismiss() }
        return true
    }

    override fun inject(component: UiInjector) {
        component.inject(this)
    }

    override fun onPause() {
        super.onPause()
        gameStateSubscription.dispose()
    }

    override fun onResume() {
        super.onResume()
        val stats = gameManager.playerStats
        // Non-null stats mean the game already produced them, so waiting on states would be
        // pointless.
        if (stats == null)
            subscribeToGameState()
        else
            showStats(stats)
    }

    private fun showStats(stats: TeamcenterApi.PlayerStatsBundle) {
        // Disposed first, so a later states event cannot run a second replace while this fragment
        // is leaving.
        gameStateSubscription.dispose()
        with(fragmentManager?.beginTransaction()!!) {
            detach(this@QuartetLoadingFragment)
            replace(R.id.uiFragmentContainer, QuartetGameFragment.newInstance(stats))
            commit()
        }
    }

    private fun subscribeToGameState() {
        with(gameStateSubscription) {
            dispose()
            gameStateSubscription = gameManager.states
                    .ioMain()
                    .subscribe({
                        // A CardsBundleEvent is ignored; any other event rereads playerStats and
                        // switches only when they are non-null.
                        when (it) {
                            is QuartetEvent.CardsBundleEvent -> {
                            }
                            else -> {
                                val stats = gameManager.playerStats

                                if (stats != null)
                                    showStats(stats)
                            }
                        }
                    }, {
                        // error (most likely disconnect)
                        loge("Disconnected from the game", it)
                        toast(R.string.quartet_msg_conn_refused)
                        activity?.onBackPressed()
                    })
        }
    }
}
