package de.ralnelin.meinwerder.ui.matchcenter.items

import android.os.Bundle
import android.view.View
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterRepository
import de.ralnelin.meinwerder.modules.push.PushRegistrationManager
import de.ralnelin.meinwerder.ui.StartTutorial
import de.weserkurier.meinwerder.R
import io.reactivex.Flowable
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_matchcenter_ticker.*
import app.common.util.ioMain
import app.common.util.loge

/**
 * A live ticker tab: polls the ticker's events into the view the subclass creates; the goal
 * notification switch turns the push tags on or off.
 */
abstract class TickerTabFragment<T> : BaseFragment2(R.layout.fragment_matchcenter_ticker) {

    @Inject
    lateinit var matchcenterRepository: MatchcenterRepository
    @Inject
    lateinit var pushRegistrationManager: PushRegistrationManager
    @Inject
    lateinit var startTutorial: StartTutorial

    private lateinit var bind: (T) -> Unit
    private var loadDisposable = Disposables.disposed()

    /** Creates the ticker's view on the tab's root and returns its bind. */
    protected abstract fun createTicker(view: View, onSwitch: (Boolean) -> Unit, pushEnabled: Boolean): (T) -> Unit

    protected abstract fun events(): Flowable<out T>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bind = createTicker(view, { pushRegistrationManager.updateNotificationsEnabled(it) }, pushRegistrationManager.isPushEnabled)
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
        loadDisposable.dispose()
        loadDisposable = events()
                .ioMain()
                .subscribe({
                    uiLoadingLayout.setLoadingVisible(false)
                    bind(it)
                }, {
                    loge("Loading the ${javaClass.simpleName} ticker failed", it)
                    uiLoadingLayout.setLoadingVisible(false)
                    errorDisposable.dispose()
                    errorDisposable = uiLoadingLayout.showErrorSnackbar { load() }
                })
    }
}
