/*
 * Creates a PlayerRatingsPresenter on the view and, each time the fragment starts, loads the
 * player ratings and passes the result's ratings list to it. onViewCreated runs before onStart, so
 * the presenter exists when a result arrives. A failure hides the spinner, logs, and shows a retry
 * snackbar that loads again. onStop disposes the running load.
 */
package de.ralnelin.meinwerder.ui.matchcenter.ratings

import android.os.Bundle
import android.view.View
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterRepository
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_matchcenter_list.*
import app.common.util.ioMain
import app.common.util.loge

/**
 * The player ratings tab: polls the ratings of the match and shows them through PlayerRatingsPresenter.
 */
class MatchcenterSummaryView : BaseFragment2(R.layout.fragment_matchcenter_list) {

    @Inject
    lateinit var matchcenterRepository: MatchcenterRepository

    private lateinit var presenter: PlayerRatingsPresenter
    private var loadDisposable = Disposables.disposed()

    override fun inject(component: UiInjector) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = PlayerRatingsPresenter(view)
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
        // Disposing first keeps one load running when the retry calls load again.
        loadDisposable.dispose()
        loadDisposable = matchcenterRepository.loadPlayerRatings()
                .ioMain()
                .subscribe({
                    uiLoadingLayout.setLoadingVisible(false)
                    presenter.bindRatings(it.ratings)
                }, {
                    loge("Loading player ratings failed", it)
                    uiLoadingLayout.setLoadingVisible(false)
                    // The old retry snackbar's subscription is disposed before a new one takes its
                    // place.
                    errorDisposable.dispose()
                    errorDisposable = uiLoadingLayout.showErrorSnackbar { load() }
                })
    }
}
