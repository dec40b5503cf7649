/*
 * Shows the live league table in a list. Each start subscribes to
 * MatchcenterRepository.loadLiveTable through ioMain, and each result is replaced in the adapter
 * by the header, row and footer items that LiveTableItems.buildItems makes from its table. Each
 * stop disposes the subscription. On failure the error is logged, the loading state is hidden and
 * a snackbar offers to load again.
 */
package de.ralnelin.meinwerder.ui.matchcenter.header

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import app.common.adapter.ItemAdapter
import app.common.adapter.ItemFactory
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterRepository
import de.ralnelin.meinwerder.ui.common.livetable.LiveTableItems
import de.ralnelin.meinwerder.ui.common.livetable.TableFooterViewHolder
import de.ralnelin.meinwerder.ui.common.livetable.TableHeaderViewHolder
import de.ralnelin.meinwerder.ui.common.livetable.TableRowViewHolder
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_matchcenter_list.*
import app.common.util.ioMain
import app.common.util.loge

/**
 * The live table tab: polls the league table with the current match's scores.
 */
class MatchcenterHeaderView : BaseFragment2(R.layout.fragment_matchcenter_list) {

    @Inject
    lateinit var matchcenterRepository: MatchcenterRepository

    /**
     * Has one factory per item class, each keyed by the class passed to its ItemFactory, which
     * creates the matching view holder.
     */
    private val adapter = ItemAdapter.Builder<Any>()
            .add(object : ItemFactory<LiveTableItems.TableHeaderItem>(LiveTableItems.TableHeaderItem::class.java) {
                override fun createViewHolder(parent: ViewGroup) = TableHeaderViewHolder(parent)
            })
            .add(object : ItemFactory<LiveTableItems.Item>(LiveTableItems.Item::class.java) {
                override fun createViewHolder(parent: ViewGroup) = TableRowViewHolder(parent)
            })
            .add(object : ItemFactory<LiveTableItems.Footer>(LiveTableItems.Footer::class.java) {
                override fun createViewHolder(parent: ViewGroup) = TableFooterViewHolder(parent)
            })
            .build()

    /**
     * Starts out disposed, so the first load and onStop can dispose it with no null check.
     */
    private var loadDisposable = Disposables.disposed()

    override fun inject(component: UiInjector) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        uiRecyclerView.layoutManager = LinearLayoutManager(context)
        uiRecyclerView.adapter = adapter
    }

    override fun onStart() {
        super.onStart()
        // Because loading starts here and stops in onStop, a subscription lives only between start
        // and stop, and each return to the tab loads afresh.
        load()
    }

    override fun onStop() {
        loadDisposable.dispose()
        super.onStop()
    }

    private fun load() {
        // Cancels any running load first, so a retry from the snackbar never leaves two
        // subscriptions open.
        loadDisposable.dispose()
        loadDisposable = matchcenterRepository.loadLiveTable()
                .ioMain()
                .subscribe({
                    uiLoadingLayout.setLoadingVisible(false)
                    adapter.setItems(LiveTableItems.buildItems(it.table))
                }, {
                    loge("Loading live table failed", it)
                    uiLoadingLayout.setLoadingVisible(false)
                    // The previous snackbar's disposable is released before a new one takes its
                    // place; the snackbar's action retries by calling load again.
                    errorDisposable.dispose()
                    errorDisposable = uiLoadingLayout.showErrorSnackbar { load() }
                })
    }
}
