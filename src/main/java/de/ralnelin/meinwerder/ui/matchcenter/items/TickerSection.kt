/*
 * Builds a live-ticker list inside a supplied view and switches between that list and a "no data"
 * placeholder. One adapter with four delegates renders header spacers, footer spacers, ticker
 * entries and tweets. The header and footer spacers share one layout, and the entries and tweets
 * share another. bind maps the ticker response and tweets through StorytileItemMapper, hands the
 * result to the adapter, then shows either the list or the placeholder depending on what the
 * adapter now holds. Ticker rows remember the bound item id in their view tag and attach listeners
 * that pair the VideoView state with a play icon.
 */
package de.ralnelin.meinwerder.ui.matchcenter.items

import android.media.MediaPlayer
import android.net.Uri
import android.support.annotation.LayoutRes
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView
import app.common.adapter.ItemAdapter
import app.common.adapter.ItemFactory
import app.common.adapter.ViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.twitter.sdk.android.tweetui.TweetView
import de.ralnelin.commons.view.CheckedImageView
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.modules.matchcenter.StorytileApi
import de.weserkurier.meinwerder.R
import app.common.util.setGoneOrVisible
import app.common.util.setInvisible
import app.common.util.setInvisibleOrVisible
import app.common.util.setVisible

/**
 * isGoalNotificationEnabled only sets the switch's first state in init; after that the state
 * changes only through clicks, and each change is reported through onGoalNotificationToggle.
 */
