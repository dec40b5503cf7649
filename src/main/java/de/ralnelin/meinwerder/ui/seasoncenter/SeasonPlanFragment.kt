/*
 * Shows the match schedule for one league at a time and keeps, in a parcelable State, the chosen
 * match day for each league plus the selected league. onStart either fetches the current match
 * days, builds State from them and then loads the schedule, or reloads the schedule straight from
 * restored State. League picks from the binder go through selectLeague, and match day picks arrive
 * as bus events from the match day dialog; each updates State and reloads. Every load replaces
 * loadDisposable, and onStop ends both the load and the event subscription.
 */
package de.ralnelin.meinwerder.ui.seasoncenter

import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuInflater
import android.view.View

import app.util.RxBus

import de.ralnelin.meinwerder.analytics.AnalyticsTracker
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.seasoncenter.SeasonApi
import de.ralnelin.meinwerder.modules.seasoncenter.SeasonCenter
import de.ralnelin.meinwerder.ui.matchdayselect.MatchDaySelectFragment
import de.weserkurier.meinwerder.R

import io.reactivex.disposables.Disposables
import javax.inject.Inject
import kotlinx.android.parcel.Parcelize
import kotlinx.android.synthetic.main.fragment_season_plan.*
import app.common.util.ioMain
import app.common.util.loge
import app.common.util.logw

class SeasonPlanFragment : BaseFragment2(R.layout.fragment_season_plan) {

    /**
     * Saved state: match day per league and the selected league.
     */
    @Parcelize
    data class State(
            val matchDays: MutableMap<SeasonApi.League, SeasonApi.MatchDay>,
            var selectedLeague: SeasonApi.League
    ) : Parcelable {
        /**
         * Order follows the map's key iteration, and this list is what the binder receives for
         * league choice.
         */
        val leagues: List<SeasonApi.League>
            get() = matchDays.keys.toList()
    }

    private companion object {
        /**
         * Prefixing the class name keeps this bundle key distinct from keys stored by other
         * classes.
         */
        val STATE_KEY = SeasonPlanFragment::class.java.name + "_KEY_STATE"
    }

    @Inject
    lateinit var seasonMgr: SeasonCenter

    /**
     * Stays null until match days are fetched or restored; loadSchedule does nothing while it is
     * null.
     */
    var state: State? = null

    lateinit var presenter: SeasonSelectorBinder

    private var loadDisposable = Disposables.empty()

    private var eventSubscription = Disposables.empty()

    /**
     * Loads the schedule for the selected league of the given state.
     */
    private fun loadSchedule(state: State?) {
        if (state == null) {
            logw("Cannot load schedule, leagues/matchdays not loaded yet!")
            return
        }

        val league = state.selectedLeague

        val matchDay = state.matchDays[state.selectedLeague]
        if (matchDay == null) {
            logw("Cannot load schedule, inconsistent data - no matchday found for league "
                    + "${league.leagueId}")
            return
        }

        uiLoadingLayout.setLoadingVisible(true)

        // Cancelling the previous request first stops a slower earlier response from showing a
        // schedule that no longer matches the selection.
        loadDisposable.dispose()
        loadDisposable = seasonMgr.getMatchSchedule(league.leagueId, matchDay)
                .ioMain()
                .subscribe({
                    uiLoadingLayout.setLoadingVisible(false)

                    presenter.showSchedule(it, state.leagues, state.selectedLeague)

                }, {
                    uiLoadingLayout.setLoadingVisible(false)

                    loge("Getting leagues data failed!", it)
                    errorDisposable.dispose()
                    // Retry goes through loadLeagues, so it re-fetches match days and builds a new
                    // State with the first league selected again.
                    errorDisposable = uiLoadingLayout.showErrorSnackbar {
                        loadLeagues()
                    }
                })
    }

    /**
     * Reloads match day and league information.
     */
    private fun loadLeagues() {
        uiLoadingLayout.setLoadingVisible(true)

        loadDisposable.dispose()
        loadDisposable = seasonMgr.getCurrentMatchDays()
                .ioMain()
                .subscribe({
                    // The first key in the result's iteration order becomes the selected league,
                    // so with two leagues returned the first listed is shown.
                    state = State(it.toMutableMap(), it.keys.first())
                    loadSchedule(state)
                }, {
                    uiLoadingLayout.setLoadingVisible(false)
                    loge("Getting leagues data failed!", it)
                    errorDisposable.dispose()
                    errorDisposable = uiLoadingLayout.showErrorSnackbar {
                        loadLeagues()
                    }
                })
    }

    /**
     * Selects the given league and loads its schedule.
     */
    fun selectLeague(league: SeasonApi.League) {
        // With no State yet the selection is dropped, and loadSchedule only logs a warning.
        state?.selectedLeague = league
        loadSchedule(state)
    }

    override fun inject(component: UiInjector) {
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored State lets onStart skip fetching match days and load the schedule directly.
        state = savedInstanceState?.getParcelable(STATE_KEY)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        analytics.trackScreen(AnalyticsTracker.Screen.SEASON_SCHEDULE)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(STATE_KEY, state)
    }

    override fun onStart() {
        super.onStart()
        // A new subscription is made on each start and disposed in onStop, so events are handled
        // only while the fragment is started.
        eventSubscription = RxBus.Instance.subscribe(MatchDaySelectFragment.MatchDaySelectedEvent::class) {

            // Only events whose source is SCHEDULE are handled, which is the source this fragment
            // passes when it opens the dialog.
            if (it.source == MatchDaySelectFragment.Source.SCHEDULE) {
                // Replaces the stored match day for the currently selected league only; other
                // leagues keep their earlier match days.
                state?.matchDays?.put(state!!.selectedLeague, it.matchDay)
                loadSchedule(state)
            }
        }

        if (state == null) {
            loadLeagues()
        } else {
            loadSchedule(state)
        }
    }

    override fun onStop() {
        eventSubscription.dispose()
        loadDisposable.dispose()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created in onViewCreated, before onStart starts any load, so the success callback in
        // loadSchedule can call showSchedule on it.
        presenter = SeasonSelectorBinder(
                view,
                { selectLeague(it) },
                { matchDay, league ->
                    MatchDaySelectFragment.newInstance(MatchDaySelectFragment.Source.SCHEDULE, matchDay, league)
                            .show(fragmentManager, "MATCHDAY")
                })
    }
}
