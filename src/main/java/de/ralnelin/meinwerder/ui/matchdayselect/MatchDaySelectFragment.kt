/*
 * A full-screen picker where the user chooses a match day for the source, current match day and
 * league passed in as arguments. On start it loads the match days from SeasonCenter through
 * ioMain, hides the loading indicator and hands the result to MatchDaySelectView. If loading
 * fails, it shows an error snackbar whose action starts the load again. Picking a day posts a
 * MatchDaySelectedEvent on RxBus, tagged with the source, and then dismisses the picker. seasonMgr
 * and analytics are lateinit, so they must be assigned before onStart runs.
 */
package de.ralnelin.meinwerder.ui.matchdayselect

import android.os.Bundle
import android.support.annotation.StringRes
import android.view.View
import app.util.RxBus
import de.ralnelin.meinwerder.base.BaseFragment
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.seasoncenter.SeasonApi
import de.ralnelin.meinwerder.modules.seasoncenter.SeasonCenter
import de.ralnelin.meinwerder.analytics.AnalyticsTracker
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import kotlinx.android.synthetic.main.fragment_matchday_select.*
import app.common.util.arg
import app.common.util.ioMain
import app.common.util.loge
import app.common.util.with

class MatchDaySelectFragment : BaseFragment(layoutRes = R.layout.fragment_matchday_select, fullscreen = true) {

    /**
     * Names the screen that opened the picker. It sets the toolbar title, is passed on to
     * showMatchDays and picks the analytics screen in onStart.
     */
    enum class Source(
            @StringRes val titleRes: Int,
            @StringRes val headerRes: Int
    ) {
        TABLE(
                titleRes = R.string.seasoncenter_table,
                headerRes = R.string.seasoncenter_matchday_select_table_header),
        SCHEDULE(
                titleRes = R.string.seasoncenter_plan,
                headerRes = R.string.seasoncenter_matchday_select_schedule_header)
    }

    /**
     * Listeners can check source to respond only to a picker that their own screen opened.
     */
    data class MatchDaySelectedEvent(val source: Source, val matchDay: SeasonApi.MatchDay)

    /**
     * newInstance stores the source as its enum name, and valueOf turns it back into the enum. The
     * value is read on first use and needs arguments to be set; a missing or unknown name throws.
     */
    val argSource: Source by lazy {
        Source.valueOf(arguments!!.getString(ARG_SOURCE))
    }
    val argMatchDay: SeasonApi.MatchDay by arg(key = ARG_MATCHDAY)
    val argLeague: SeasonApi.League by arg(key = ARG_LEAGUE)

    lateinit var seasonMgr: SeasonCenter
    lateinit var analytics: AnalyticsTracker

    override fun inject(component: UiInjector) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        uiToolbar.setNavigationOnClickListener { dismiss() }
        uiToolbar.setTitle(argSource.titleRes)

        uiToolbar.title = getString(argSource.titleRes)
        // The presenter is only created here, so showMatchDays can run only after the view exists.
        // The callback posts the event before it dismisses the picker.
        presenter = MatchDaySelectView(
                view = view,
                onMatchDay = { matchDay ->
                    RxBus.get().post(MatchDaySelectedEvent(source = argSource, matchDay = matchDay))
                    dismiss()
                })
    }

    /**
     * Holds the current error snackbar, so the next failure can close it before showing a new one.
     */
    var lifecycleDisposable: Disposable = Disposables.empty()
    private var loadDisposable: Disposable = Disposables.empty()

    override fun onDestroy() {
        lifecycleDisposable.dispose()
        loadDisposable.dispose()
        super.onDestroy()
    }

    /**
     * The data loads again on every start; a second start during a load replaces the earlier
     * request.
     */
    override fun onStart() {
        super.onStart()
        subscribeLoadData()

        analytics.trackScreen(screen = when (argSource) {
            Source.TABLE -> AnalyticsTracker.Screen.SEASON_TABELLE_MATCHDAY_SELECT
            Source.SCHEDULE -> AnalyticsTracker.Screen.SEASON_SCHEDULE_MATCHDAY_SELECT
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun subscribeLoadData() {
        uiLoadingLayout.setLoadingVisible(true)
        // Disposing the earlier load first stops two responses from both updating the presenter.
        loadDisposable.dispose()
        loadDisposable = seasonMgr.getMatchDays().ioMain().subscribe({ result ->
            uiLoadingLayout.setLoadingVisible(false)
            presenter.showMatchDays(result, argLeague, argMatchDay, argSource)
        }, { error ->
            uiLoadingLayout.setLoadingVisible(false)
            loge("Error downloading matchdays", error)
            // The retry action calls this method again, which repeats the dispose-then-subscribe
            // steps.
            lifecycleDisposable.dispose()
            lifecycleDisposable = uiLoadingLayout.showErrorSnackbar { subscribeLoadData() }
        })
    }

    /**
     * Reading this before onViewCreated throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: MatchDaySelectView

    companion object {
        /**
         * The source is stored by name; the match day and league are stored as they are under
         * their own keys.
         */
        fun newInstance(source: Source, matchDay: SeasonApi.MatchDay, league: SeasonApi.League) = MatchDaySelectFragment().with(
                ARG_SOURCE to source.name,
                ARG_MATCHDAY to matchDay,
                ARG_LEAGUE to league
        )

        private val ARG_SOURCE = "ARG_SOURCE"
        private val ARG_MATCHDAY = "ARG_MATCHDAY"
        private val ARG_LEAGUE = "ARG_LEAGUE"
    }
}