class TickerSection(
    private val view: View,
    private val onGoalNotificationToggle: (Boolean) -> Unit,
    isGoalNotificationEnabled: Boolean
) {
    private val context = view.context
    /**
     * Only StorytileItemMapper.Item gets an id provider, so only plain ticker entries are given
     * ids by TickerItemIdFunction; spacers and tweets are registered without one.
     */
    private val adapter: ItemAdapter<Any> = ItemAdapter.Builder<Any>()
        .add(TickerSpacerHighlightDelegate(R.layout.li_storytile_ticker_spacer, StorytileItemMapper.HeaderItem::class.java))
        .add(TickerSpacerDelegate(R.layout.li_storytile_ticker_spacer, StorytileItemMapper.FooterItem::class.java))
        .addIdProvider(
            StorytileItemMapper.Item::class.java, TickerItemIdFunction
        )
        .add(TickerItemDelegate(R.layout.li_storytile_ticker_item, StorytileItemMapper.Item::class.java))
        .add(TweetDelegate(R.layout.li_storytile_ticker_item, StorytileItemMapper.TweetItem::class.java))
        .build()

    init {
        // init looks the RecyclerView and switch up at once, so the view passed in must already
        // contain them.
        with(view.findViewById<RecyclerView>(ViewIds.uiTickerRecyclerView)) {
            layoutManager = LinearLayoutManager(this@TickerSection.context)
            adapter = this@TickerSection.adapter
            // false tells RecyclerView that its own size may change with adapter contents, so it
            // measures again after updates.
            setHasFixedSize(false)
        }

        view.findViewById<CheckedImageView>(ViewIds.uiTickerNotificationSwitch).apply {
            this.isChecked = isGoalNotificationEnabled
            setOnClickListener {
                // The switch is toggled before it is read, so the callback gets the new state: a
                // checked switch is toggled to unchecked and false is passed on.
                this@TickerSection.view.findViewById<CheckedImageView>(ViewIds.uiTickerNotificationSwitch).toggle()
                onGoalNotificationToggle.invoke(view.findViewById<CheckedImageView>(ViewIds.uiTickerNotificationSwitch).isChecked)
            }
        }
    }

    /**
     * Each call rebuilds the full item list from the response items and the tweets, then updates
     * the placeholder.
     */
    fun bind(model: StorytileApi.TickerData) {
        val storytileHeader = model.storytileTickerResponse.items

        val items = StorytileItemMapper.buildItems(storytileHeader, model.tweets, context)

        adapter.setItems(items)

        // Emptiness is read from adapter.data after setItems, so the placeholder reflects what the
        // mapper produced rather than the raw response.
        updatePlaceholder(adapter.data.isEmpty())
    }

    /**
     * setGoneOrVisible hides a view when its argument is true, so exactly one of the placeholder
     * and the list is visible.
     */
    private fun updatePlaceholder(isEmpty: Boolean) {
        view.findViewById<View>(ViewIds.uiTickerNoData).setGoneOrVisible(!isEmpty)
        view.findViewById<View>(ViewIds.uiTickerRecyclerView).setGoneOrVisible(isEmpty)

        // The placeholder image and texts are set on every call, including when the placeholder
        // ends up hidden.
        with(context) {
            Glide.with(this)
                .load(R.drawable.liveticker_missing_input_icon)
                .into(view.findViewById<ImageView>(ViewIds.uiPlaceholderImage))

            view.findViewById<TextView>(ViewIds.uiPlaceholderTitle).text = getString(R.string.matchcenter_ticker_nodata1)
            view.findViewById<TextView>(ViewIds.uiPlaceholderText).text = getString(R.string.matchcenter_ticker_nodata2)
        }
    }

    /**
     * Supplies the adapter with a Long id for each ticker entry by returning the item's own id.
     */
    private object TickerItemIdFunction : (StorytileItemMapper.Item) -> Long {
        override fun invoke(model: StorytileItemMapper.Item): Long = model.id
    }

    /**
     * Delegate für den Abstandhalter, dessen Hervorhebung ausgeblendet wird
     */
    class TickerSpacerHighlightDelegate(
        @LayoutRes private val layoutRes: Int,
        clazz: Class<StorytileItemMapper.HeaderItem>
    ) : ItemFactory<StorytileItemMapper.HeaderItem>(clazz) {
        override fun createViewHolder(parent: ViewGroup) = object : ViewHolder<StorytileItemMapper.HeaderItem>(layoutRes, parent) {
            override fun bind(model: StorytileItemMapper.HeaderItem) {
                // The header spacer uses setInvisible rather than a gone state, which suggests the
                // highlight's space is kept and both spacer kinds stay the same height.
                itemView.findViewById<View>(ViewIds.uiTickerSpacerHighlight).setInvisible()
            }
        }
    }

    /**
     * Delegate für den Abstandhalter, dessen Hervorhebung eingeblendet wird
     */
    class TickerSpacerDelegate(
        @LayoutRes private val layoutRes: Int,
        clazz: Class<StorytileItemMapper.FooterItem>
    ) : ItemFactory<StorytileItemMapper.FooterItem>(clazz) {
        override fun createViewHolder(parent: ViewGroup) = object : ViewHolder<StorytileItemMapper.FooterItem>(layoutRes, parent) {
            override fun bind(model: StorytileItemMapper.FooterItem) {
                // Footer spacers reuse the same layout, so they must set the highlight visible
                // explicitly in case the view was previously bound as a header.
                itemView.findViewById<View>(ViewIds.uiTickerSpacerHighlight).setVisible()
            }
        }
    }

    /**
     * Delegate eines Tickers als Element
     */
    class TickerItemDelegate(
        @LayoutRes private val layoutRes: Int,
        clazz: Class<StorytileItemMapper.Item>
    ) : ItemFactory<StorytileItemMapper.Item>(clazz) {
        override fun createViewHolder(parent: ViewGroup) = object : ViewHolder<StorytileItemMapper.Item>(layoutRes, parent) {
            override fun bind(model: StorytileItemMapper.Item) {
                // The holder is captured here because inside with(itemView) this refers to the
                // view, and the video listeners need the holder.
                val holder = this

                with(itemView) {
                    // check if the viewholder is still holding the same item
                    if (tag == model.id) return

                    // Binding depends only on the id: once a view shows id 42, a later bind with
                    // id 42 returns immediately, whatever the item's other fields hold.
                    tag = model.id

                    with(model) {
                        // Set background color
                        setBackgroundResource(bgColorRes)

                        // Draw highlight bar above header
                        findViewById<View>(ViewIds.uiTickerHighlightTop1).setInvisibleOrVisible(!drawHighlightTop)

                        // Draw second highlight bar above header
                        findViewById<View>(ViewIds.uiTickerHighlightTop2).setInvisibleOrVisible(!drawHighlightTop)

                        // display game time
                        findViewById<TextView>(ViewIds.uiTickerGameTime).text = gameTime
                        // A null game time hides the text with setInvisibleOrVisible instead of
                        // collapsing it, which suggests the column keeps its width across rows.
                        findViewById<TextView>(ViewIds.uiTickerGameTime).setInvisibleOrVisible(gameTime == null)

                        // Draw game time separator
                        findViewById<View>(ViewIds.uiTickerGameTimeSeparator).setInvisibleOrVisible(!drawGametimeSeparator)

                        // Display icon
                        val icon = iconRes
                        // Without an icon the view is collapsed; the old image resource is left in
                        // place but is not shown.
                        findViewById<ImageView>(ViewIds.uiTickerIcon).setGoneOrVisible(icon == null)
                        if (icon != null) {
                            findViewById<ImageView>(ViewIds.uiTickerIcon).setImageResource(icon)
                        }

                        // Draw separator above headline
                        findViewById<View>(ViewIds.uiTickerTopSeparator).setGoneOrVisible(!drawTopSeparator)

                        // Display headline
                        val headlineText = headline
                        // A null or empty headline collapses the view, so rows without one take no
                        // space.
                        findViewById<TextView>(ViewIds.uiTickerHeadline).run {
                            text = headline
                            setGoneOrVisible(headlineText.isNullOrEmpty())
                        }

                        // Display title
                        val titleText = title
                        findViewById<TextView>(ViewIds.uiTickerTitle).run {
                            text = titleText
                            setGoneOrVisible(titleText.isNullOrEmpty())
                        }

                        // Draw separator below title
                        findViewById<View>(ViewIds.uiTickerTitleSeparator).setGoneOrVisible(!drawTitleSeparator)

                        // Draw margin after the game time separator
                        findViewById<View>(ViewIds.uiTickerGameTimeSeparatorMargin).setGoneOrVisible(!drawGametimeSeparator || !titleText.isNullOrEmpty())

                        // Display description
                        val descText = desc
                        findViewById<TextView>(ViewIds.uiTickerDesc).run {
                            text = descText
                            setGoneOrVisible(descText.isNullOrEmpty())
                        }

                        // Display image
                        val urlText = imageUrl
                        // The image view is collapsed for both null and empty URLs.
                        findViewById<ImageView>(ViewIds.uiTickerImage).run {
                            setGoneOrVisible(urlText.isNullOrEmpty())
                        }

                        // Clearing in the else branch removes any image or pending load left by
                        // the item previously bound to this recycled view.
                        if (urlText != null) {
                            Glide.with(itemView.context)
                                .load(urlText)
                                .apply(RequestOptions().dontAnimate())
                                .into(findViewById<ImageView>(ViewIds.uiTickerImage))
                        } else {
                            // clear any previous image
                            Glide.with(itemView.context)
                                .clear(findViewById<ImageView>(ViewIds.uiTickerImage))
                        }

                        // Display Video container
                        val videoText = videoUrl
                        // The whole video container, play icon included, is collapsed unless a
                        // non-empty video URL is present.
                        findViewById<FrameLayout>(ViewIds.uiTickerVideoContainer).run {
                            setGoneOrVisible(videoText.isNullOrEmpty())
                        }

                        // Display video
                        if (videoText != null) {
                            // display play button
                            findViewById<ImageView>(ViewIds.uiTickerVideoPlayIcon).run { visibility = View.VISIBLE }

                            // set display stream
                            findViewById<VideoView>(ViewIds.uiTickerVideoView).setVideoURI(Uri.parse(videoText))

                            // display a preview frame
                            findViewById<VideoView>(ViewIds.uiTickerVideoView).seekTo(10)

                            // on video end, display play button
                            findViewById<VideoView>(ViewIds.uiTickerVideoView).setOnCompletionListener(VideoCompletionListener(itemView, holder, model))

                            // button to start/pause the video on click
                            val listener = VideoToggleListener(itemView, holder, model)
                            // The toggle listener is attached to the container, so a tap anywhere
                            // over the video starts or pauses it.
                            findViewById<FrameLayout>(ViewIds.uiTickerVideoContainer).setOnClickListener(listener)
                        } else {
                            // A row without video stops any playback still running from the item
                            // previously bound to this view.
                            findViewById<VideoView>(ViewIds.uiTickerVideoView).stopPlayback()
                        }
                    }
                }
            }
        }
    }

    /**
     * Video view listener to switch to paused state when video is completed
     */
    private class VideoCompletionListener(
        private val view: View,
        private val holder: ViewHolder<StorytileItemMapper.Item>,
        item: StorytileItemMapper.Item
    ) : MediaPlayer.OnCompletionListener {
        /**
         * seekTo(10) rewinds to the same 10 ms position used at bind, so a finished video shows
         * its preview frame and the play icon again.
         */
        override fun onCompletion(player: MediaPlayer?) {
            view.findViewById<VideoView>(ViewIds.uiTickerVideoView).let {
                it.seekTo(10)
            }
            holder.itemView.findViewById<ImageView>(ViewIds.uiTickerVideoPlayIcon).let {
                it.visibility = View.VISIBLE
            }
        }
    }

    /**
     * ClickListener to toggle video playback
     */
    private class VideoToggleListener(
        private val view: View,
        private val holder: ViewHolder<StorytileItemMapper.Item>,
        item: StorytileItemMapper.Item
    ) : View.OnClickListener {
        /**
         * The action depends on isPlaying: a playing video is paused and the icon is shown;
         * otherwise the icon is hidden and playback starts, including after completion, when it
         * resumes from the 10 ms position.
         */
        override fun onClick(v: View) {
            // Clicks arrive from the container, so the VideoView is looked up in the row view
            // instead of being taken from the argument.
            val v: VideoView = view.findViewById(ViewIds.uiTickerVideoView)
            if (v.isPlaying) {
                holder.itemView.findViewById<ImageView>(ViewIds.uiTickerVideoPlayIcon).let { it.visibility = View.VISIBLE }
                view.findViewById<VideoView>(ViewIds.uiTickerVideoView).pause()
            } else {
                holder.itemView.findViewById<ImageView>(ViewIds.uiTickerVideoPlayIcon).let { it.visibility = View.GONE }
                view.findViewById<VideoView>(ViewIds.uiTickerVideoView).start()
            }
        }
    }

    /**
     * Tweets reuse the ticker item layout but fill only its container with a Twitter TweetView.
     */
    class TweetDelegate(
        @LayoutRes private val layoutRes: Int,
        clazz: Class<StorytileItemMapper.TweetItem>
    ) : ItemFactory<StorytileItemMapper.TweetItem>(clazz) {
        override fun createViewHolder(parent: ViewGroup) = object : ViewHolder<StorytileItemMapper.TweetItem>(layoutRes, parent) {
            override fun bind(model: StorytileItemMapper.TweetItem) {
                with(itemView) {
                    // Tweet rows have no id check, so every bind removes the old TweetView and
                    // builds a new one, and a recycled row never holds two tweets.
                    findViewById<LinearLayout>(ViewIds.uiTickerContainer).removeAllViews()
                    findViewById<LinearLayout>(ViewIds.uiTickerContainer)
                        .addView(TweetView(context, model.tweet, R.style.tw__TweetLightStyle))
                }
            }
        }
    }
}
