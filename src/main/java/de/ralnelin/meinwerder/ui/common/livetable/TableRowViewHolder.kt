/*
 * Renders one table row from an Item: club logo, rank, name, games, goal difference and points,
 * plus the qualification color strip and the home-team highlight. The strip's drawable depends on
 * TablePosition. The first and last rows get their own shaped backgrounds, while middle rows use a
 * flat color.
 */
package de.ralnelin.meinwerder.ui.common.livetable

import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions


import de.ralnelin.meinwerder.ui.common.livetable.LiveTableItems.Item
import de.ralnelin.meinwerder.ui.common.livetable.LiveTableItems.TablePosition.FIRST
import de.ralnelin.meinwerder.ui.common.livetable.LiveTableItems.TablePosition.LAST
import de.ralnelin.meinwerder.ui.common.livetable.LiveTableItems.TablePosition.MIDDLE
import de.weserkurier.meinwerder.R

import app.common.adapter.ViewHolder

import kotlinx.android.synthetic.main.li_match_live_table_item.view.*
import app.common.util.setInvisibleOrVisible

class TableRowViewHolder(parent: ViewGroup) : ViewHolder<Item>(R.layout.li_match_live_table_item, parent) {
    override fun bind(dataItem: Item) {
        // centerInside scales the logo to fit the view without cropping it.
        Glide.with(itemView.context)
                .load(dataItem.clubLogo)
                .apply(RequestOptions().centerInside())
                .into(itemView.uiTableTeamLogo)
        // Both branches set a color, so a recycled view never keeps a previous row's home-team
        // background.
        itemView.uiTableTeamContainer.setBackgroundColor(ContextCompat.getColor(itemView.context,
                if (dataItem.isHomeTeam) R.color.matchcenter_hometeam_background else R.color.white))

        val qualiColor = ContextCompat.getColor(itemView.context, dataItem.qualiStatus.colorRes)
        // FIRST and LAST load shaped GradientDrawables and tint them with the status color. MIDDLE
        // only needs a plain color fill.
        when (dataItem.tablePosition) {
            FIRST -> {
                val background = ResourcesCompat.getDrawable(itemView.resources,
                        R.drawable.table_position_background_first, null) as GradientDrawable
                background.setColor(qualiColor)
                itemView.uiTablePositionBackground.background = background
            }
            MIDDLE -> {
                itemView.uiTablePositionBackground.setBackgroundColor(qualiColor)
            }
            LAST -> {
                val background = ResourcesCompat.getDrawable(itemView.resources,
                        R.drawable.table_position_background_last, null) as GradientDrawable
                background.setColor(qualiColor)
                itemView.uiTablePositionBackground.background = background
            }
        }

        // The separator's visibility is keyed to whether this row is FIRST.
        itemView.uiTableSeparator.setInvisibleOrVisible(dataItem.tablePosition == FIRST)
        itemView.uiTablePosition.text = dataItem.no.toString()

        itemView.uiTableTeamName.text = dataItem.clubName

        itemView.uiTableGames.text = dataItem.matches.toString()

        itemView.uiTableDiff.text = dataItem.diff.toString()

        itemView.uiTablePoints.text = dataItem.points.toString()

        // INVISIBLE rather than GONE keeps the indicator's space, so the columns line up across
        // rows.
        itemView.uiTableHometeamIndicator.visibility = if (dataItem.isHomeTeam) View.VISIBLE else View.INVISIBLE
    }
}
