/*
 * Shows the match-day picker in a RecyclerView and reports the picked match day through the
 * onMatchDay callback. Construction registers a header delegate and a match-day delegate with the
 * adapter builder, then attaches the adapter and a linear layout manager. showMatchDays replaces
 * all rows and scrolls to the highlighted one. Each bound row gets a click listener that forwards
 * its match day only when the row is clickable.
 */
package de.ralnelin.meinwerder.ui.matchdayselect

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import app.common.adapter.ItemAdapter
import app.common.adapter.ItemFactory
import app.common.adapter.ViewHolder
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.modules.seasoncenter.SeasonApi
import de.ralnelin.meinwerder.ui.matchdayselect.MatchDaySelectModel.HeaderItem
import de.ralnelin.meinwerder.ui.matchdayselect.MatchDaySelectModel.Item
import de.weserkurier.meinwerder.R
import kotlinx.android.synthetic.main.li_matchday_select_header.view.*
import kotlinx.android.synthetic.main.li_matchday_select_item.view.*

class MatchDaySelectView(
    private val view: View,
    private val onMatchDay: (SeasonApi.MatchDay) -> Unit,
    private val adapterBuilder: ItemAdapter.Builder<Any> = ItemAdapter.Builder()
) {

    private val context = view.context!!

    private val layoutManager = LinearLayoutManager(context)

    // Delegates are matched by item class: HeaderItem rows use the header layout and Item rows use
    // the match-day layout. The match-day delegate keeps this view so that its rows can reach
    // onMatchDay.
    private val adapter: ItemAdapter<Any> = adapterBuilder.apply {
        add(HeaderDelegate(
            R.layout.li_matchday_select_header,
            HeaderItem::class.java))
        add(MatchDayItemDelegate(
            R.layout.li_matchday_select_item,
            Item::class.java, this@MatchDaySelectView))
    }.build()

    // This runs after the adapter and layoutManager fields are initialised, because Kotlin runs
    // property initialisers and init blocks in declaration order.
    init {
        view.findViewById<RecyclerView>(ViewIds.uiRecyclerView).layoutManager = layoutManager
        view.findViewById<RecyclerView>(ViewIds.uiRecyclerView).adapter = adapter
    }

    fun showMatchDays(apiData: SeasonApi.MatchDaysResponse, league: SeasonApi.League, matchDay: SeasonApi.MatchDay, argSource: MatchDaySelectFragment.Source) {
        adapter.setItems(MatchDaySelectModel.buildItems(apiData, league, matchDay, argSource))
        // Scroll to the highlighted match day
        layoutManager.scrollToPosition(adapter.data.indexOfFirst { (it as? Item)?.highlighted ?: false })

    }

    class HeaderDelegate(private val layoutRes: Int, itemClass: Class<HeaderItem>) :
        ItemFactory<HeaderItem>(itemClass) {
        override fun createViewHolder(parent: ViewGroup): ViewHolder<HeaderItem> {
            return object : ViewHolder<HeaderItem>(layoutRes, parent) {
                override fun bind(dataItem: HeaderItem) {
                    // titleRes is a string resource id, so setText resolves it to text rather than
                    // showing the number.
                    itemView.uiMatchdDaySelectHeader.setText(dataItem.titleRes)
                }
            }
        }
    }

    class MatchDayItemDelegate(private val layoutRes: Int,
                               itemClass: Class<Item>,
                               private val selectView: MatchDaySelectView)
        : ItemFactory<Item>(itemClass) {
        override fun createViewHolder(parent: ViewGroup): ViewHolder<Item> = MatchDayItemViewHolder(this, layoutRes, parent)

        class MatchDayItemViewHolder(private val delegate: MatchDayItemDelegate, layoutRes: Int, container: ViewGroup) : ViewHolder<Item>(layoutRes, container) {

            override fun bind(dataItem: Item) {
                itemView.apply {
                    // A fresh listener is set on every bind, so a recycled row always acts on the
                    // item it currently shows.
                    uiMatchDaySelectContainer.setOnClickListener(MatchDayClickListener(dataItem, this@MatchDayItemViewHolder))
                    uiMatchDaySelectContainer.setBackgroundColor(ContextCompat.getColor(context, dataItem.backgroundColor))
                    uiMatchDaySelectLeague.text = dataItem.leagueName
                    uiMatchDaySelectLeague.setTextColor(ContextCompat.getColor(context, dataItem.leagueTextColor))
                    // The hyphen uses the league colour, so the league part turns grey as a whole
                    // when the row is disabled.
                    uiMatchDaySelectHyphen.setTextColor(ContextCompat.getColor(context, dataItem.leagueTextColor))
                    uiMatchDaySelectDay.text = dataItem.dayName
                    uiMatchDaySelectDay.setTextColor((ContextCompat.getColor(context, dataItem.dayTextColor)))

                }
            }

            private class MatchDayClickListener(private val item: Item, private val holder: MatchDayItemViewHolder) : View.OnClickListener {
                override fun onClick(view: View) {
                    // Rows that are not clickable still receive taps but do nothing. This covers
                    // days after the current match day when the picker was opened from TABLE.
                    if (item.clickable) {
                        holder.delegate.selectView.onMatchDay(item.apiMatchDay)

                    }
                }
            }
        }
    }

}
