/*
 * Renders the legend footer as one colored-marker label per status in the Footer's list, laid out
 * inside a flexbox. Each bind rebuilds the children from scratch. The last label is stretched to
 * fill the rest of its line.
 */
package de.ralnelin.meinwerder.ui.common.livetable

import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.view.LayoutInflater
import android.view.ViewGroup

import com.google.android.flexbox.FlexboxLayout

import de.ralnelin.meinwerder.ui.common.livetable.LiveTableItems.Footer
import de.weserkurier.meinwerder.R

import app.common.adapter.ViewHolder

import kotlinx.android.synthetic.main.li_match_live_table_footer.view.*
import kotlinx.android.synthetic.main.li_match_live_table_footer_item.view.*

class TableFooterViewHolder(parent: ViewGroup) : ViewHolder<Footer>(R.layout.li_match_live_table_footer, parent) {
    override fun bind(dataItem: Footer) {
        // A recycled holder still holds the labels from its previous bind, and clearing them first
        // keeps them from piling up.
        itemView.uiFooterFlexbox.removeAllViews()
        val inflater = LayoutInflater.from(context)
        dataItem.legend.forEach { category ->
            val marker = ResourcesCompat.getDrawable(context.resources, R.drawable.table_legend_marker, null)?.mutate() as GradientDrawable
            marker.setColor(ContextCompat.getColor(context, category.colorRes))

            val layout = inflater.inflate(R.layout.li_match_live_table_footer_item, itemView.uiFooterFlexbox, false)
            layout.uiFooterLegendItem.setText(category.textRes)
            layout.uiFooterLegendItem.setCompoundDrawablesWithIntrinsicBounds(marker, null, null, null)
            // flexGrow of 1 lets the final label take the leftover width of the last wrapped line.
            if (category == dataItem.legend.last()) {
                val wrapLayoutParams = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                wrapLayoutParams.flexGrow = 1F
                layout.layoutParams = wrapLayoutParams
            }
            itemView.uiFooterFlexbox.addView(layout)
        }
    }
}
