/*
 * Builds the holder for image entries of the live ticker. It shares the host layout with
 * EventItemHolderFactory but shows the image block and hides the comment. Time, added-time and
 * marker views follow the same flags as for events, and Glide loads the picture with its caption
 * set beneath it.
 */
package de.ralnelin.meinwerder.ui.matchcenter.items

import android.support.annotation.LayoutRes
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.common.adapter.ItemFactory
import app.common.adapter.ViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.ui.matchcenter.items.TickerItems.ImageItem
import de.weserkurier.meinwerder.R
import app.common.util.setGone
import app.common.util.setInvisibleOrVisible
import app.common.util.setVisible

class ImageItemHolderFactory(

    @LayoutRes private val layoutRes: Int,
    clazz: Class<ImageItem>

) : ItemFactory<ImageItem>(clazz) {

    override fun createViewHolder(parent: ViewGroup): ViewHolder<ImageItem> {
        return object : ViewHolder<ImageItem>(layoutRes, parent) {

            override fun bind(dataItem: ImageItem) {
                val item = dataItem as ImageItem

                itemView.findViewById<LinearLayout>(ViewIds.uiTickerImageItem).setVisible()

                itemView.findViewById<TextView>(ViewIds.uiTickerComment).setGone()
                itemView.findViewById<LinearLayout>(ViewIds.uiTickerTime).setInvisibleOrVisible(item.timeMin == null)
                itemView.findViewById<TextView>(ViewIds.uiTickerTimeAdditional).setInvisibleOrVisible(item.additionalTime == null)
                itemView.findViewById<View>(ViewIds.uiEntrypointDrawable).setInvisibleOrVisible(item.timeMin == null)
                // The line flag is true when showLine is false or the minute is missing. For
                // example, showLine true with timeMin null gives true here, while the event holder
                // would pass false.
                itemView.findViewById<View>(ViewIds.uiTickerLine1).setInvisibleOrVisible(!item.showLine || item.timeMin == null)

                // When timeMin is null, the previous text is left in place, and only the flag
                // passed above reflects the missing value.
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

                // The request is given dontAnimate options so the picture is set without a
                // transition, then it targets the ticker image view.
                Glide.with(context).load(item.imageUrl).apply {
                    this.apply(RequestOptions().dontAnimate())
                }.into(itemView.findViewById<ImageView>(ViewIds.uiTickerImage))
                itemView.findViewById<TextView>(ViewIds.uiTickerImageCaption).text = item.caption
            }
        }
    }
}
