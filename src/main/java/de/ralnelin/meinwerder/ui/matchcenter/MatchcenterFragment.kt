/*
 * Shows the match center screen. On start it loads the match result once if none is cached, then
 * chains a periodic refresh with retries. Each result goes to MatchcenterTabsView and restarts a
 * per-second countdown that redraws it. InstanceState keeps the last match and the old-season flag
 * across recreation through the saved bundle. Load and countdown streams run from onStart to
 * onStop, while tutorial and event-bus subscriptions live with the view; a RefreshEvent switches
 * to old-season display and reloads.
 */
package de.ralnelin.meinwerder.ui.matchcenter

import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.LinearLayout
import android.support.v4.content.ContextCompat
import app.util.RxBus
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.config.AppConfig
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi.MatchResultResponse
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterRepository
import de.ralnelin.meinwerder.modules.push.PushRegistrationManager
import de.ralnelin.meinwerder.ui.StartTutorial
import de.ralnelin.meinwerder.ui.common.StatusBarToolbarHelper
import de.weserkurier.meinwerder.R
import io.reactivex.Flowable
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import kotlinx.android.parcel.Parcelize
import kotlinx.android.synthetic.main.fragment_matchcenter.*
import org.threeten.bp.LocalDateTime
import org.threeten.bp.temporal.ChronoUnit
import java.util.concurrent.TimeUnit
import kotlin.math.max
import app.common.util.arg
import app.common.util.autoRetry
import app.common.util.getStatusBarHeight
import app.common.util.ioMain
import app.common.util.loge
import app.common.util.setGoneOrVisible
import app.common.util.with

class MatchcenterFragment : BaseFragment2(R.layout.fragment_matchcenter) {
	companion object {

		/**
		 * Stores the tab under "ARG_NAVIGATION", which argDefaultTab reads back; with no tab
		 * given, EMPTY is stored.
		 */
		fun newInstance(
				tab: MatchcenterHeaders.MatchTab = MatchcenterHeaders.MatchTab.EMPTY): MatchcenterFragment =
				MatchcenterFragment().with(
						"ARG_NAVIGATION" to tab)

	}

	@Inject
	lateinit var manager: MatchcenterRepository

	@Inject
	lateinit var translucentStatusBar: StatusBarToolbarHelper
	@Inject
	lateinit var pushManager: PushRegistrationManager
	@Inject
	lateinit var onboardingTutorial: StartTutorial

	val argDefaultTab: MatchcenterHeaders.MatchTab by arg("ARG_NAVIGATION")
	private var state = InstanceState()

	lateinit var presenter: MatchcenterTabsView

	/**
	 * Each disposable starts already disposed, so calling dispose() before the first assignment
	 * does nothing.
	 */
	private var loadDisposable = Disposables.disposed()
	private var countdownDisposable = Disposables.disposed()
	private var tabDisposable = Disposables.disposed()
	private var eventDisposable = Disposables.disposed()

	object RefreshEvent

	/**
	 * Disposes any earlier tutorial step first, so at most one step subscription is held at a
	 * time.
	 */
	fun startOnboarding(tabView: View) {
		tabDisposable.dispose()

		tabDisposable =
				onboardingTutorial.showTabStep(tabView)
						.subscribe()
	}

	fun startCountdown(result: MatchResultResponse) {
		// Counts seconds to the next season start when off-season, else to the match start; times
		// already past give a negative count.
		val secondsLeft =
				ChronoUnit.SECONDS.between(LocalDateTime.now(),
						if (result.isOffSeason) result.next_season_start_date!!
						else result.result.start_date)

		countdownDisposable.dispose()

		// Ticks once a second for secondsLeft + 15 ticks, never fewer than zero, redrawing the
		// result each tick; a start 100 s away gives 115 redraws, and one 20 s past gives max(0,
		// -5) = 0.
		countdownDisposable =
				Flowable.interval(1, TimeUnit.SECONDS)
						.take(max(0, secondsLeft + 15))
						.ioMain()
						.subscribe { presenter.showResponse(result) }
	}

