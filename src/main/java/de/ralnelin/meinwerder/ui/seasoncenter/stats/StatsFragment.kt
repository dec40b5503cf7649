/*
 * Shows the season statistics through SeasonStatsViewHolder, which wraps the inflated view and
 * takes each loaded response. The holder is built and its scroll listener registered when the view
 * is created, and the listener is unregistered before the view goes. Loading runs on every start
 * and is disposed on stop, so the request lives only while the fragment is started. A failed load
 * logs the error, hides the loading layout and offers a retry snackbar that calls load again.
 */
package de.ralnelin.meinwerder.ui.seasoncenter.stats

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import de.ralnelin.meinwerder.analytics.AnalyticsTracker
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.seasoncenter.SeasonCenter
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_season_stats.*
import app.common.util.ioMain
import app.common.util.loge

/**
 * The season stats page: the club's figures per league, one league at a time from the selector,
 * the charts animating once scrolled into view.
 */
class StatsFragment : BaseFragment2(R.layout.fragment_season_stats) {

    @Inject
    lateinit var seasonMgr: SeasonCenter

    private lateinit var statsHolder: SeasonStatsViewHolder
    /**
     * Starts out disposed, so the first dispose call in load or onStop does nothing.
     */
    private var loadDisposable = Disposables.disposed()

    override fun inject(component: UiInjector) = component.inject(this)

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        analytics.trackScreen(AnalyticsTracker.Screen.SEASON_STATS)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        statsHolder = SeasonStatsViewHolder(view)
        statsHolder.registerScrollListener()
    }

    override fun onDestroyView() {
        statsHolder.unregisterScrollListener()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        load()
    }

    override fun onStop() {
        loadDisposable.dispose()
        super.onStop()
    }

    private fun load() {
        // Cancels any request still running, so a retry or a restart leaves only one response
        // bound to the holder.
        loadDisposable.dispose()
        loadDisposable = seasonMgr.getSeasonStats()
                .ioMain()
                .subscribe({ statsHolder.bindResponse(it) }, {
                    loge("Loading season stats failed", it)
                    uiLoadingLayout.setLoadingVisible(false)
                    // Drops the subscription of an earlier snackbar before showing a new one.
                    errorDisposable.dispose()
                    errorDisposable = uiLoadingLayout.showErrorSnackbar { load() }
                })
    }
}
