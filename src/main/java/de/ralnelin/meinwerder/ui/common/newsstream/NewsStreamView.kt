/*
 * Drives a news stream in a grid RecyclerView whose adapter mixes quotes, ads, ad placeholders,
 * news, latest-news blocks and an end sentinel, with one factory per item class building its view
 * holder. Whole pages go to adapter.setItems through showEditorialPage or appendNewsPage, and
 * single cards are inserted, replaced or removed by adapter position. Ads arrive asynchronously.
 * Binding an ad or placeholder at a new position calls onRequestNextAd, and each response fills
 * the first unloaded placeholder or waits in pendingAds until the next appended page. A match
 * header above the list follows the last match result, which is reapplied after every appended
 * page.
 */
package de.ralnelin.meinwerder.ui.common.newsstream

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.common.adapter.ItemAdapter
import app.common.adapter.ItemFactory
import app.common.adapter.ViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.modules.ads.BineosApi
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi
import de.ralnelin.meinwerder.modules.newscenter.EditorialNewsPage
import de.ralnelin.meinwerder.modules.newscenter.News
import de.ralnelin.meinwerder.modules.newscenter.StreamNewsPage
import de.ralnelin.meinwerder.ui.common.news.NewsCardViewHolders
import de.ralnelin.meinwerder.ui.common.FirstRowSpaceDecoration
import de.ralnelin.meinwerder.ui.common.news.NewsItems
import app.common.util.dpToPx
import app.common.util.setGone
import app.common.util.setVisible
import app.common.util.visible

