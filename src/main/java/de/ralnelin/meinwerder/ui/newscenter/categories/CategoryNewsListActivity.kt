/*
 * Reads the category from the intent, then feeds a LatestNewsSection page by page. reload clears
 * the collected list and the section and fetches the first page. Each result adds its news to
 * newsList and gives the section a callback that loads the next page id. A tap opens an article
 * together with everything collected so far. Bookmark taps go to the repository, and News updates
 * from the bus go to the section. Every subscription ends in onDestroy.
 */
package de.ralnelin.meinwerder.ui.newscenter.categories

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.CheckableImageButton
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.Toolbar
import android.view.View
import app.util.RxBus
import de.ralnelin.commons.view.LoadingLayout
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.analytics.AnalyticsTracker
import de.ralnelin.meinwerder.base.BaseActivity
import de.ralnelin.meinwerder.modules.newscenter.News
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterApi
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterRepository
import de.ralnelin.meinwerder.modules.newscenter.NewsNavigator
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import app.common.util.extra
import app.common.util.ioMain
import app.common.util.logw
import app.common.util.toast
import app.common.util.withExtras

/**
 * The news of one category (LatestNewsSection), page by page, with bookmarks; opened from the categories grid.
 */
class CategoryNewsListActivity : BaseActivity(R.layout.activity_category_news_list) {

    /**
     * newsCategoryFilter is used only to open an article together with the loaded list.
     */
    @Inject lateinit var newsCategoryFilter: NewsNavigator
    @Inject lateinit var newsCenterRepository: NewsCenterRepository
    /**
     * newsDataSource is used only for the screen event in onCreate.
     */
    @Inject lateinit var newsDataSource: AnalyticsTracker

    /**
     * Read through the extra delegate under EXTRA_CATEGORY, the key createIntent writes.
     */
    private val category: NewsCenterApi.Category by extra(EXTRA_CATEGORY)

    private lateinit var section: LatestNewsSection
    /**
     * All news loaded since the last reload, in page order. It is passed whole when an article is
     * opened.
     */
    private val newsList = mutableListOf<News>()
    private var loadDisposable = Disposables.empty()
    private var retryDisposable = Disposables.empty()
    private val bookmarkDisposables = CompositeDisposable()
    private var updateDisposable = Disposables.empty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before any injected field is used below.
        component.inject(this)

        val toolbar = findViewById<Toolbar>(ViewIds.uiToolbarCategoryNews)
        setSupportActionBar(toolbar)
        title = category.name
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // The section works on the activity's content view. Its first callback opens a news item
        // with the whole newsList and the category name, and the second toggles the item's
        // bookmark.
        section = LatestNewsSection(findViewById<View>(android.R.id.content),
                { newsCategoryFilter.openNewsWithList(it, newsList, null, category.name) },
                { news, button -> toggleBookmark(news, button) })
        findViewById<SwipeRefreshLayout>(ViewIds.uiSwipeRefreshCategoryNews).setOnRefreshListener { reload() }
        // votes and bookmarks made on the article screens come back on the bus
        updateDisposable = RxBus.Instance.subscribe(News::class) { section.updateNews(it) }

        newsDataSource.trackScreenWithParam(AnalyticsTracker.Screen.NEWS_CATEGORY_NEWS_LIST, category.name)
        reload()
    }

    private fun reload() {
        // Clearing the list and resetting the section before the first page keeps a
        // pull-to-refresh from duplicating items.
        newsList.clear()
        section.reset()
        loadPage(null)
    }

    private fun loadPage(pageId: String?) {
        val loading = findViewById<LoadingLayout>(ViewIds.uiLoadingLayout)
        val swipe = findViewById<SwipeRefreshLayout>(ViewIds.uiSwipeRefreshCategoryNews)
        // The spinner shows only for a first page that no pull started; later pages and refreshes
        // show none.
        loading.setLoadingVisible(pageId == null && !swipe.isRefreshing)
        // A refresh while a later page is still loading disposes that load, so its result never
        // reaches the cleared list.
        loadDisposable.dispose()
        loadDisposable = newsCenterRepository.getNews2(category, pageId)
                .ioMain()
                .subscribe({ page ->
                    loading.setLoadingVisible(false)
                    swipe.isRefreshing = false
                    // Appended before submitPage, so an article opened from this page already
                    // finds it in newsList.
                    newsList.addAll(page.newsData)
                    section.submitPage(page) { loadPage(page.nextPageId) }
                }, {
                    logw("Error loading category news!", it)
                    loading.setLoadingVisible(false)
                    swipe.isRefreshing = false
                    retryDisposable.dispose()
                    // Retry asks again for the same pageId, so a failed later page is fetched
                    // again without losing the pages before it.
                    retryDisposable = loading.showErrorSnackbar { loadPage(pageId) }
                })
    }

    private fun toggleBookmark(news: News, button: CheckableImageButton) {
        // Saves the opposite of news.userData.bookmarked. Success changes nothing here, and on
        // failure button.toggle() flips the button once more and a toast is shown.
        bookmarkDisposables.add(newsCenterRepository.setBookmark(news, !news.userData.bookmarked)
                .ioMain()
                .subscribe({}, {
                    logw("Error saving bookmark!", it)
                    button.toggle()
                    toast(R.string.bookmark_save_error)
                }))
    }

    override fun onDestroy() {
        // All four end only here, not in onStop, so loads and bookmark saves keep running while
        // the activity is in the background.
        loadDisposable.dispose()
        retryDisposable.dispose()
        bookmarkDisposables.dispose()
        updateDisposable.dispose()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        /**
         * Pairs the category with EXTRA_CATEGORY, the key the category property reads back.
         */
        fun createIntent(ctx: Context, category: NewsCenterApi.Category) =
                Intent(ctx, CategoryNewsListActivity::class.java).withExtras(EXTRA_CATEGORY to category)
    }
}