	fun loadMatchState(visible: Boolean) {

		uiLoadingLayout.setLoadingVisible(visible)

		// With a cached match the one-shot load is skipped and only the refresh stream runs.
		val initState =
				if (state.match == null) manager.loadMatchResult().toFlowable()
				else Flowable.empty<MatchResultResponse>()

		val updateStateWithAutoretry =
				manager.refreshMatchResult(AppConfig.UPDATE_INTERVAL.toLong())
						.autoRetry(5)

		loadDisposable.dispose()

		// concatWith runs the one-shot initial load first; the refresh stream is subscribed
		// after that load completes.
		loadDisposable =
				initState.concatWith(updateStateWithAutoretry)
						.ioMain()
						.subscribe({ result ->

							uiLoadingLayout.setLoadingVisible(false)
							// When showOldSeason is set, next_season_start_date is cleared before
							// the off-season check below reads the match.
							val match =
									if (state.showOldSeason) result.copy(next_season_start_date = null) else result
							// An off-season result stops further refreshing, though it is still
							// stored, shown and counted down.
							if (match.isOffSeason) loadDisposable.dispose()

							state.match = match
							presenter.showResponseOnTab(match, argDefaultTab)
							startCountdown(match)
						}, { error ->
							loge("Loading data error", error)

							uiLoadingLayout.setLoadingVisible(false)
							// Replaces any earlier snackbar subscription; its retry reloads with
							// the loading indicator shown.
							subscriptions.dispose()
							subscriptions = uiLoadingLayout.showErrorSnackbar { loadMatchState(true) }
						})
	}

	override fun inject(component: UiInjector) {
		component.inject(this)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Restores the cached match and flag; a missing entry keeps the default empty state.
		if (savedInstanceState != null) {
			savedInstanceState.getParcelable<InstanceState>("STATE_KEY_MATCHCENTER_FRAGMENT")
					?.also { state = it }
		}
	}

	override fun onDestroyView() {
		tabDisposable.dispose()
		eventDisposable.dispose()

		super.onDestroyView()
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)

		outState.putParcelable("STATE_KEY_MATCHCENTER_FRAGMENT", state)
	}

	override fun onStart() {
		super.onStart()

		// Hides the activity toolbar while this screen is started; onStop shows it again.
		activity!!.findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
		// The loading indicator is shown only when nothing is cached yet.
		loadMatchState(state.match == null)
	}

	override fun onStop() {
		// Stops loading and the countdown while the fragment is not started; onStart restarts
		// them.
		loadDisposable.dispose()
		countdownDisposable.dispose()

		activity!!.findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE

		super.onStop()
	}

	override fun onViewCreated(
			view: View,
			savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		uiMatchcenterToolbar.setNavigationOnClickListener(StartNavigationListener)

		uiSystemStatusBarBackground.setGoneOrVisible(translucentStatusBar.statusBarTransparent)

		uiSystemStatusBarBackground.setBackgroundColor(
				ContextCompat.getColor(activity!!, R.color.emerald))

		(uiSystemStatusBarBackground.layoutParams as LinearLayout.LayoutParams)
				.apply { height = activity!!.resources.getStatusBarHeight() }

		presenter = MatchcenterTabsView(view, childFragmentManager, this::startOnboarding)

		// Redraws a cached match at once, before any new load delivers.
		state.match?.run { presenter.showResponseOnTab(this) }

		// Lives until onDestroyView; a RefreshEvent sets the old-season flag and reloads with the
		// indicator shown.
		eventDisposable =
				RxBus.Instance
						.subscribe(RefreshEvent::class) {
							state.showOldSeason = true
							loadMatchState(true)
						}
	}

	/**
	 * Written under "STATE_KEY_MATCHCENTER_FRAGMENT" in onSaveInstanceState and read back in
	 * onCreate.
	 */
	@Parcelize
	data class InstanceState(
			var match: MatchResultResponse? = null,
			var showOldSeason: Boolean = false): Parcelable
}
