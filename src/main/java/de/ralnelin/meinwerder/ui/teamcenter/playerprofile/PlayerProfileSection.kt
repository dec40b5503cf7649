/*
 * Shows a player profile as one RecyclerView list: PlayerProfileItem.fromResponse turns a
 * ProfileResponse into items, and one ItemAdapter draws each item type with its own ItemFactory.
 * setProfile replaces the whole list. setTweets, updateNewsPage and updateNewsCard later change or
 * remove single rows in place. Taps inside rows are passed out through the constructor callbacks.
 * The ratings row registers a scroll listener when it is bound, and setProfile removes that
 * listener before a new profile replaces the rows; while registered, it refreshes the chart's edge
 * indicators through updateRatingsIndicators.
 */
package de.ralnelin.meinwerder.ui.teamcenter.playerprofile

import android.graphics.Rect
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.twitter.sdk.android.core.models.Tweet
import de.ralnelin.commons.view.AspectRatioImageView
import de.ralnelin.commons.view.ViewPagerWrapContent
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.modules.newscenter.News
import de.ralnelin.meinwerder.modules.newscenter.StreamNewsPage
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi.ProfileResponse
import de.ralnelin.meinwerder.provider.TwitterAccountModel
import de.ralnelin.meinwerder.ui.common.news.NewsItems
import de.ralnelin.meinwerder.ui.common.news.NewsItems.NewsFilter
import de.ralnelin.meinwerder.ui.common.news.NewsListRenderer
import de.ralnelin.meinwerder.ui.teamcenter.playerprofile.PlayerProfileItem.CareerItem
import de.ralnelin.meinwerder.ui.teamcenter.playerprofile.PlayerProfileItem.FieldStatsItem
import de.ralnelin.meinwerder.ui.teamcenter.playerprofile.PlayerProfileItem.InfoItem
import de.ralnelin.meinwerder.ui.teamcenter.playerprofile.PlayerProfileItem.NewsItem
import de.ralnelin.meinwerder.ui.teamcenter.playerprofile.PlayerProfileItem.PhotoItem
import de.ralnelin.meinwerder.ui.teamcenter.playerprofile.PlayerProfileItem.RatingsItem
import de.ralnelin.meinwerder.ui.teamcenter.playerprofile.PlayerProfileItem.TweetsItem
import de.ralnelin.meinwerder.ui.views.GridPagerAdapter
import de.ralnelin.meinwerder.ui.views.LeagueSelectorView
import de.ralnelin.meinwerder.ui.views.PlayerStatsTextView
import de.ralnelin.meinwerder.ui.views.StatsGraphLabelsView
import de.ralnelin.meinwerder.ui.views.StatsGraphView
import de.weserkurier.meinwerder.R
import app.util.RxBus
import app.common.adapter.ItemAdapter
import app.common.adapter.ItemFactory
import app.common.adapter.ViewHolder
import app.common.core.image.BackgroundTransformation
import me.relex.circleindicator.CircleIndicator
import app.common.util.children
import app.common.util.gone
import app.common.util.logd
import app.common.util.setGoneOrVisible
import app.common.util.setInvisibleOrVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * The callbacks are called from the inner delegates only; the nested Stats, Career and Info
 * delegates cannot reach them. The delegates are registered into adapterBuilder during
 * construction, so a builder passed in by the caller gets all seven registrations before build()
 * is called.
 */
