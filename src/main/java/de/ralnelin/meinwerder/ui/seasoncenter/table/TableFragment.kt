/*
 * Shows the league table for one match day: a header row with the match-day title and a selector,
 * then the table rows built by LiveTableItems. matchDay decides which day is loaded. It survives
 * recreation through the saved-state bundle and changes when a MatchDaySelectedEvent tagged TABLE
 * arrives on the RxBus. The bus subscription and the load both start in onStart and are disposed
 * in onStop, so events and responses reach the fragment only while it is started. Each load
 * replaces the whole adapter list, and a failure hides the spinner and offers a retry snackbar.
 */
package de.ralnelin.meinwerder.ui.seasoncenter.table

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.common.adapter.ItemAdapter
import app.common.adapter.ItemFactory
import app.common.adapter.ViewHolder
import app.util.RxBus
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.analytics.AnalyticsTracker
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.seasoncenter.SeasonApi
import de.ralnelin.meinwerder.modules.seasoncenter.SeasonCenter
import de.ralnelin.meinwerder.ui.common.livetable.LiveTableItems
import de.ralnelin.meinwerder.ui.common.livetable.TableFooterViewHolder
import de.ralnelin.meinwerder.ui.common.livetable.TableHeaderViewHolder
import de.ralnelin.meinwerder.ui.common.livetable.TableRowViewHolder
import de.ralnelin.meinwerder.ui.matchdayselect.MatchDaySelectFragment
import de.ralnelin.meinwerder.ui.seasoncenter.SeasonItems
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_season_table.*
import app.common.util.ioMain
import app.common.util.loge

/**
 * The season table page: the league table after the current match day, or after the one chosen in
 * the match-day dialog (Source.TABLE).
 */
class TableFragment : BaseFragment2(R.layout.fragment_season_table) {

    @Inject
    lateinit var seasonMgr: SeasonCenter

    /** null: the current match day. */
    private var matchDay: SeasonApi.MatchDay? = null
    /**
     * Both subscriptions start out disposed, so the first dispose in load or onStop does nothing.
     */
    private var loadDisposable = Disposables.disposed()
    private var eventDisposable = Disposables.disposed()

    /**
     * Maps each item class to its row: the match-day header, then the table header, the rows and
     * the footer that LiveTableItems produces.
     */
    private val adapter = ItemAdapter.Builder<Any>()
            .add(object : ItemFactory<SeasonItems.MatchDay>(SeasonItems.MatchDay::class.java) {
                override fun createViewHolder(parent: ViewGroup) = object : ViewHolder<SeasonItems.MatchDay>(R.layout.li_season_matchday_select, parent) {
                    override fun bind(dataItem: SeasonItems.MatchDay) {
                        itemView.findViewById<TextView>(ViewIds.uiMatchDayHeader).text = dataItem.title
                        itemView.findViewById<View>(ViewIds.uiMatchDaySelector).setOnClickListener {
                            // The dialog gets the shown day and league. Its choice comes back over
                            // the RxBus rather than as a result, and onStart's subscription
                            // applies it only when it is tagged TABLE.
                            MatchDaySelectFragment.newInstance(MatchDaySelectFragment.Source.TABLE, dataItem.matchDay, dataItem.league)
                                    .show(fragmentManager, "MATCHDAY")
                        }
                    }
                }
            })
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

    override fun inject(component: UiInjector) = component.inject(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first creation there is no bundle, so matchDay stays null and the current match day
        // is loaded.
        matchDay = savedInstanceState?.getParcelable(STATE_MATCHDAY)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the chosen day, so a recreated fragment reloads the same table instead of falling
        // back to the current one.
        outState.putParcelable(STATE_MATCHDAY, matchDay)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        analytics.trackScreen(AnalyticsTracker.Screen.SEASON_TABELLE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        uiRecyclerView.layoutManager = LinearLayoutManager(context)
        uiRecyclerView.adapter = adapter
    }

    override fun onStart() {
        super.onStart()
        // Events with any other source share this class and are ignored here.
        eventDisposable = RxBus.Instance.subscribe(MatchDaySelectFragment.MatchDaySelectedEvent::class) {
            if (it.source == MatchDaySelectFragment.Source.TABLE) {
                matchDay = it.matchDay
                load()
            }
        }
        // Loads once on every start, even without an event, using whatever matchDay is held.
        load()
    }

    override fun onStop() {
        eventDisposable.dispose()
        loadDisposable.dispose()
        super.onStop()
    }

    private fun load() {
        uiLoadingLayout.setLoadingVisible(true)
        // Disposing first means the latest selection wins: the response to an earlier request is
        // not delivered.
        loadDisposable.dispose()
        loadDisposable = seasonMgr.getLeaderBoard(matchDay)
                .ioMain()
                .subscribe({
                    uiLoadingLayout.setLoadingVisible(false)
                    // The header item takes its day and league from the response, not from
                    // matchDay, so after a request with null it shows the day that was actually
                    // returned.
                    adapter.setItems(listOf<Any>(SeasonItems.MatchDay(it.matchday, it.league)) + LiveTableItems.buildItems(it.table))
                }, {
                    loge("Loading the season table failed", it)
                    uiLoadingLayout.setLoadingVisible(false)
                    errorDisposable.dispose()
                    errorDisposable = uiLoadingLayout.showErrorSnackbar { load() }
                })
    }

    private companion object {
        /**
         * Bundle key under which matchDay is saved.
         */
        const val STATE_MATCHDAY = "STATE_MATCHDAY"
    }
}
