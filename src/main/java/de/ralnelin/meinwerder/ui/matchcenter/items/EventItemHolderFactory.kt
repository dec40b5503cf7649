/*
 * Builds the holder that renders a plain text event of the live ticker. It shows the comment,
 * hides the image block of the shared host layout, and sets the minute, added-time, entry point
 * marker and connecting line from the item. LiveTickerView registers this factory for EventItem,
 * and its holder is bound again for each item shown.
 */
package de.ralnelin.meinwerder.ui.matchcenter.items

import android.support.annotation.LayoutRes
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.common.adapter.ItemFactory
import app.common.adapter.ViewHolder
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.ui.matchcenter.items.TickerItems.EventItem
import de.weserkurier.meinwerder.R
import app.common.util.setGone
import app.common.util.setInvisibleOrVisible
import app.common.util.setVisible

class EventItemHolderFactory(

    @LayoutRes private val layoutRes: Int,
    clazz: Class<EventItem>

) : ItemFactory<EventItem>(clazz) {

    override fun createViewHolder(parent: ViewGroup): ViewHolder<EventItem> {
        return object : ViewHolder<EventItem>(layoutRes, parent) {

            override fun bind(dataItem: EventItem) {
                val item = dataItem as EventItem

                // The host layout also holds the image section used by ImageItemHolderFactory, so
                // each bind hides that section and shows the comment section.
                itemView.findViewById<LinearLayout>(ViewIds.uiTickerImageItem).setGone()
                itemView.findViewById<TextView>(ViewIds.uiTickerComment).setVisible()
                itemView.findViewById<TextView>(ViewIds.uiTickerComment).text = item.comment

                // Visibility flags are set on every bind, not only when a value exists, because a
                // reused holder keeps the state of its last item.
                itemView.findViewById<LinearLayout>(ViewIds.uiTickerTime).setInvisibleOrVisible(item.timeMin == null)
                itemView.findViewById<TextView>(ViewIds.uiTickerTimeAdditional).setInvisibleOrVisible(item.additionalTime == null)
                itemView.findViewById<View>(ViewIds.uiEntrypointDrawable).setInvisibleOrVisible(item.timeMin == null)
                // Unlike in the image holder, the line flag here depends only on showLine, not on
                // whether a minute exists.
                itemView.findViewById<View>(ViewIds.uiTickerLine1).setInvisibleOrVisible(!item.showLine)

                item.timeMin?.let {
                    itemView.findViewById<TextView>(ViewIds.uiTickerTimeMin).text = it
                }

                if (item.additionalTime != null) {
                    itemView.findViewById<TextView>(ViewIds.uiTickerTimeAdditional).text =
                        context.getString(
                            R.string.matchcenter_ticker_additiona_time_min,
                            item.additionalTime
                        )
                }
            }
        }
    }
}
