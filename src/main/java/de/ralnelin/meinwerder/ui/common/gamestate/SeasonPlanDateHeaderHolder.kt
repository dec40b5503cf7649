/*
 * Binds one date-header row of the season plan by copying the DateHeader's preformatted text into
 * its label view.
 */
package de.ralnelin.meinwerder.ui.common.gamestate

import android.view.ViewGroup

import de.weserkurier.meinwerder.R

import app.common.adapter.ViewHolder
import kotlinx.android.synthetic.main.li_season_plan_date_header.view.*

class SeasonPlanDateHeaderHolder(parent: ViewGroup) : ViewHolder<ScoreItemMapper.DateHeader>(R.layout.li_season_plan_date_header, parent) {
    override fun bind(dataItem: ScoreItemMapper.DateHeader) = with(itemView) {
        uiPlanDateHeader.text = dataItem.text
    }
}
