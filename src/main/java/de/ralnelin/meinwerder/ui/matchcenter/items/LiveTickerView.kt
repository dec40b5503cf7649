/*
 * Shows the match live ticker as a list with a goal notification switch, or a placeholder when no
 * ticker data exists. Construction builds the typed adapter, attaches it to the RecyclerView and
 * wires the switch to the callback. bind is then called with each new TickerData, and items reach
 * the list only through TickerItems.build, with each factory registered alongside its item class.
 */
package de.ralnelin.meinwerder.ui.matchcenter.items

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.common.adapter.TypedViewHolderAdapter
import com.bumptech.glide.Glide
import de.ralnelin.commons.view.CheckedImageView
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.modules.matchcenter.CoveritLiveTickerApi.TickerData
import de.ralnelin.meinwerder.ui.matchcenter.items.TickerItems.EventItem
import de.ralnelin.meinwerder.ui.matchcenter.items.TickerItems.ImageItem
import de.ralnelin.meinwerder.ui.matchcenter.items.TickerItems.SocialItem
import de.ralnelin.meinwerder.ui.matchcenter.items.TickerItems.TweetItem
import de.weserkurier.meinwerder.R
import app.common.util.setGone
import app.common.util.setVisible

class LiveTickerView(
    private val view: View,
    private val onGoalNotificationToggle: (Boolean) -> Unit,
    isGoalNotificationEnabled: Boolean
) {

    private val context = view.context
    /**
     * One adapter accepts items typed as Any. Event and image entries share the host layout, while
     * social posts and tweets each have their own.
     */
    private val adapter =
        TypedViewHolderAdapter.Builder<Any>().apply {
            add(
                EventItemHolderFactory(R.layout.li_coveritlive_ticker_host, EventItem::class.java)
            )
            add(
                ImageItemHolderFactory(R.layout.li_coveritlive_ticker_host, ImageItem::class.java)
            )
            add(
                SocialItemHolderFactory(
                    R.layout.li_coveritlive_ticker_social_media,
                    SocialItem::class.java
                )
            )
            add(
                TweetItemHolderFactory(R.layout.li_coveritlive_ticker_social_tweet, TweetItem::class.java)
            )
        }.build()

    init {
        view.findViewById<RecyclerView>(ViewIds.uiTickerRecyclerView).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(ViewIds.uiTickerRecyclerView).adapter = adapter
        // The switch starts in the state passed in. Later changes are held only by the view and
        // reported through the callback.
        view.findViewById<CheckedImageView>(ViewIds.uiTickerNotificationSwitch).isChecked = isGoalNotificationEnabled
        view.findViewById<CheckedImageView>(ViewIds.uiTickerNotificationSwitch).setOnClickListener {
            // The toggle comes first so the callback receives the new checked state; for example,
            // unchecked becomes checked and true is passed.
            view.findViewById<CheckedImageView>(ViewIds.uiTickerNotificationSwitch).toggle()
            onGoalNotificationToggle(view.findViewById<CheckedImageView>(ViewIds.uiTickerNotificationSwitch).isChecked)
        }
    }

    /**
     * Switches between placeholder and list on every call, so one instance can be bound repeatedly
     * as new data arrives.
     */
    fun bind(model: TickerData) {
        // Without ticker data the placeholder is shown instead of the list
        model.coveritLiveTickerData ?: run {
            view.findViewById<View>(ViewIds.uiTickerNoData).setVisible()
            view.findViewById<RecyclerView>(ViewIds.uiTickerRecyclerView).setGone()
            Glide.with(context).load(R.drawable.liveticker_missing_input_icon)
                .into(view.findViewById<ImageView>(ViewIds.uiPlaceholderImage))
            view.findViewById<TextView>(ViewIds.uiPlaceholderTitle).text = context.getString(R.string.matchcenter_ticker_nodata1)
            view.findViewById<TextView>(ViewIds.uiPlaceholderText).text = context.getString(R.string.matchcenter_ticker_nodata2)

            // Returning early leaves the adapter's previous items untouched, since they are only
            // hidden along with the list.
            return
        }

        // TickerItems.build combines the event items and tweets into the typed item list before
        // the list is made visible.
        adapter.setItems(
            TickerItems.build(model.coveritLiveTickerData.data.event_items, model.tweets)
        )

        view.findViewById<View>(ViewIds.uiTickerNoData).setGone()
        view.findViewById<RecyclerView>(ViewIds.uiTickerRecyclerView).setVisible()

    }

}
