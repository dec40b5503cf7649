/*
 * Hosts the news details screen. It reads a start article id, a title and, optionally, an id list
 * and a next-page key from its intent extras. It then hands the content container to
 * NewsDetailsPresenter. Without a list it shows one article; with a list it shows that list
 * starting at the given id, and gives the presenter a callback for fetching more. loadNextPage
 * fetches the next batch from NewsCenterRepository, keeps only supported entries, passes their ids
 * on, and chains itself for the page after. One disposable field tracks the current request.
 */
package de.ralnelin.meinwerder.ui.newscenter.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.LinearLayout
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.base.BaseActivity
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterRepository
import de.ralnelin.meinwerder.modules.newscenter.filterUnsupportedNewsDetails
import de.ralnelin.meinwerder.ui.common.StatusBarToolbarHelper
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import app.common.util.extra
import app.common.util.extraOptional
import app.common.util.ioMain
import app.common.util.logw
import app.common.util.withExtras

class NewsDetailsHostActivity : BaseActivity(R.layout.activity_news_details) {

    /**
     * Holds at most one running page request. It starts as an empty disposable, so dispose() can
     * be called before any load has begun.
     */
    private var disposable: Disposable = Disposables.empty()

    private val extraNewsId: String by extra(extraNewsIdKey)
    private val extraTitle: String? by extra(extraTitleKey)
    /**
     * Whether this list is present decides the mode. Null means single-article mode, which is also
     * the value the presenter's third argument receives.
     */
    private val extraNewsIdList: List<String>? by extraOptional(extraNewsIdListKey)
    private val extraNewsNextPage: String? by extraOptional(extraNewsNextPageKey)

    @Inject
    lateinit var newsCenterManager: NewsCenterRepository

    @Inject
    lateinit var translucentStatusBar: StatusBarToolbarHelper

    lateinit var presenter: NewsDetailsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection has to run first, because translucentStatusBar is used a few lines below and
        // newsCenterManager is used on each page load.
        component.inject(this)

        setSupportActionBar(findViewById<Toolbar>(ViewIds.uiToolbar))
        title = extraTitle
        findViewById<Toolbar>(ViewIds.uiToolbar).setNavigationOnClickListener { onBackPressed() }
        translucentStatusBar.setupToolbar(findViewById<Toolbar>(ViewIds.uiToolbar))

        // The last argument is true only when the intent carried no id list.
        presenter = NewsDetailsPresenter(findViewById<LinearLayout>(ViewIds.uiNewsDetailsContentView), supportFragmentManager, extraNewsIdList == null)
        val newsIdList = extraNewsIdList
        if (newsIdList == null) {
            presenter.showSingleNews(extraNewsId)
        } else {
            // The lambda loads the page key given at launch; when it runs is up to the presenter.
            presenter.showNewsList(newsIdList, extraNewsId) {
                loadNextPage(extraNewsNextPage)
            }
        }
    }

    override fun onDestroy() {
        disposable.dispose()

        super.onDestroy()
    }

    private fun loadNextPage(nextPage: String?) {
        if (nextPage == null) return

        // Disposing the previous request first means a newer call replaces any load still running,
        // so only the latest batch reaches the presenter.
        disposable.dispose()

        // A failed load is only logged; the presenter receives nothing and the user sees no error.
        disposable = newsCenterManager.getNewsByCategories(nextPage).ioMain()
                .subscribe({ moreNewsData ->
                    presenter.showNewsList(moreNewsData.newsData.filterUnsupportedNewsDetails().map { it.apiData.id }) {
                        // The batch's title is used as the key for the next request, so each batch
                        // supplies the key for the one after it. A null title ends the chain at
                        // the check at the top.
                        loadNextPage(moreNewsData.title)
                    }
                }, { _ ->
                    logw("Error loading next page!")
                })
    }

    companion object {

        private const val extraNewsIdKey = "EXTRA_NEWS_ID"
        private const val extraNewsIdListKey = "EXTRA_NEWS_ID_LIST"
        private const val extraNewsNextPageKey = "EXTRA_NEWS_NEXT_PAGE"
        private const val extraTitleKey = "EXTRA_TITLE"

        fun createIntent(ctx: Context, newsId: String, title: String) =
                Intent(ctx, NewsDetailsHostActivity::class.java).apply {
                    withExtras(extraNewsIdKey to newsId, extraTitleKey to title)
                }

        /**
         * Uses the same keys as the single-article overload. A null nextPage means that no further
         * pages will ever be requested.
         */
        fun createIntent(ctx: Context, newsId: String, newsIdList: List<String>, nextPage: String?, title: String) =
                Intent(ctx, NewsDetailsHostActivity::class.java).apply {
                    withExtras(extraNewsIdKey to newsId,
                            extraNewsIdListKey to newsIdList,
                            extraNewsNextPageKey to nextPage,
                            extraTitleKey to title)
                }

    }

}
