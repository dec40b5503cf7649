/*
 * Builds news page models by fetching news from the remote news API and pairing each item with its
 * locally stored user data, such as the bookmark flag. Most fetch methods take the API response
 * and pass it through createNewsPage, which does the pairing. Bookmark, like and dislike change
 * the given News object in place and post it on RxBus so that listeners see the new state.
 * Category settings come from the local table, or from the settings manager when that table is
 * empty. These settings feed both the category news request and the in-stream ad request.
 */
package de.ralnelin.meinwerder.modules.newscenter

import app.data.dao.EntityDao
import app.util.RxBus
import de.ralnelin.meinwerder.analytics.AnalyticsTracker
import de.ralnelin.meinwerder.di.PeriodicCaller
import de.ralnelin.meinwerder.di.news.NewsSettingsManager
import de.ralnelin.meinwerder.di.services.UserSettings
import de.ralnelin.meinwerder.fanstatus.SegmentationDialogController
import de.ralnelin.meinwerder.modules.ads.BineosApi
import de.ralnelin.meinwerder.modules.auth.SessionInfoProvider
import de.ralnelin.meinwerder.modules.db.DbModels
import dagger.Lazy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import app.common.util.backoff
import app.common.util.flowable
import app.common.util.single

class NewsCenterRepository(
    private val api: Lazy<NewsCenterApi>,
    private val adsApi: Lazy<BineosApi>,
    private val settings: UserSettings,
    private val settingsMgr: NewsSettingsManager,
    private val userDataRepo: EntityDao<DbModels.NewsUserData>,
    private val newsSettingsRepo: EntityDao<DbModels.NewsSettings>,
    private val analytics: AnalyticsTracker,
    private val observableBehaviour: PeriodicCaller,
    private val userSegmentManager: SegmentationDialogController,
    private val userParametersManager: SessionInfoProvider
) {

    /**
     * Wraps the work in fromCallable, so the database read happens only when the Single is
     * subscribed. All user-data rows are read once and keyed by newsId, so each API item costs one
     * map lookup.
     */
    fun createNewsPage(
        news: List<NewsCenterApi.News>,
        nextPageId: String? = null,
        latestNewsId: String? = null
    ): Single<StreamNewsPage> {
        return Single.fromCallable {
            val newsList = mutableListOf<News>()
            // If two rows share a newsId, associateBy keeps the last one.
            val userDataMap = userDataRepo.getAll().associateBy { it.newsId }
            news.forEach {
                // An item with no stored row gets a new, unsaved record with bookmarked set to
                // false. It is written only if setBookmark later inserts it.
                val newsUserData = userDataMap[it.id] ?: DbModels.NewsUserData(null, it.id, false)
                newsList += News(it, newsUserData)
            }
            return@fromCallable StreamNewsPage(nextPageId, newsList, latestNewsId)
        }
    }

    /**
     * Fetches a single item by passing one id to the bookmarked-news endpoint and taking the first
     * entry of the built page. If the page is empty, first() throws and the Flowable ends with an
     * error.
     */
    fun getNewsById(newsId: String): Flowable<News> {
        return api.flowable().flatMap { api ->
            api.getBookmarkedNews(settings.deviceId, newsId)
        }.flatMapSingle {
            createNewsPage(it.news, it.nextPageId, it.latestNewsId)
        }.map { it.newsData.first() }
    }

    fun getNews2(
        category: NewsCenterApi.Category,
        pageId: String? = null
    ) = api.single().flatMap { api ->
        api.getNews(settings.deviceId, category.id, pageId)
    }.flatMap {
        createNewsPage(it.news, it.nextPageId, it.latestNewsId)
    }

    /**
     * The phase chooses the endpoint. The news and specials lists are then built as two pages and
     * joined with zip. hasMoreNews is true only when the response has a nextPageId. latestNewsId
     * is not passed on.
     */
    fun getEditorialNews(type: MatchPhase): Single<EditorialNewsPage> {
        return api.single().flatMap { api ->
            when (type) {
                MatchPhase.PREMATCH -> api.getNewsPreMatch(settings.deviceId)
                MatchPhase.POSTMATCH -> api.getNewsPostMatch(settings.deviceId)
            }

        }.flatMap { pdata ->
            Single.zip(
                createNewsPage(pdata.news, pdata.nextPageId).map(StreamNewsPage::newsData),
                createNewsPage(pdata.specials, pdata.nextPageId).map(StreamNewsPage::newsData)
            ) { news: List<News>, specials: List<News> ->
                EditorialNewsPage(
                    type = type,
                    news = news.toMutableList(),
                    specials = specials.toMutableList(),
                    hasMoreNews = pdata.nextPageId != null
                )
            }
        }
    }

    /**
     * Pages on from an earlier editorial load by pageId, using the endpoint that matches the same
     * phase.
     */
    fun getMoreEditorialNews(
        type: MatchPhase,
        pageId: String?
    ) = api.single().flatMap { api ->
        when (type) {
            MatchPhase.PREMATCH -> api.getMoreNewsPreMatch(settings.deviceId, pageId)
            MatchPhase.POSTMATCH -> api.getMoreNewsPostMatch(settings.deviceId, pageId)
        }
    }.flatMap { pdata ->
        createNewsPage(pdata.news, pdata.nextPageId, pdata.latestNewsId)
    }

    fun getCategories() = api.single().flatMap {
        it.getCategories()
    }

    /**
     * Category settings stored locally, or loaded from the settings manager when none are stored.
     */
    fun getCategorySettings2(): Single<Map<String, Int>> {
        // If two rows have the same categoryId, the last one wins. An empty local table is the
        // only case that calls the settings manager.
        return Single.fromCallable {
            newsSettingsRepo.getAll().associate { it.categoryId to it.value }
        }.flatMap { settingsMap ->
            if (settingsMap.isEmpty()) {
                settingsMgr.loadCategorySettings().map { cset ->
                    cset.map { it.userNewsSettings }.associate { it.categoryId to it.value }
                }
            } else {
                Single.just(settingsMap)
            }
        }
    }

    /**
     * The category-to-value map from getCategorySettings2 is sent as categoryPages. The API is
     * resolved with get() only after the settings have loaded.
     */
    fun getNewsByCategories(pageId: String?): Single<StreamNewsPage> {
        return getCategorySettings2()
            .flatMap {
                api.get().getNews(
                    userId = settings.deviceId,
                    categoryPages = it,
                    page = pageId
                )
            }
            .flatMap { createNewsPage(it.news, it.nextPageId, it.latestNewsId) }
    }

    fun getPlayerNews(
        playerId: String,
        pageId: String? = null
    ) = api.single().flatMap { api ->
        api.getPlayerProfileNews(playerId, pageId, settings.deviceId)
    }.flatMap { pdata ->
        createNewsPage(pdata.news, pdata.nextPageId, pdata.latestNewsId)
    }

    fun getBookmarkedNewsPage(): Flowable<StreamNewsPage> {
        // Finds the ids of rows whose bookmarked column equals "1". When there are none, no
        // request is made and an empty page is built with no page ids.
        return Flowable.fromCallable { userDataRepo.query("bookmarked = ?", "1") }
            .map { it.map(DbModels.NewsUserData::newsId) }
            .flatMap {
                if (it.isNotEmpty()) {
                    api.get()
                        .getBookmarkedNews(settings.deviceId, *it.toTypedArray())
                        .map { it.news }
                } else {
                    Flowable.just(emptyList())
                }
            }
            .flatMapSingle { createNewsPage(it) }
    }

    /**
     * The analytics event and the in-memory flag change happen as soon as this method is called,
     * even before anyone subscribes. The insert and the bus post happen only on subscription.
     */
    fun setBookmark(model: News, bookmark: Boolean): Completable {
        analytics.trackFavorite(model.apiData, bookmark)
        model.userData.bookmarked = bookmark
        return Completable.fromCallable {
            userDataRepo.insert(model.userData)
            RxBus.get().post(model)
        }.doOnError {
            // On a failed insert, the flag is put back and the model is posted again, so listeners
            // go back to the earlier state.
            model.userData.bookmarked = !bookmark
            RxBus.get().post(model)
        }
    }

    fun likeNews(model: News): Single<News> {
       // On success, applyVote merges the server result into the same model before it is posted
       // and returned. On error, the unchanged model is posted so that listeners can reset their
       // vote display.
       return api.single().flatMap { api ->
            api.like(model.apiData.id, settings.deviceId)
        }.map { result ->
           model.applyVote(result)
           RxBus.get().post(model)
            return@map model
        }.doOnError{
            RxBus.get().post(model)
        }
    }

    /**
     * Works the same way as likeNews, but calls the dislike endpoint.
     */
    fun dislikeNews(model: News): Single<News> {
        return api.single().flatMap { api ->
            api.dislike(model.apiData.id, settings.deviceId)
        }.map {
            model.applyVote(it)
            RxBus.get().post(model)
            return@map model
        }.doOnError {
            RxBus.get().post(model)
        }
    }

    /**
     * If the initial page loaded from api has a teaser id different from [firstPage]'s id,
     * send a value through this observable
     */
    fun observeFirstPageChanges(
        firstPage: StreamNewsPage,
        getFirstPage: () -> Single<out NewsCenterItem>
    ): Flowable<Boolean> {
        // With no teaser to compare against, the returned Flowable completes without emitting.
        if (firstPage.teaser == null) return Flowable.empty()
        // last is captured by the map lambda and updated there, so every subscription to the
        // returned Flowable shares it.
        var last = firstPage.teaser
        // The first check waits 60 seconds, and then getFirstPage is polled every 60 seconds. For
        // example, with a starting teaser A: a poll returning A maps to false and is filtered out.
        // A poll returning B emits true and sets last to B. A later poll returning B emits
        // nothing.
        var flowable = Flowable.just(1).delay(60, TimeUnit.SECONDS)
            .flatMap { observableBehaviour.poll<NewsCenterItem>(60, TimeUnit.SECONDS) { getFirstPage() } }
            .map {
                val teaser = it.teaser
                if (teaser != null && teaser != last) {
                    last = teaser
                    return@map true
                }
                false
            }
            .filter { it }
        // Wraps the polling stream with the backoff helper, using the listed values.
        flowable = flowable.backoff(5, 15, 30, 60, 120)
        return flowable
    }

    fun getInstreamAds(screenAdName: String): Flowable<BineosApi.AdResponse<BineosApi.InstreamAd>> {
        // Combines the session user value, the segment code and the category settings into
        // targeting strings. A null segment becomes "segment:null". Each category entry becomes
        // "key:value", so {"12": 3} gives "12:3". The request is then retried through backoff.
        return userParametersManager.getUserId().flatMap { userId ->
            getCategorySettings2().flatMap { categorySettings ->
                adsApi.get().let {
                    it.getInstreamAds(
                        targeting = "segment:${userSegmentManager.getSegment()?.code}",
                        postRollList = categorySettings.map { kvp -> "${kvp.key}:${kvp.value}" },
                        contentId = "screen:$screenAdName",
                        userId = "loggedin:${userId.second}",
                        extraTargeting = "mwsubscriber:${userId.third}",
                        iidToken = userId.first
                    )
                }
            }.toFlowable()
                .backoff(3, 5, 15, 30, 60, 120)
        }
    }
}
