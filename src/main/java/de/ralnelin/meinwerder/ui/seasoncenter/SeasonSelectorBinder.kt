/*
 * Shows the season schedule in the RecyclerView found inside the given view. The constructor
 * registers one item factory per row type with the adapter builder, builds the adapter and
 * attaches it to that list. After that, showSchedule replaces the rows with the list built by
 * SeasonItems.buildItems. Clicks are not handled here but passed out through two callbacks: one
 * for a league button and one for the matchday header. The factories and holders are inner classes
 * so they can reach those callbacks.
 */
package de.ralnelin.meinwerder.ui.seasoncenter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.common.adapter.ItemAdapter
import app.common.adapter.ItemFactory
import app.common.adapter.ViewHolder
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.modules.seasoncenter.SeasonApi
import de.ralnelin.meinwerder.ui.common.gamestate.MatchScoreHolder
import de.ralnelin.meinwerder.ui.common.gamestate.ScoreItemMapper
import de.ralnelin.meinwerder.ui.common.gamestate.SeasonPlanDateHeaderHolder
import de.ralnelin.meinwerder.ui.views.LeagueSelectorView
import de.weserkurier.meinwerder.R
import app.common.util.dpToPx

class SeasonSelectorBinder(
    private val view: View,
    private val onLeagueSelect: (SeasonApi.League) -> Unit,
    private val onShowMatchdaySelector: (SeasonApi.MatchDay, SeasonApi.League) -> Unit,
    private val adapterBuilder: ItemAdapter.Builder<Any> = ItemAdapter.Builder())
{
    /**
     * The !! makes construction fail at once with an exception if the view returns no context.
     */
    private val context = view.context!!
    private val adapter: ItemAdapter<Any>


    /**
     * Every factory must be added before build() is called. Each is tied to one of the row classes
     * that SeasonItems.buildItems emits.
     */
    init {
        adapterBuilder.add(LeagueSelectDelegate(R.layout.li_season_league_select, SeasonItems.LeagueSelect::class.java))
        adapterBuilder.add(MatchDayHeaderDelegate(R.layout.li_season_matchday_select, SeasonItems.MatchDay::class.java))
        adapterBuilder.add(MatchItemDelegate())
        adapterBuilder.add(DateHeaderDelegate())

        adapter = adapterBuilder.build()

        // The this@SeasonSelectorBinder qualifiers are needed because, inside apply, context and
        // adapter would otherwise resolve to the RecyclerView's own properties.
        view.findViewById<RecyclerView>(ViewIds.uiRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@SeasonSelectorBinder.context)
            adapter = this@SeasonSelectorBinder.adapter
        }
    }

    fun showSchedule(result: SeasonApi.MatchScheduleResponse,
                     leagueList: List<SeasonApi.League>,
                     selectedLeague: SeasonApi.League) {
        // Each call replaces the whole row list rather than merging with the rows already shown.
        adapter.setItems(SeasonItems.buildItems(result, leagueList, selectedLeague))
    }


    inner class LeagueSelectDelegate(private val layoutRes: Int,
                                     clazz: Class<SeasonItems.LeagueSelect>)
        : ItemFactory<SeasonItems.LeagueSelect>(clazz){
        override fun createViewHolder(parent: ViewGroup): ViewHolder<SeasonItems.LeagueSelect>
                = LeagueSelectViewHolder(parent, layoutRes)

    }

    inner class LeagueSelectViewHolder(parent: ViewGroup,
                                       layoutRes: Int
    ) : ViewHolder<SeasonItems.LeagueSelect>(layoutRes, parent) {

        /**
         * setCount runs first so the selector has one button per league before getButton(index) is
         * called for each index.
         */
        override fun bind(dataItem: SeasonItems.LeagueSelect) {
            itemView.findViewById<LeagueSelectorView>(ViewIds.uiLeagueSelector).apply {
                setCount(dataItem.leagues.size)
            }
            dataItem.leagues.forEachIndexed { index, item ->
                itemView.findViewById<LeagueSelectorView>(ViewIds.uiLeagueSelector).apply {
                    getButton(index).apply {
                        text = item.leagueName
                        isChecked = item.isSelected
                        // A click first reports the league to the caller. It then checks the
                        // clicked button locally, so the selection changes without waiting for new
                        // rows. Each listener captures its own index and item.
                        setOnClickListener {
                            onLeagueSelect.invoke(item.apiLeague)
                            itemView.findViewById<LeagueSelectorView>(ViewIds.uiLeagueSelector).apply {
                                setSelectedIndex(index)
                            }
                        }
                    }
                }
            }

        }
    }

    inner class MatchDayHeaderDelegate(private val layoutRes: Int,
                                       clazz: Class<SeasonItems.MatchDay>)
        : ItemFactory<SeasonItems.MatchDay>(clazz){
        override fun createViewHolder(parent: ViewGroup): ViewHolder<SeasonItems.MatchDay>
                = MatchDayViewHolder(parent, layoutRes)

    }

    inner class MatchDayViewHolder(parent: ViewGroup,
                                   layoutRes: Int
    ) : ViewHolder<SeasonItems.MatchDay>(layoutRes, parent) {

        override fun bind(dataItem: SeasonItems.MatchDay) {
            itemView.findViewById<TextView>(ViewIds.uiMatchDayHeader).apply {
                text = dataItem.title
            }
            itemView.findViewById<LinearLayout>(ViewIds.uiMatchDaySelector).apply {
                setOnClickListener {
                    onShowMatchdaySelector.invoke(dataItem.matchDay, dataItem.league)
                }
                // Each bind keeps the left, top and right padding but forces the bottom padding to
                // 0 dp.
                setPadding(paddingLeft, paddingTop, paddingRight, context.dpToPx(0))
            }
        }
    }

    /**
     * Match rows use the shared MatchScoreHolder, so unlike the two delegates above, this one
     * takes no layout resource.
     */
    inner class MatchItemDelegate() : ItemFactory<ScoreItemMapper.Item>(ScoreItemMapper.Item::class.java) {
        override fun createViewHolder(parent: ViewGroup): ViewHolder<ScoreItemMapper.Item> {
            return MatchScoreHolder(parent)
        }

    }

    /**
     * Handles the DateHeader rows that buildItems places before each date's matches.
     */
    inner class DateHeaderDelegate(): ItemFactory<ScoreItemMapper.DateHeader>(ScoreItemMapper.DateHeader::class.java){
        override fun createViewHolder(parent: ViewGroup): ViewHolder<ScoreItemMapper.DateHeader> {
            return SeasonPlanDateHeaderHolder(parent)
        }

    }
}
