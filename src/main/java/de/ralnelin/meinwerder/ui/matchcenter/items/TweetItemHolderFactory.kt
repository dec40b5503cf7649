/*
 * Builds the holder that shows a tweet from the ticker by placing a newly built TweetView inside a
 * container of the layout on each bind.
 */
package de.ralnelin.meinwerder.ui.matchcenter.items

import android.support.annotation.LayoutRes
import android.view.ViewGroup
import android.widget.FrameLayout
import app.common.adapter.ItemFactory
import app.common.adapter.ViewHolder
import com.twitter.sdk.android.tweetui.TweetView
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.ui.matchcenter.items.TickerItems.TweetItem
import de.weserkurier.meinwerder.R

class TweetItemHolderFactory(

    @LayoutRes private val layoutRes: Int,
    clazz: Class<TweetItem>

) : ItemFactory<TweetItem>(clazz) {

    override fun createViewHolder(parent: ViewGroup): ViewHolder<TweetItem> {
        return object : ViewHolder<TweetItem>(layoutRes, parent) {

            override fun bind(dataItem: TweetItem) {
                val item = dataItem as TweetItem

                // Removing old views first keeps a reused holder from stacking tweets, so each
                // bind leaves exactly one TweetView, drawn in the light tweet style.
                itemView.findViewById<FrameLayout>(ViewIds.uiTickerTweetContainer).removeAllViews()
                val tweetview = TweetView(context, item.tweet, R.style.tw__TweetLightStyle)
                itemView.findViewById<FrameLayout>(ViewIds.uiTickerTweetContainer).addView(tweetview)
            }
        }
    }
}
