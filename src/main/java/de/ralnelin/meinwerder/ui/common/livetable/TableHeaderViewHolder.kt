/*
 * Binds the static live-table header row, whose layout needs no data.
 */
package de.ralnelin.meinwerder.ui.common.livetable

import android.view.ViewGroup

import de.ralnelin.meinwerder.ui.common.livetable.LiveTableItems.TableHeaderItem
import de.weserkurier.meinwerder.R

import app.common.adapter.ViewHolder

class TableHeaderViewHolder(parent: ViewGroup) : ViewHolder<TableHeaderItem>(R.layout.li_match_live_table_header, parent) {
    /**
     * Nothing to set, since TableHeaderItem has no fields.
     */
    override fun bind(dataItem: TableHeaderItem) {
    }
}
