/*
 * Shows the scores of the other matches in a list. The adapter has one factory, for
 * ScoreItemMapper.Item rows drawn by MatchScoreHolder. Each load result replaces all rows with the
 * pitches mapped through ScoreItemMapper.fromPitch. Loading starts in onStart and is disposed in
 * onStop, and a failure offers a retry snackbar.
 */
package de.ralnelin.meinwerder.ui.matchcenter.table

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import app.common.adapter.ItemAdapter
import app.common.adapter.ItemFactory
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterRepository
import de.ralnelin.meinwerder.ui.common.gamestate.MatchScoreHolder
import de.ralnelin.meinwerder.ui.common.gamestate.ScoreItemMapper
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_matchcenter_list.*
import app.common.util.ioMain
import app.common.util.loge

/**
 * The all live games tab: polls the matches of the match day and shows their scores.
 */
class MatchcenterTableView : BaseFragment2(R.layout.fragment_matchcenter_list) {

    @Inject
    lateinit var matchcenterRepository: MatchcenterRepository

    /**
     * A field of the fragment, built once and attached again to every new view in onViewCreated.
     */
    private val adapter = ItemAdapter.Builder<Any>()
            .add(object : ItemFactory<ScoreItemMapper.Item>(ScoreItemMapper.Item::class.java) {
                override fun createViewHolder(parent: ViewGroup) = MatchScoreHolder(parent)
            })
            .build()

    private var loadDisposable = Disposables.disposed()

    override fun inject(component: UiInjector) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every new view gets its own layout manager, while the adapter instance is shared.
        uiRecyclerView.layoutManager = LinearLayoutManager(context)
        uiRecyclerView.adapter = adapter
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
        // Disposing first keeps one load at a time across onStart and retries.
        loadDisposable.dispose()
        loadDisposable = matchcenterRepository.loadOtherPitches()
                .ioMain()
                .subscribe({ response ->
                    uiLoadingLayout.setLoadingVisible(false)
                    // setItems gets the whole mapped list in the order of response.pitches, so
                    // each result replaces the previous rows.
                    adapter.setItems(response.pitches.map { ScoreItemMapper.fromPitch(it) })
                }, {
                    loge("Loading other pitches failed", it)
                    uiLoadingLayout.setLoadingVisible(false)
                    // The previous retry snackbar's subscription is disposed before it is
                    // replaced.
                    errorDisposable.dispose()
                    errorDisposable = uiLoadingLayout.showErrorSnackbar { load() }
                })
    }
}
