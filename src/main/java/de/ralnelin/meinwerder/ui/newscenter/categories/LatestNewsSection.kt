/*
 * Shows a vertical, paged list of news items inside the given view and forwards taps on an item
 * and on its bookmark to the constructor callbacks. The adapter holds mixed entries: News objects
 * bound to a card layout, plus a Sentinel object that renders an end-of-stream row. submitPage
 * fills the list and appends the Sentinel once no next page exists. updateNews patches single
 * items in place, and reset empties the list.
 */
package de.ralnelin.meinwerder.ui.newscenter.categories

import android.support.design.widget.CheckableImageButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterApi
import de.ralnelin.meinwerder.modules.newscenter.News
import de.ralnelin.meinwerder.modules.newscenter.StreamNewsPage
import de.ralnelin.meinwerder.ui.common.news.NewsCardViewHolders.EndOfStreamViewHolder
import de.ralnelin.meinwerder.ui.common.news.NewsItems.Sentinel
import de.weserkurier.meinwerder.R
import app.common.adapter.ItemAdapter
import app.common.adapter.ItemFactory
import app.common.adapter.ViewHolder
import app.common.util.setGoneOrVisible
import app.common.util.setInvisibleOrVisible
import app.common.util.setTextOrGone

class LatestNewsSection(view: View, val newsDetailsClicked: (News) -> Unit,
                        val bookmarkClicked: (News, CheckableImageButton) -> Unit) {
    private val rootView = view
    private val context = rootView.context!!

    /**
     * Typed as Any so News entries and the Sentinel can share one list; each entry's class picks
     * its factory.
     */
    private val adapter = ItemAdapter.Builder<Any>()
            .add(object : ItemFactory<News>(News::class.java) {
                override fun createViewHolder(parent: ViewGroup): ViewHolder<News> = object : ViewHolder<News>(R.layout.li_latest_news_item, parent) {
                    override fun bind(dataItem: News) {
                        Glide.with(itemView.context)
                                .load(dataItem.apiData.img)
                                .apply(RequestOptions().centerCrop())
                                .into(itemView.findViewById<ImageView>(ViewIds.uiLatestNewsSmallImage))

                        itemView.findViewById<TextView>(ViewIds.uiLatestNewsSmallHeadline).text = dataItem.apiData.headline

                        itemView.findViewById<ImageView>(ViewIds.uiLatestNewsPremiumBadge).setGoneOrVisible(!dataItem.apiData.premium)
                        itemView.findViewById<TextView>(ViewIds.uiLatestNewsSmallTeaser).setTextOrGone(dataItem.apiData.teaser)

                        itemView.findViewById<ImageView>(ViewIds.uiLatestNewsSmallImage).setOnClickListener {
                            newsDetailsClicked(dataItem)
                        }
                        itemView.findViewById<LinearLayout>(ViewIds.uiLatestNewsTextContainer).setOnClickListener { newsDetailsClicked(dataItem) }
                        itemView.findViewById<FrameLayout>(ViewIds.uiLatestNewsBookmarkContainer).setOnClickListener {
                            // The button is toggled before the callback runs, so bookmarkClicked
                            // receives it already showing the new state.
                            val bookmark = itemView.findViewById<CheckableImageButton>(ViewIds.uiLatestNewsBookmark).apply { toggle() }
                            bookmarkClicked(dataItem, bookmark)
                        }
                        // This is set on every bind, so a recycled row never keeps the bookmark
                        // state of the item it showed before.
                        itemView.findViewById<CheckableImageButton>(ViewIds.uiLatestNewsBookmark).isChecked = dataItem.userData.bookmarked

                        // For ads, isAd goes to setInvisibleOrVisible for both the text block and
                        // the bookmark area, while the image's click listener still opens details.
                        val isAd = dataItem.apiData.type == NewsCenterApi.NewsType.AD

                        itemView.findViewById<LinearLayout>(ViewIds.uiLatestNewsTextContainer).setInvisibleOrVisible(isAd)
                        itemView.findViewById<FrameLayout>(ViewIds.uiLatestNewsBookmarkContainer).setInvisibleOrVisible(isAd)
                    }
                }

            })
            .add(LoadingItemType(Sentinel::class.java))
            .build()

    init {
        rootView.findViewById<RecyclerView>(ViewIds.uiRecyclerView).layoutManager = LinearLayoutManager(context)
        rootView.findViewById<RecyclerView>(ViewIds.uiRecyclerView).adapter = adapter
    }

    /**
     * Scans every entry and replaces each News with the same id, notifying only those positions.
     * An id not in the list changes nothing, and duplicates are all replaced.
     */
    fun updateNews(news: News) {
        var i = 0
        for (data in adapter.data) {
            if(data is News && data.apiData.id == news.apiData.id)
            {
                adapter.data[i] = news
                adapter.notifyItemChanged(i)
            }
            ++i
        }
    }

    fun submitPage(model: StreamNewsPage, loadMore: () -> Unit) {
        val newData = mutableListOf<Any>()

        newData.addAll(model.newsData)
        // The Sentinel is appended only on the final page: if hasNextPage() is false, the list
        // holds the items plus one end-of-stream row. Otherwise the adapter is told more can be
        // loaded.
        if(!model.hasNextPage())
            newData.add(Sentinel)

        adapter.setItems(newData, model.hasNextPage(), object : ItemAdapter.OnLoadMoreListener {
            // The offset the adapter reports is ignored; the caller's loadMore decides what to
            // fetch next.
            override fun onLoadMore(offset: Int) {
                loadMore()
            }
        })
    }

    fun reset() {
        // clear is followed by an explicit full refresh so the RecyclerView drops the rows it is
        // showing.
        adapter.clear()
        adapter.notifyDataSetChanged()
    }

    /**
     * Binds the Sentinel to an end-of-stream row instead of a news card.
     */
    class LoadingItemType(cls: Class<Sentinel>) : ItemFactory<Sentinel>(cls) {
        override fun createViewHolder(parent: ViewGroup): ViewHolder<Sentinel> =
                EndOfStreamViewHolder(parent)
    }

}
