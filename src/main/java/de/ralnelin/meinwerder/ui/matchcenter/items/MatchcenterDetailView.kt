/*
 * Shows the live ticker. When the view is created, it builds a LiveTickerView whose switch starts
 * from isPushEnabled and reports each change to
 * PushRegistrationManager.updateNotificationsEnabled, and hands the switch view to StartTutorial.
 * Each start subscribes to loadLiveTickerEvents and binds each result into the ticker view; each
 * stop disposes the subscription. A failure is logged, the loading state is hidden and a snackbar
 * offers a reload.
 */
package de.ralnelin.meinwerder.ui.matchcenter.items

import android.os.Bundle
import android.view.View
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterRepository
import de.ralnelin.meinwerder.modules.push.PushRegistrationManager
import de.ralnelin.meinwerder.ui.StartTutorial
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_matchcenter_ticker.*
import app.common.util.ioMain
import app.common.util.loge

/**
 * The live ticker tab on Coverit: polls the live event with its tweets into LiveTickerView; the
 * goal notification switch turns the push tags on or off.
 */
class MatchcenterDetailView : BaseFragment2(R.layout.fragment_matchcenter_ticker) {

    @Inject
    lateinit var matchcenterRepository: MatchcenterRepository
    @Inject
    lateinit var pushRegistrationManager: PushRegistrationManager
    @Inject
    lateinit var startTutorial: StartTutorial

    private lateinit var tickerView: LiveTickerView
    private var loadDisposable = Disposables.disposed()

    override fun inject(component: UiInjector) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built here, before onStart calls load, so tickerView is set when the first result is
        // bound.
        tickerView = LiveTickerView(view, { pushRegistrationManager.updateNotificationsEnabled(it) }, pushRegistrationManager.isPushEnabled)
        startTutorial.onToggleSwitchReady(view.findViewById<View>(ViewIds.uiTickerNotificationSwitch))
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
        // Disposing first keeps a single subscription when the snackbar retries.
        loadDisposable.dispose()
        loadDisposable = matchcenterRepository.loadLiveTickerEvents()
                .ioMain()
                .subscribe({
                    uiLoadingLayout.setLoadingVisible(false)
                    tickerView.bind(it)
                }, {
                    loge("Loading live ticker failed", it)
                    uiLoadingLayout.setLoadingVisible(false)
                    errorDisposable.dispose()
                    // The old snackbar's disposable is released before the new one replaces it.
                    errorDisposable = uiLoadingLayout.showErrorSnackbar { load() }
                })
    }
}
