/*
 * Connects LineUpSaveModule to the repository and the bus. onViewCreated builds the module with
 * three callbacks: open the player dialog for a tapped position, share a bitmap of the field, and
 * save. load fills the module with formations each time the fragment starts, and every line-up
 * posted on the bus goes to showLineUp. Loading lasts from start to stop, the bus subscription
 * lives with the view, and saves last for the fragment's whole life.
 */
package de.ralnelin.meinwerder.ui.matchcenter.lineup

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import app.util.RxBus
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterRepository
import de.ralnelin.meinwerder.modules.share.ShareManager
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_lineup.*
import app.common.util.ioMain
import app.common.util.loge

/**
 * The line-up tab: the builder's formations and players with the user's saved line-up; a tap on
 * a position opens the player dialog, whose change comes back on the bus and is drawn, then saved.
 * The filled field is shared as an image.
 */
class LineupView : BaseFragment2(R.layout.fragment_lineup) {

    @Inject
    lateinit var matchcenterRepository: MatchcenterRepository
    @Inject
    lateinit var shareManager: ShareManager

    private lateinit var saveModule: LineUpSaveModule
    /**
     * Starts disposed so load can dispose it without a check.
     */
    private var loadDisposable = Disposables.disposed()
    private var busDisposable = Disposables.disposed()
    /**
     * Disposed only in onDestroy, so a save started just before the view goes away keeps running.
     */
    private val saveDisposables = CompositeDisposable()

    override fun inject(component: UiInjector) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        saveModule = LineUpSaveModule(view,
                { position, data ->
                    val slot = data.lineups.formations[data.formationIndex].positions.indexOf(position)
                    MatchcenterPresenter.newInstance(data, slot).show(childFragmentManager, "LINEUP_PLAYER")
                },
                { field, target -> shareManager.shareWithApp(bitmapOf(field), target) },
                { save(it) })
        // saveModule is assigned just above, so it exists before the first event arrives here.
        busDisposable = RxBus.Instance.subscribe(LineUpSaveModule.FormationsAndPlayersModel::class) {
            saveModule.showLineUp(it)
        }
    }

    override fun onDestroyView() {
        busDisposable.dispose()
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

    override fun onDestroy() {
        saveDisposables.dispose()
        super.onDestroy()
    }

    private fun load() {
        // Disposing first keeps a single load running when onStart or the retry snackbar calls
        // load again.
        loadDisposable.dispose()
        loadDisposable = matchcenterRepository.loadLineUp()
                .ioMain()
                .subscribe({
                    uiLoadingLayout.setLoadingVisible(false)
                    saveModule.showFormations(it)
                }, {
                    loge("Loading the line-up failed", it)
                    uiLoadingLayout.setLoadingVisible(false)
                    // The previous snackbar subscription is disposed before it is replaced, so
                    // repeated failures leave only the newest retry.
                    errorDisposable.dispose()
                    errorDisposable = uiLoadingLayout.showErrorSnackbar { load() }
                })
    }

    private fun save(data: LineUpSaveModule.FormationsAndPlayersModel) {
        // Runs on the io scheduler with no main-thread step. Success does nothing and failure is
        // only logged, so the user sees no error.
        saveDisposables.add(matchcenterRepository.saveData(data)
                .subscribeOn(Schedulers.io())
                .subscribe({}, { loge("Saving the line-up failed", it) }))
    }

    /**
     * The bitmap takes the view's current size, so the field must already be laid out; a width or
     * height of zero makes createBitmap throw.
     */
    private fun bitmapOf(view: View): Bitmap =
            Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
}