class NewsStreamView(
  view: View,
  private val columnCount: Int,
  private val streamType: NewsStreamFragment.Type,
  private val placeholderPresenter: PlaceholderView,
  private val onBookmark: (News) -> Unit,
  private val onUpvote: (News) -> Unit,
  private val onDownvote: (News) -> Unit,
  private val onShare: (News) -> Unit,
  val onDetailsClick: (News) -> Unit,
  val onAdClick: (BineosApi.InstreamAd) -> Unit,
  val onMoreSpecialsClick: () -> Unit,
  val onAdShown: (Long) -> Unit,
  val onRequestNextAd: () -> Unit,
  val onMatchStatusClick: () -> Unit
) {
  private val rootView = view
  private val context = rootView.context!!
  /**
   * The same columnCount sizes the first-row spacing in matchHeaderDecoration, so the header gap
   * spans every column.
   */
  private val layoutManager = GridLayoutManager(context, columnCount)
  /**
   * Card holders report details clicks with a second argument, which is dropped here so callers
   * get only the News.
   */
  private val cardClickHandler = NewsCardViewHolders.NewsCardListener(
    onBookmark,
    onUpvote,
    onDownvote,
    onShare,
    onDetailsClick = { newsModel, _ -> onDetailsClick(newsModel) }
  )

  /**
   * Adds 96dp of space above the first row while the match header is shown. showMatchResult adds
   * and removes it together with the header.
   */
  private val matchHeaderDecoration = FirstRowSpaceDecoration(context.dpToPx(96), columnCount)
  /**
   * Holds the adapter positions that have already asked for an ad. Being a set, a position rebound
   * after scrolling back does not request again. clear() resets it.
   */
  private val shownAdPositions = mutableSetOf<Int>()
  /**
   * Keeps ad responses that found no unloaded placeholder. appendNewsPage replays them once new
   * placeholders may exist.
   */
  private val pendingAds = mutableListOf<BineosApi.AdResponse<BineosApi.InstreamAd>>()
  /**
   * Remembered so appendNewsPage can restore the header after loading a page.
   */
  private var lastMatchResult : MatchcenterApi.MatchResultResponse?=null
  /**
   * Passed to NewsItems.create so that inserted or replaced cards use the same mode as the page on
   * screen.
   */
  private var showingEditorial = false

  /**
   * Each factory handles exactly one item class: Quote, Ad, AdPlaceholder, News, Latest or
   * Sentinel.
   */
  private val adapter = ItemAdapter.Builder<Any>().apply {
    withFactory(
      NewsStreamView.NewsCardFactory(NewsItems.Quote::class.java, this@NewsStreamView)
    )
    withFactory(
      NewsStreamView.AdCardFactory(NewsItems.Ad::class.java, this@NewsStreamView)
    )
    withFactory(
      NewsStreamView.AdPlaceholderFactory(NewsItems.AdPlaceholder::class.java)
    )
    withFactory(
      NewsStreamView.MatchCardFactory(NewsItems.News::class.java, this@NewsStreamView)
    )
    withFactory(
      NewsStreamView.SpecialsCardFactory(NewsItems.Latest::class.java, this@NewsStreamView)
    )
    withFactory(
      NewsStreamView.FooterCardFactory(NewsItems.Sentinel::class.java)
    )
  }.build()

  init {
    adapter.setItems(mutableListOf())

    view.findViewById<View>(ViewIds.uiMatchStateHeader).setOnClickListener {
      onMatchStatusClick()
    }

    val recyclerView = view.findViewById<RecyclerView>(ViewIds.uiRecyclerView)
    recyclerView.layoutManager = layoutManager
    recyclerView.adapter = adapter

    (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

    // Runs on every bind, so the checks below decide which binds count as new.
    adapter.setOnBindListener { holder ->
      val position = holder.adapterPosition
      if (holder is NewsCardViewHolders.AdViewHolder)
          // Reports the creative id on every bind of an ad holder, rebinds included. It skips the
          // report when no item, ad data or id is present.
          holder.currentItem?.adData?.creativeId?.also(onAdShown)

      // Example: the first bind of a placeholder at position 5 records 5 and requests an ad.
      // Binding position 5 again later changes nothing.
      if (holder is NewsCardViewHolders.EmptyViewHolder ||
        holder is NewsCardViewHolders.AdViewHolder) {
        if (!shownAdPositions.contains(position)) {
          shownAdPositions.add(position)
          onRequestNextAd()
        }
      }
    }
  }

  fun fillAdPlaceholder(adResponse: BineosApi.AdResponse<BineosApi.InstreamAd>) {
    // Ads fill placeholders in list order. A placeholder counts as taken once adLoaded is true.
    val position = adapter.data.indexOfFirst {
      it is NewsItems.AdPlaceholder && !it.adLoaded
    }

    // When no free placeholder exists, the response is queued in pendingAds instead.
    if (position != -1) {
      val item = adapter.data[position] as NewsItems.AdPlaceholder
      // An empty ads list still uses up the slot: it becomes a placeholder with adLoaded true, so
      // later responses move on to the next placeholder.
      adapter.data[position] = adResponse.ads
        .firstOrNull()
        ?.let { NewsItems.Ad(item.model, it) }
        ?: NewsItems.AdPlaceholder(item.model, true)
      adapter.notifyItemChanged(position)
    }
    else pendingAds.add(adResponse)
  }

  fun showMatchResult(matchStatus: MatchcenterApi.MatchResultResponse) {
    lastMatchResult=matchStatus
    val match = NewsStreamMapper.mapLiveMatch(matchStatus)
    // A null mapping hides the header and removes its spacing.
    if (match == null) {
      rootView.findViewById<RecyclerView>(ViewIds.uiRecyclerView).removeItemDecoration(matchHeaderDecoration)
      rootView.findViewById<View>(ViewIds.uiMatchStateHeader).setGone()
    }
    else {
      // The visibility check keeps repeated live updates from adding the decoration more than
      // once.
      if (!rootView.findViewById<View>(ViewIds.uiMatchStateHeader).visible) {
        rootView.findViewById<RecyclerView>(ViewIds.uiRecyclerView).addItemDecoration(matchHeaderDecoration)
        rootView.findViewById<View>(ViewIds.uiMatchStateHeader).setVisible()
      }
      rootView.findViewById<TextView>(ViewIds.uiNewsMatchTeam1Name).text = match.team1Name
      rootView.findViewById<TextView>(ViewIds.uiNewsMatchTeam2Name).text = match.team2Name
      rootView.findViewById<TextView>(ViewIds.uiNewsMatchScore).text = match.score

      // Each logo falls back to the error drawable if loading fails.
      Glide.with(rootView.context).load(match.team1Logo)
        .apply(RequestOptions().error(de.weserkurier.meinwerder.R.drawable.ic_highlight_off_black_28dp).centerInside())
        .into(rootView.findViewById<ImageView>(ViewIds.uiNewsMatchTeam1Logo))
      Glide.with(rootView.context).load(match.team2Logo)
        .apply(RequestOptions().error(de.weserkurier.meinwerder.R.drawable.ic_highlight_off_black_28dp).centerInside())
        .into(rootView.findViewById<ImageView>(ViewIds.uiNewsMatchTeam2Logo))
    }
  }

  fun showEditorialPage(editorialPage: EditorialNewsPage) {
    showingEditorial = true
    adapter.setItems(NewsStreamMapper.mapEditorialPage(editorialPage))
    // Called after every change to the item count, so the placeholder follows whether data is
    // empty.
    placeholderPresenter.setContentVisible(adapter.data.isEmpty())
  }

  fun insertCard(card: News, newCardPosition: Int) {
    // newCardPosition must lie within 0..size of the current data.
    adapter.data.add(newCardPosition, NewsItems.create(card, showingEditorial))
    adapter.notifyItemInserted(newCardPosition)
    placeholderPresenter.setContentVisible(adapter.data.isEmpty())
  }

  fun appendNewsPage(newsPage: StreamNewsPage, loadMore: () -> Unit) {
    // Pages from the stream switch later inserted and replaced cards back to the non-editorial
    // form.
    showingEditorial = false
    val list = NewsStreamMapper.mapNewsPage(newsPage, streamType)
    // hasNextPage tells the adapter whether to keep calling LoadMoreListener.
    adapter.setItems(list, newsPage.hasNextPage(),
      NewsStreamView.LoadMoreListener(
        loadMore
      )
    )
    placeholderPresenter.setContentVisible(adapter.data.isEmpty())
    if (!pendingAds.isEmpty()) {
      // fillAdPlaceholder may add a response back to pendingAds, so the loop runs over a copy
      // after the queue is cleared. Responses that still find no slot end up queued again.
      val adCopy = pendingAds.toList()
      pendingAds.clear()
      adCopy.forEach(this::fillAdPlaceholder)
    }
    // Reapply the last known match status
    if(lastMatchResult!=null)
      showMatchResult(lastMatchResult!!)
  }

  fun replaceCard(news: News, newPosition: Int) {
    // Overwrites the item at newPosition and rebinds only that row.
    adapter.data[newPosition] = NewsItems.create(news, showingEditorial)
    adapter.notifyItemChanged(newPosition)
  }

  fun removeCard(card: News, oldCardPosition: Int) {
    adapter.notifyItemRemoved(oldCardPosition)
    adapter.data.removeAt(oldCardPosition)
    // Keeps the empty state current after a removal.
    placeholderPresenter.setContentVisible(adapter.data.isEmpty())
  }

  fun clear() {
    // Ad tracking is cleared with the items, so positions in a new stream request ads again.
    shownAdPositions.clear()
    pendingAds.clear()
    adapter.clear()
  }

  private class LoadMoreListener(
    private val loadMore: () -> Unit
  ) : ItemAdapter.OnLoadMoreListener {
    /**
     * The page number is ignored; the callback decides which page to load.
     */
    override fun onLoadMore(page: Int) {
      loadMore()
    }
  }

  /**
   * Quote items use CitationViewHolder and share cardClickHandler with the other news cards.
   */
  private class NewsCardFactory(
    typeClass: Class<NewsItems.Quote>,
    private val streamView: NewsStreamView
  ) : ItemFactory<NewsItems.Quote>(typeClass) {
    override fun createViewHolder(parent: ViewGroup): ViewHolder<NewsItems.Quote> {
      return NewsCardViewHolders.CitationViewHolder(
        parent,
        streamView.cardClickHandler
      )
    }
  }

  /**
   * Ad holders get onAdClick directly rather than the card listener.
   */
  private class AdCardFactory(
    typeClass: Class<NewsItems.Ad>,
    private val streamView: NewsStreamView
  ) : ItemFactory<NewsItems.Ad>(typeClass) {
    override fun createViewHolder(parent: ViewGroup): ViewHolder<NewsItems.Ad> {
      return NewsCardViewHolders.AdViewHolder(
        parent,
        streamView.onAdClick
      )
    }
  }

  /**
   * News items use the regular card holder with the shared click handler.
   */
  private class MatchCardFactory(
    typeClass: Class<NewsItems.News>,
    private val streamView: NewsStreamView
  ) : ItemFactory<NewsItems.News>(typeClass) {
    override fun createViewHolder(parent: ViewGroup): ViewHolder<NewsItems.News> {
      return NewsCardViewHolders.NewsCardViewHolder(
        parent,
        streamView.cardClickHandler
      )
    }
  }

  /**
   * Latest items also receive onMoreSpecialsClick alongside the shared handler.
   */
  private class SpecialsCardFactory(
    typeClass: Class<NewsItems.Latest>,
    private val streamView: NewsStreamView
  ) : ItemFactory<NewsItems.Latest>(typeClass) {
    override fun createViewHolder(parent: ViewGroup): ViewHolder<NewsItems.Latest> {
      return NewsCardViewHolders.LatestNewsViewHolder(
        parent,
        streamView.cardClickHandler,
        streamView.onMoreSpecialsClick
      )
    }
  }

  /**
   * Placeholders bind an EmptyViewHolder. Its first bind at a position triggers the next ad
   * request.
   */
  private class AdPlaceholderFactory(
    typeClass: Class<NewsItems.AdPlaceholder>
  ) : ItemFactory<NewsItems.AdPlaceholder>(typeClass) {
    override fun createViewHolder(parent: ViewGroup): ViewHolder<NewsItems.AdPlaceholder> {
      return NewsCardViewHolders.EmptyViewHolder(parent)
    }
  }

  /**
   * The sentinel item shows the end-of-stream view.
   */
  private class FooterCardFactory(
    typeClass: Class<NewsItems.Sentinel>
  ) : ItemFactory<NewsItems.Sentinel>(typeClass) {
    override fun createViewHolder(parent: ViewGroup): ViewHolder<NewsItems.Sentinel> {
      return NewsCardViewHolders.EndOfStreamViewHolder(parent)
    }
  }
}
