/*
 * Shows lineup players as a vertical list of radio rows and reports taps back to its owner. The
 * presenter attaches a LinearLayoutManager and an adapter to the view's RecyclerView once, at
 * construction. bind then replaces the rows with items built from the model and the selected
 * position, and each row renders itself and forwards clicks to onPlayerSelected.
 */
package de.ralnelin.meinwerder.ui.matchcenter.lineup

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import app.common.adapter.ItemAdapter
import app.common.adapter.ItemFactory
import app.common.adapter.ViewHolder
import de.ralnelin.meinwerder.ViewIds
import de.weserkurier.meinwerder.R
import app.common.util.setInvisibleOrVisible

class LineUpPresenter(private val view: View,
                      private val selectedPosition: Int,
                      val onPlayerSelected: (LineUpItem.Player) -> Unit) {
    /**
     * The non-null assertion throws if the view has no context.
     */
    private val context: Context = view.context!!
    /**
     * Only LineUpItem.Player has a factory registered here. Each one is rendered by
     * PlayerViewHolder, which gets the same callback the owner passed in.
     */
    private val adapter: ItemAdapter<Any> = ItemAdapter.Builder<Any>().apply {
        add(object : ItemFactory<LineUpItem.Player>(LineUpItem.Player::class.java) {
            override fun createViewHolder(parent: ViewGroup): ViewHolder<LineUpItem.Player> =
                    PlayerViewHolder(parent, onPlayerSelected)
        })
    }.build()

    /**
     * Layout manager and adapter are set only once, so later bind calls just swap the items.
     */
    init {
        view.findViewById<RecyclerView>(ViewIds.uiRecyclerView).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(ViewIds.uiRecyclerView).adapter = adapter
    }

    fun bind(data: LineUpSaveModule.FormationsAndPlayersModel) {
        // Items are derived from the model together with selectedPosition, and each call replaces
        // the whole list.
        adapter.setItems(LineUpItem.of(data, selectedPosition))
    }

    class PlayerViewHolder(parent: ViewGroup, private val onPlayerSelected: (LineUpItem.Player) -> Unit)
        : ViewHolder<LineUpItem.Player>(R.layout.li_lineup_player, parent) {

        override fun bind(dataItem: LineUpItem.Player) {
            itemView.findViewById<TextView>(ViewIds.uiLineupPlayerData).text =
                    "${dataItem.player.first_name} ${dataItem.player.last_name} " +
                            "(${dataItem.player.status.label})"


            itemView.findViewById<RadioButton>(ViewIds.uiLineupPlayerRadio).isChecked = dataItem.isChecked
            // A row that is enabled and not checked gets gray text, and the radio's visibility is
            // set from that same condition. Every other row uses the platform tab indicator text
            // color.
            itemView.findViewById<TextView>(ViewIds.uiLineupPlayerData)
                    .setTextColor(ContextCompat.getColor(itemView.context,
                            if (dataItem.isEnabled && !dataItem.isChecked) R.color.gray
                            else android.R.color.tab_indicator_text
                    ))
            itemView.findViewById<RadioButton>(ViewIds.uiLineupPlayerRadio)
                    .setInvisibleOrVisible(dataItem.isEnabled && !dataItem.isChecked)

            // The listener is reset on every bind, so a recycled row always reports the item it
            // currently shows, whatever its checked or enabled state.
            itemView.setOnClickListener { onPlayerSelected(dataItem) }
        }
    }
}
