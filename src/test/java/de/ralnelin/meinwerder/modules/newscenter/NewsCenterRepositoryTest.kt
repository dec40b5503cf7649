/*
 * Tests the news repository built through NewsCenterPresenterFactory against the stub news API. It
 * uses a real database from DatabaseModule, account objects from an AccountGraph and analytics
 * from an AdsGraph on the same server. The tests cover paging "my news" from the stored category
 * settings, bookmarks kept in the database and read back as a page, and likes and dislikes that
 * update both a stream view model and the server's counts. The database is closed before the
 * server stops.
 */
package de.ralnelin.meinwerder.modules.newscenter

import dagger.Lazy
import de.ralnelin.meinwerder.component.DatabaseModule
import de.ralnelin.meinwerder.di.PeriodicCaller
import de.ralnelin.meinwerder.di.news.NewsSettingsManager
import de.ralnelin.meinwerder.fanstatus.SegmentationDialogController
import de.ralnelin.meinwerder.modules.ads.AdsGraph
import de.ralnelin.meinwerder.modules.ads.BineosApi
import de.ralnelin.meinwerder.modules.auth.AccountGraph
import de.ralnelin.meinwerder.modules.db.DbModels
import de.ralnelin.meinwerder.ui.common.newsstream.NewsStreamArchViewModel
import de.ralnelin.meinwerder.ui.common.newsstream.NewsStreamFragment
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Provider
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class NewsCenterRepositoryTest {

    private val server = StubServer.start(0)
    private val graph = AccountGraph(server)
    private val analytics = AdsGraph(server).analytics
    private val db = DatabaseModule().provideDatabase(graph.context, Lazy { graph.mapper })
    private val settingsDao = DatabaseModule().provideNewsSettingsDao(db)
    /**
     * The news Retrofit is rooted at the stub server's StubServer.API path and uses the account
     * graph's mapper.
     */
    private val retrofit = Retrofit.Builder()
            .baseUrl(server.baseUrl() + StubServer.API)
            .callFactory(OkHttpClient())
            .addConverterFactory(JacksonConverterFactory.create(graph.mapper))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()
    private val api = retrofit.create(NewsCenterApi::class.java)

    /** The repository as the component joins it (NewsCenterRepositoryFactory). */
    private val repository = NewsCenterPresenterFactory.newInstance(
            Provider { api }, Provider { retrofit.create(BineosApi::class.java) }, Provider { graph.userSettings },
            Provider { NewsSettingsManager(Lazy { api }, settingsDao, graph.userSettings, graph.purchaseManager) },
            Provider { DatabaseModule().provideNewsUserDataDao(db) }, Provider { settingsDao }, Provider { analytics },
            Provider { PeriodicCaller() }, Provider { SegmentationDialogController(analytics, graph.userSettings) },
            Provider { graph.sessionInfo })

    @After
    fun stop() {
        db.close()
        server.stop()
    }

    /**
     * A null pageId asks for the first page, and a page's nextPageId is passed back here to read
     * the page after it.
     */
    private fun myNews(pageId: String?) = repository.getNewsByCategories(pageId).blockingGet()

    /**
     * Loads the categories and reads the news of "profis". first throws if the server returns no
     * such category.
     */
    private fun profis() = repository.getNews2(repository.getCategories().blockingGet().categories.first { it.id == "profis" }).blockingGet()

    @Test
    fun readsPagesOfTheChosenCategories() {
        // The first page and its paging depend on these five category settings rows.
        settingsDao.insertAll(listOf(DbModels.NewsSettings(null, "profis", 3), DbModels.NewsSettings(null, "verein", 0),
                DbModels.NewsSettings(null, "nachwuchs", 1), DbModels.NewsSettings(null, "frauen", 2),
                DbModels.NewsSettings(null, "fans", 0)))

        val first = myNews(null)
        assertEquals(listOf("1001", "1002", "1004", "1005", "1006"), first.newsData.map { it.apiData.id })
        // The first page ends with a next-page id of "5", which the next assertion passes back to
        // get the second page.
        assertEquals("5", first.nextPageId)
        assertEquals("1001", first.teaser)
        assertEquals(listOf("1008", "1009", "1010", "1012", "1014"), myNews("5").newsData.map { it.apiData.id })
        // the last page: the hint the server sends is not shown
        val last = myNews("10")
        assertEquals(listOf("1016"), last.newsData.map { it.apiData.id })
        // The last page holds only item 1016 and reports no further page.
        assertTrue(!last.hasNextPage())
    }

    @Test
    fun storesBookmarksAndReadsThemAsABookmarksPage() {
        val page = profis()
        // Items at indexes 1 and 3 of the profis page, ids 1002 and 1006, are bookmarked and come
        // back in that order.
        repository.setBookmark(page.newsData[1], true).blockingAwait()
        repository.setBookmark(page.newsData[3], true).blockingAwait()
        assertEquals(listOf("1002", "1006"), repository.getBookmarkedNewsPage().blockingFirst().newsData.map { it.apiData.id })

        // Removing the bookmark of 1002 leaves only 1006 on the bookmarks page.
        repository.setBookmark(page.newsData[1], false).blockingAwait()
        val bookmarks = repository.getBookmarkedNewsPage().blockingFirst().newsData
        assertEquals(listOf("1006"), bookmarks.map { it.apiData.id })
        assertTrue(bookmarks.single().userData.bookmarked)
    }

    @Test
    fun aVoteIsSentAndTheStreamsItemUpdated() {
        // The view model holds two items, so the liked item sits at index 1 of its list.
        val vm = NewsStreamArchViewModel().apply { newsStreamType = NewsStreamFragment.Type.MY_NEWS }
        val page = profis()
        val item = page.newsData[2]
        vm.state.newsList.addAll(listOf(page.newsData[0], item))
        // Subscribed before the like, so the update it causes is captured.
        val updates = vm.newsUpdates.test()

        repository.likeNews(item).blockingGet()
        // Waits up to five seconds, polling every 10 ms, for the first update.
        updates.awaitCount(1, io.reactivex.observers.BaseTestConsumer.TestWaitStrategy.SLEEP_10MS, 5000)
        // The update names index 1, the liked item's position in the view model's list, and that
        // entry is now marked liked.
        assertEquals(listOf(1), updates.values().map { it.index })
        assertTrue(vm.state.newsList[1].apiData.liked)
        // the server keeps the vote: the item comes back liked, one like more than its 3
        val reread = profis().newsData[2].apiData
        assertTrue(reread.liked)
        assertEquals(4, reread.likes)

        // a dislike takes the like back
        repository.dislikeNews(item).blockingGet()
        // After the dislike, the item is no longer liked, is disliked, and its likes are back at
        // 3.
        assertEquals(listOf(false, true, 3), profis().newsData[2].apiData.let { listOf(it.liked, it.disliked, it.likes) })
    }
}