class PlayerProfileSection(
        val view: View,
        val onLatestTweets: (TwitterAccountModel) -> Unit,
        val onMoreNews: (ProfileResponse) -> Unit,
        val onBookmark: (News) -> Unit,
        val onDetailsClick: (News, ProfileResponse?) -> Unit,
        val onStatusClick: (ProfileResponse) -> Unit,
        private val adapterBuilder: ItemAdapter.Builder<Any> = ItemAdapter.Builder()
) {
    /**
     * Inner class, so its holder can call onStatusClick on the enclosing section.
     */
    inner class PhotoHeaderDelegate(private val layoutRes: Int) : ItemFactory<PhotoItem>(PhotoItem::class.java) {

        override fun createViewHolder(parent: ViewGroup): ViewHolder<PhotoItem> = PhotoHeaderHolder(parent, layoutRes)

        inner class PhotoHeaderHolder(parent: ViewGroup, layoutRes: Int) : ViewHolder<PhotoItem>(layoutRes, parent) {

            override fun bind(dataItem: PhotoItem) {
                val item = dataItem as PhotoItem

                // The placeholder drawable is loaded as a thumbnail request, so it shows until the
                // player image arrives. Both requests are center-cropped, so the placeholder and
                // the photo fill the view the same way.
                Glide.with(itemView.context)
                        .load(item.imageUrl)
                        .thumbnail(Glide.with(itemView.context)
                                .load(R.drawable.player_placeholder_detail)
                                .apply(RequestOptions().centerCrop()))
                        .apply(RequestOptions().centerCrop())
                        .into(itemView.findViewById<AspectRatioImageView>(ViewIds.uiHeaderPlayerPhoto))

                // The whole stats block follows hideStats, so the four counters below are still
                // filled when it is hidden.
                itemView.findViewById<View>(ViewIds.uiPhotoStatsContainer).setGoneOrVisible(item.hideStats)

                itemView.findViewById<PlayerStatsTextView>(ViewIds.uiGamesPlayed).text.text = item.gamesPlayed.toString()
                itemView.findViewById<PlayerStatsTextView>(ViewIds.uiGoalsScored).text.text = item.goals.toString()
                itemView.findViewById<PlayerStatsTextView>(ViewIds.uiYellowCards).text.text = item.yellowCards.toString()
                itemView.findViewById<PlayerStatsTextView>(ViewIds.uiRedCards).text.text = item.redCards.toString()

                // The status badge depends only on whether the status id maps to an image
                // resource. A missing status, a missing id or a missing imgRes all lead to null
                // and toggle the container the same way.
                val statusImgRes: Int? = item.status?.id?.imgRes
                itemView.findViewById<View>(ViewIds.uiPhotoStatusContainer).setGoneOrVisible(null == statusImgRes)
                // The listener is set on every bind, and statusClickable is checked at tap time. A
                // recycled holder therefore never keeps a stale listener from an earlier item.
                itemView.findViewById<View>(ViewIds.uiPhotoStatusContainer)
                        .setOnClickListener {
                            if (item.statusClickable)
                                onStatusClick(item.profile)
                        }
                statusImgRes?.let { itemView.findViewById<ImageView>(ViewIds.uiPhotoStatus).setImageResource(it) }
            }
        }
    }

    /**
     * Inner class, so a tap on the row can reach onLatestTweets.
     */
    inner class TweetsDelegate(private val layoutRes: Int) : ItemFactory<TweetsItem>(TweetsItem::class.java) {

        override fun createViewHolder(parent: ViewGroup): ViewHolder<TweetsItem> = TweetsHolder(parent, layoutRes)

        inner class TweetsHolder(parent: ViewGroup, layoutRes: Int) : ViewHolder<TweetsItem>(layoutRes, parent) {

            override fun bind(dataItem: TweetsItem) {
                val item = dataItem as TweetsItem

                itemView.setOnClickListener { onLatestTweets(item.account) }

                itemView.findViewById<TextView>(ViewIds.uiTwitterTitle).text =
                        itemView.context.getString(R.string.playerprofile_last_tweets, item.account.displayName)

                // This row has three states. tweets == null means still loading, so the spinner is
                // toggled on and the empty text stays off. An empty list shows the no-tweets text.
                // A non-empty list shows neither and fills the container.
                itemView.findViewById<TextView>(ViewIds.uiTwitterNoTweets).visibility =
                        if (item.tweets?.isEmpty() ?: false) View.VISIBLE else View.GONE

                itemView.findViewById<ProgressBar>(ViewIds.uiTwitterLoading).visibility =
                        if (item.tweets == null) View.VISIBLE else View.GONE

                val tweetViews = item.tweets?.map {
                    com.twitter.sdk.android.tweetui.CompactTweetView(itemView.context, it)
                }

                val container = itemView.findViewById<LinearLayout>(ViewIds.uiTwitterPostsContainer)
                // The holder is recycled and rebinds on notifyItemChanged, so old tweet views are
                // cleared first. Without this step, tweets would pile up twice on each refresh.
                container.removeAllViews()

                tweetViews?.forEach {
                    container.addView(it)
                }
            }
        }
    }

    /**
     * Inner class, so it can pass onMoreNews, onDetailsClick and onBookmark from the section into
     * the row.
     */
    inner class NewsDelegate(private val layoutRes: Int) : ItemFactory<NewsItem>(NewsItem::class.java) {

        override fun createViewHolder(parent: ViewGroup): ViewHolder<NewsItem> = NewsHolder(parent, layoutRes)

        inner class NewsHolder(parent: ViewGroup, layoutRes: Int) : ViewHolder<NewsItem>(layoutRes, parent) {

            override fun bind(dataItem: NewsItem) {
                val item = dataItem as NewsItem

                itemView.findViewById<TextView>(ViewIds.uiPlayerNewsHeader).text = item.title

                // The spinner follows the item's loading flag, and the show-more link follows
                // news.hasMore. updateNewsPage clears loading once a page has arrived.
                itemView.findViewById<ProgressBar>(ViewIds.uiPlayerNewsProgress).setGoneOrVisible(!item.loading)
                itemView.findViewById<TextView>(ViewIds.uiPlayerNewsShowMore).setGoneOrVisible(!item.news.hasMore)
                itemView.findViewById<TextView>(ViewIds.uiPlayerNewsShowMore).setOnClickListener {
                    onMoreNews(item.profile)
                }

                val content = itemView.findViewById<LinearLayout>(ViewIds.uiPlayerNewsContent)
                // The news entries are drawn by NewsListRenderer into content. The profile is
                // passed along so onDetailsClick receives it with the tapped News.
                NewsListRenderer.renderNews(content, item.news, item.profile, onDetailsClick, onBookmark)
            }
        }
    }

    /**
     * Nested (not inner) class. It has no access to the section's callbacks or state and depends
     * only on the bound item.
     */
    class StatsDelegate(private val layoutRes: Int) : ItemFactory<FieldStatsItem>(FieldStatsItem::class.java) {

        override fun createViewHolder(parent: ViewGroup): ViewHolder<FieldStatsItem> =
                object : ViewHolder<FieldStatsItem>(layoutRes, parent) {
                    override fun bind(dataItem: FieldStatsItem) {
                        val item = dataItem as FieldStatsItem

                        Glide.with(itemView.context)
                                .load(item.backgroundUrl)
                                .apply(RequestOptions().transform(BackgroundTransformation()))
                                .into(itemView.findViewById<ImageView>(ViewIds.uiStatsBackgroundImage))

                        // The grid starts on the first league's stats. item.leagues.first() throws
                        // NoSuchElementException when leagues is empty. Each cell gets a (label,
                        // text) pair. The label is then limited to one line of at most 10 ems and
                        // cut with an ellipsis at the end.
                        val pagerAdapter = GridPagerAdapter(2, 4, item.leagues.first().stats, R.layout.li_member_stats) { (label, text) ->
                            findViewById<TextView>(ViewIds.uiLabel).text = label
                            findViewById<TextView>(ViewIds.uiText).text = text
                            findViewById<TextView>(ViewIds.uiLabel).apply {

                                maxEms = 10
                                maxLines = 1
                                ellipsize = TextUtils.TruncateAt.END
                            }
                        }

                        // The selector creates one button per league before the loop below asks
                        // for buttons by index.
                        val leagueSelectorView = itemView.findViewById<LeagueSelectorView>(ViewIds.uiLeagueSelector).apply {
                            setCount(item.leagues.size)
                        }
                        val pager1 = itemView.findViewById<ViewPager>(ViewIds.uiPagerStatistics1)

                        // Each button swaps the stats in the same pagerAdapter and marks itself
                        // selected. For example, tapping button 1 loads leagues[1].stats and sets
                        // index 1. The listeners capture this bind's adapter, so a rebind replaces
                        // them all.
                        item.leagues.forEachIndexed { i, leagueCategories ->
                            leagueSelectorView.getButton(i).apply {
                                text = leagueCategories.league.name
                                setOnClickListener {
                                    pagerAdapter.setItems(leagueCategories.stats)
                                    leagueSelectorView.setSelectedIndex(i)
                                }
                            }
                        }

                        // Clicks the first button in code so the selector shows index 0 as
                        // selected, matching the stats the adapter was built with.
                        leagueSelectorView.getButton(0).callOnClick()

                        // The adapter is attached only after the first league has been selected.
                        pager1
                                .apply {
                                    offscreenPageLimit = 1
                                    adapter = pagerAdapter
                                }

                        itemView.findViewById<CircleIndicator>(ViewIds.uiPagerStatisticsIndicator1).setViewPager(pager1)
                    }
                }
    }

    /**
     * Nested class that depends only on the bound CareerItem. item.rows comes from the data
     * instead of being fixed.
     */
    class CareerDelegate(private val layoutRes: Int) : ItemFactory<CareerItem>(CareerItem::class.java) {

        override fun createViewHolder(parent: ViewGroup): ViewHolder<CareerItem> =
                object : ViewHolder<CareerItem>(layoutRes, parent) {
                    override fun bind(dataItem: CareerItem) {
                        val item = dataItem as CareerItem

                        // Each of the three text views is toggled on whether its string is null or
                        // empty, so missing parts of an entry take no space.
                        val pagerAdapter = GridPagerAdapter(2, item.rows, item.entries, R.layout.li_playerinfo_career_item) { infoEntry ->
                            findViewById<TextView>(ViewIds.uiCareerLabelTop).setGoneOrVisible(infoEntry.topLabel.isNullOrEmpty())
                            findViewById<TextView>(ViewIds.uiCareerValue).setGoneOrVisible(infoEntry.value.isNullOrEmpty())
                            findViewById<TextView>(ViewIds.uiCareerLabelBottom).setGoneOrVisible(infoEntry.bottomLabel.isNullOrEmpty())
                            // This must run after the three calls above, because it reads their
                            // gone state. The bottom padding view follows whether all three text
                            // views are gone; for an entry with no top label, value or bottom
                            // label, that condition is true.
                            findViewById<View>(ViewIds.uiPaddingBottom).setGoneOrVisible(true == findViewById<TextView>(ViewIds.uiCareerLabelTop).gone && true == findViewById<TextView>(ViewIds.uiCareerValue).gone && true == findViewById<TextView>(ViewIds.uiCareerLabelBottom).gone)
                            findViewById<TextView>(ViewIds.uiCareerLabelTop).text = infoEntry.topLabel
                            findViewById<TextView>(ViewIds.uiCareerValue).text = infoEntry.value
                            findViewById<TextView>(ViewIds.uiCareerLabelBottom).text = infoEntry.bottomLabel
                        }

                        val pager = itemView.findViewById<ViewPagerWrapContent>(ViewIds.uiCareerPager)
                        pager
                                .apply {
                                    adapter = pagerAdapter
                                }

                        itemView.findViewById<CircleIndicator>(ViewIds.uiCareerPagerIndicator).setViewPager(pager)
                        // The page indicator is toggled on whether the adapter has exactly one
                        // page. This is read after the adapter is set.
                        itemView.findViewById<CircleIndicator>(ViewIds.uiCareerPagerIndicator).setGoneOrVisible(pagerAdapter.count == 1)
                    }
                }
    }

    /**
     * Nested class, like CareerDelegate, but with fixed grid arguments and only a top label and
     * value per entry.
     */
    class InfoDelegate(private val layoutRes: Int) : ItemFactory<InfoItem>(InfoItem::class.java) {

        override fun createViewHolder(parent: ViewGroup): ViewHolder<InfoItem> =
                object : ViewHolder<InfoItem>(layoutRes, parent) {
                    override fun bind(dataItem: InfoItem) {
                        val item = dataItem as InfoItem

                        val pagerAdapter = GridPagerAdapter(2, 4, item.entries, R.layout.li_playerinfo_info_item) { infoEntry ->
                            findViewById<TextView>(ViewIds.uiInfoItemTopLabel).text = infoEntry.topLabel
                            findViewById<TextView>(ViewIds.uiInfoItemValue).text = infoEntry.value
                        }

                        itemView.findViewById<ViewPagerWrapContent>(ViewIds.uiInfoPager)
                                .apply {
                                    adapter = pagerAdapter
                                }

                        itemView.findViewById<CircleIndicator>(ViewIds.uiInfoPagerIndicator).setViewPager(itemView.findViewById<ViewPagerWrapContent>(ViewIds.uiInfoPager))
                        // Same indicator rule as the career row: it is toggled on whether there is
                        // exactly one page.
                        itemView.findViewById<CircleIndicator>(ViewIds.uiInfoPagerIndicator).setGoneOrVisible(pagerAdapter.count == 1)
                    }
                }
    }

    /**
     * Attached to the ratings scroll view's ViewTreeObserver. That observer reports scroll changes
     * anywhere in the view tree, so this also runs when the outer list scrolls.
     */
    inner class RatingsScrollListener : ViewTreeObserver.OnScrollChangedListener {

        /**
         * The Rect and array are reused on every call, so no objects are created per scroll event.
         */
        private val rect = Rect()
        private val location = intArrayOf(0, 0)

        @Suppress("CheckResult")
        override fun onScrollChanged() {
            // The ratings row exists only while the layout manager holds it as a child. If it has
            // been scrolled out and recycled, there is nothing to update.
            val ratingsSection = layoutManager.children()
                    .firstOrNull { it.id == R.id.uiPlayerProfileRatingSection } ?: return

            // rect gets the scroll view's hit rectangle, and location gets the window position of
            // its single child, the scrolled content.
            ratingsSection.findViewById<HorizontalScrollView>(ViewIds.uiPlayerProfileRatingScroll)!!.getHitRect(rect)
            ratingsSection.findViewById<HorizontalScrollView>(ViewIds.uiPlayerProfileRatingScroll)!!.getChildAt(0)!!.getLocationInWindow(location)

            // horizontal scroll position of the chart relative to the visible area
            val offset = 0 - (location.first() -
                    ratingsSection.findViewById<StatsGraphView>(ViewIds.uiGraphChart)!!.paddingLeft - rect.left)
            // Worked example: rect.left 0, chart paddingLeft 16, content x -84 gives offset = 0 -
            // (-84 - 16 - 0) = 100. updateRatingsIndicators compares this offset with 0 and with
            // the maximum scroll.
            updateRatingsIndicators(offset)
        }
    }

    /**
     * Inner class, because bind needs the section's scrollListener.
     */
    inner class RatingsDelegate(private val layoutRes: Int) : ItemFactory<RatingsItem>(RatingsItem::class.java) {

        override fun createViewHolder(parent: ViewGroup) = object : ViewHolder<RatingsItem>(layoutRes, parent) {
            override fun bind(dataItem: RatingsItem) {
                val item = dataItem as RatingsItem
                itemView.findViewById<TextView>(ViewIds.uiPlayerRatingsHeader).text = item.title
                itemView.findViewById<TextView>(ViewIds.uiGraphAverageLabel).text = itemView.context.getString(R.string.playerprofile_rating_label, item.averageLabel)
                itemView.findViewById<TextView>(ViewIds.uiGraphAverageValue).text = item.averageValue
                itemView.findViewById<TextView>(ViewIds.uiGraphNote).text = item.note
                itemView.findViewById<StatsGraphView>(ViewIds.uiGraphChart).apply {
                    values = item.ratings
                    minValue = item.minRating.toInt()
                    maxValue = item.maxRating.toInt()
                    // The last rating is highlighted, so an empty ratings list gives position -1.
                    highlightValPosition = item.ratings.size - 1
                    drawGuidesForNulls = false
                    scrollable = true
                    drawHorizontalLine = false
                }
                // The labels get the same ratings list and its size for both count arguments, so
                // they stay aligned with the chart values.
                itemView.findViewById<StatsGraphLabelsView>(ViewIds.uiGraphLabels).apply {
                    populateLabels(item.ratings, item.ratings.size, item.ratings.size)
                    isScrollable = true
                }

                // The listener is added on every bind. setProfile removes it, through
                // removeRatingsScrollListener, only from the ratings row the layout manager holds
                // at that moment.
                itemView.findViewById<HorizontalScrollView>(ViewIds.uiPlayerProfileRatingScroll).viewTreeObserver.addOnScrollChangedListener(scrollListener)
            }
        }
    }

    /**
     * Returns the ratings row it updated, or null when no such row is currently laid out.
     */
    fun updateRatingsIndicators(offset: Int): View? {
        val ratingsSection = layoutManager.children()
                .firstOrNull { it.id == R.id.uiPlayerProfileRatingSection } ?: return null

        with(ratingsSection.findViewById<LinearLayout>(ViewIds.uiPlayerProfileRatingScrollableContent)) {
            val wholeScrollableWidth = width
            val scrollableViewWidth = ratingsSection.findViewById<HorizontalScrollView>(ViewIds.uiPlayerProfileRatingScroll)!!.width
            // When the content is no wider than its scroll view, nothing can scroll, and this flag
            // toggles both indicators below.
            val wrapContentWidth = wholeScrollableWidth <= scrollableViewWidth
            // This is the largest scroll offset. For example, content 1000 wide in a 400-wide
            // scroll view gives 600.
            val scrollThreshold = ratingsSection
                    .findViewById<HorizontalScrollView>(ViewIds.uiPlayerProfileRatingScroll)!!
                    .findViewById<LinearLayout>(ViewIds.uiPlayerProfileRatingScrollableContent)!!.width -
                    ratingsSection.findViewById<HorizontalScrollView>(ViewIds.uiPlayerProfileRatingScroll)!!.width

            // The right indicator is toggled when the offset equals the maximum (600 in the
            // example above) or the content fits. Other offsets, such as 599, do not toggle it.
            with(ratingsSection.findViewById<View>(ViewIds.uiPlayerProfileRatingScrollRightIndicator)!!) {
                setInvisibleOrVisible(offset == scrollThreshold || wrapContentWidth)
            }
            // By De Morgan this is offset == 0 || wrapContentWidth: the left indicator is toggled
            // at the start position or when the content fits.
            with(ratingsSection.findViewById<View>(ViewIds.uiPlayerProfileRatingScrollLeftIndicator)!!) {
                setInvisibleOrVisible(!(offset != 0 && !wrapContentWidth))
            }
        }
        return ratingsSection
    }

    /**
     * Every row that is a NewsFilter and matches the card is redrawn, so several matching rows
     * each get notifyItemChanged.
     */
    fun updateNewsCard(card: News) {
        adapter.data.forEachIndexed { i, item ->
            if (item is NewsFilter)
                if (item.matches(card))
                    adapter.notifyItemChanged(i)
        }
    }

    fun updateNewsPage(result: StreamNewsPage) {

        // Only the first NewsItem is updated. If the list has none, for example because an earlier
        // empty page removed it, the call does nothing.
        val newsItem = adapter.data.firstOrNull { it is NewsItem } as NewsItem?
        if (null != newsItem) {
            val pos = adapter.data.indexOf(newsItem)

            val hasData = !result.newsData.isEmpty()
            if (hasData) {
                with(newsItem) {
                    // The item is changed in place and then redrawn at its old position. Clearing
                    // loading toggles the spinner in NewsHolder.
                    news = NewsItems.createLatest(result.newsData, result.title != null)
                    loading = false
                }
                adapter.notifyItemChanged(pos)
            } else {
                // An empty page removes the news row entirely, and the notification keeps the
                // RecyclerView in step with adapter.data.
                adapter.data.removeAt(pos)
                adapter.notifyItemRemoved(pos)
            }
        }
    }

    fun setProfile(response: ProfileResponse) {
        // This runs before setItems, while the old ratings row may still be laid out, so its
        // listener can still be found and removed.
        removeRatingsScrollListener()

        val profileItems = PlayerProfileItem.fromResponse(context, response)
        adapter.setItems(profileItems)
    }

    /**
     * Later calls find no TweetsItem once the row has been removed, and then do nothing.
     */
    fun setTweets(tweetList: List<Tweet>) {

        val tweetsItem = adapter.data.firstOrNull { it is TweetsItem } as TweetsItem?
        if (null != tweetsItem) {
            val pos = adapter.data.indexOf(tweetsItem)
            // Fewer than three tweets removes the row. For example, 2 tweets removes it, and 5
            // tweets shows only the first 3.
            if (tweetList.size < 3) {
                tweetsItem.logd(
                        "Tweet count (${tweetList.size}) is less than min required count (3) - hiding section")
                adapter.data.removeAt(pos)
                adapter.notifyItemRemoved(pos)
                return
            }

            tweetsItem.let {
                it.tweets = tweetList.take(3)
                adapter.notifyItemChanged(pos)
            }
        }
    }

    /**
     * Lazy, so it is read only when setProfile first needs it.
     */
    private val context by lazy { view.context }

    /**
     * Property initializers and init run in declaration order, so adapter, layoutManager and
     * scrollListener must stay above the init block that uses them.
     */
    private val adapter = adapterBuilder.apply {
        run {
            register(PhotoHeaderDelegate(R.layout.li_playerinfo_photo))
            register(InfoDelegate(R.layout.li_playerinfo_info))
            register(StatsDelegate(R.layout.li_playerinfo_fieldstats))
            register(CareerDelegate(R.layout.li_playerinfo_career))
            register(TweetsDelegate(R.layout.li_playerinfo_twitter))
            register(NewsDelegate(R.layout.li_playerinfo_news_card))
            register(RatingsDelegate(R.layout.li_playerinfo_ratings))
        }
    }.build()

    /**
     * Public, because the ratings lookups and callers find laid-out rows through its children.
     */
    val layoutManager = LinearLayoutManager(view.context)
    /**
     * A single listener instance per section, so removeOnScrollChangedListener can match the one
     * that bind added.
     */
    private val scrollListener = RatingsScrollListener()

    init {
        view.findViewById<RecyclerView>(ViewIds.uiRecyclerView).layoutManager = layoutManager
        view.findViewById<RecyclerView>(ViewIds.uiRecyclerView).adapter = adapter

        // The GameTimer gets the adapter. Its callback posts HIDE or SHOW shadow visibility on
        // RxBus, and its scroll listener is attached to the same RecyclerView.
        GameTimer(adapter).also {
            it.setListener { hide -> RxBus.get().post(
                    if (hide) PlayerProfileActivity.ShadowVisibility.HIDE
                    else PlayerProfileActivity.ShadowVisibility.SHOW
            ) }

            view.findViewById<RecyclerView>(ViewIds.uiRecyclerView).addOnScrollListener(it.onScrollListener)
        }
    }

    /**
     * The listener is removed only if the ratings row is currently a child of the layout manager.
     * The !! fails if that row has no rating scroll view.
     */
    fun removeRatingsScrollListener() {
        layoutManager.children()
                .firstOrNull { it.id == R.id.uiPlayerProfileRatingSection }
                ?.let {
                    with(it.findViewById<HorizontalScrollView>(ViewIds.uiPlayerProfileRatingScroll)!!) {
                        viewTreeObserver.removeOnScrollChangedListener(scrollListener)
                    }
                }
    }
}
