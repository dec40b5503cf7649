/*
 * Shows a paged stream of news cards for one of seven stream kinds chosen by fragment arguments,
 * and handles bookmark, vote, share, open and ad callbacks coming from the card view. onCreate
 * obtains a ViewModel whose state caches loaded news, the next page id, ads, the match result and
 * an editorial page across view recreation. onViewCreated builds the NewsStreamView with
 * callbacks, then initLoadNewsStream either restores that cache or resets it and loads the first
 * page. Each loaded page is appended to the cached state and handed to the presenter with a
 * callback that loads the following page, and the first page also starts a watcher that reveals an
 * indicator when the first page changes. Streams from the ViewModel patch single cards or trigger
 * a full reload.
 */
package de.ralnelin.meinwerder.ui.common.newsstream

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View


import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.analytics.AnalyticsTracker
import de.ralnelin.meinwerder.config.ScreenInfo
import de.ralnelin.meinwerder.modules.ads.BineosApi
import de.ralnelin.meinwerder.modules.auth.SessionInfoProvider
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterRepository
import de.ralnelin.meinwerder.modules.newscenter.EditorialNewsPage
import de.ralnelin.meinwerder.modules.newscenter.MatchPhase
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterItem
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterRepository
import de.ralnelin.meinwerder.modules.newscenter.NewsNavigator
import de.ralnelin.meinwerder.modules.newscenter.News
import de.ralnelin.meinwerder.modules.newscenter.StreamNewsPage
import de.ralnelin.meinwerder.modules.share.ShareManager
import de.ralnelin.meinwerder.ui.u.DeepLinkModel
import de.ralnelin.meinwerder.ui.u.DeepLinkNavRouter
import de.ralnelin.meinwerder.ui.settings.SettingsActivity
import de.weserkurier.meinwerder.R

import io.reactivex.Single

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

import java.lang.UnsupportedOperationException
import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_news_stream.*
import dagger.Lazy
import app.common.util.argOptional
import app.common.util.ioMain
import app.common.util.logd
import app.common.util.loge
import app.common.util.logw
import app.common.util.retryInfinite
import app.common.util.toast
import app.common.util.with

class NewsStreamFragment : BaseFragment2(R.layout.fragment_news_stream) {

    /**
     * Each stream kind carries the analytics screen tracked in onCreateOptionsMenu; its enum name
     * is what newInstance stores in the arguments and what onUserVisible passes to ivwTracker.
     */
    enum class Type(val trackName: AnalyticsTracker.Screen) {
        NEWS_PREMATCH(AnalyticsTracker.Screen.MATCH_PRE_EDITORIAL),
        NEWS_POSTMATCH(AnalyticsTracker.Screen.MATCH_POST_EDITORIAL),
        BOOKMARKS(AnalyticsTracker.Screen.NEWS_BOOKMARKS),
        MY_NEWS(AnalyticsTracker.Screen.NEWS_MYNEWS),
        NEWS_POSTMATCH_MORE(AnalyticsTracker.Screen.MATCH_POST_EDITORIAL_ALL),
        NEWS_PREMATCH_MORE(AnalyticsTracker.Screen.MATCH_PRE_EDITORIAL_ALL),
        PLAYER_NEWS(AnalyticsTracker.Screen.TEAM_PLAYER_EDITORIAL)
    }

    private enum class Vote {
        UP, DOWN
    }

    /**
     * Parsed once on first access; throws if arguments are missing or the stored string is not a
     * Type name, so the fragment must be created through newInstance.
     */
    val argStreamType: Type by lazy { Type.valueOf(arguments!!.getString(ARG_NEWSSTREAM_TYPE)) }
    /**
     * Only PLAYER_NEWS reads this, and newInstance requires it to be non-null for that type.
     */
    val argStreamId: String? by argOptional(ARG_STREAM_ID)

    /**
     * Assigned in onViewCreated, so any method that touches presenter must only run after the view
     * exists.
     */
    lateinit var presenter: NewsStreamView

    @Inject lateinit var userParametersManager: SessionInfoProvider
    @Inject lateinit var bineosApi: Lazy<BineosApi>

    @Inject lateinit var screenSizeConfig: ScreenInfo
    @Inject lateinit var newsCenterManager: NewsCenterRepository
    @Inject lateinit var matchcenterManager: MatchcenterRepository
    @Inject lateinit var matchcenterRepository: MatchcenterRepository
    @Inject lateinit var navHelper: DeepLinkNavRouter
    @Inject lateinit var sharingManager: ShareManager
    @Inject lateinit var newsNav: NewsNavigator

    lateinit var vm: NewsStreamArchViewModel

    /**
     * Each single-slot disposable is disposed before being reassigned, so at most one request of
     * each kind is subscribed at a time.
     */
    private var loadDisposable: Disposable = Disposables.empty()
    private var indicatorDisposable: Disposable = Disposables.empty()
    private var trackingDisposable: Disposable = Disposables.empty()
    private var matchDisposable: Disposable = Disposables.empty()
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()
    private var newsUpdateDisposable = Disposables.empty()
    private var settingsDisposable = Disposables.empty()
    /**
     * Bookmark requests accumulate here instead of replacing each other, so toggling several cards
     * quickly keeps every request alive.
     */
    private val bookmarkDisposables = CompositeDisposable()

    /**
     * A null pageId requests the first page. The editorial and bookmark branches ignore pageId,
     * and PLAYER_NEWS needs argStreamId to be non-null.
     */
    private fun getNewsStreamObservable(pageId: String? = null): Single<out NewsCenterItem> {
        return when (argStreamType) {
            Type.NEWS_PREMATCH -> newsCenterManager.getEditorialNews(MatchPhase.PREMATCH)
            Type.NEWS_POSTMATCH -> newsCenterManager.getEditorialNews(MatchPhase.POSTMATCH)

            Type.NEWS_PREMATCH_MORE -> newsCenterManager.getMoreEditorialNews(MatchPhase.PREMATCH, pageId)
            Type.NEWS_POSTMATCH_MORE -> newsCenterManager.getMoreEditorialNews(MatchPhase.POSTMATCH, pageId)

            // firstOrError takes a single snapshot of the bookmark stream; a stream that completes
            // without emitting becomes an error and goes to loadStream's error path.
            Type.BOOKMARKS -> newsCenterManager.getBookmarkedNewsPage().firstOrError()

            Type.MY_NEWS -> newsCenterManager.getNewsByCategories(pageId)

            Type.PLAYER_NEWS -> newsCenterManager.getPlayerNews(argStreamId!!, pageId)
        }
    }

    /**
     * Shares loadDisposable with page loading, so a vote cancels a page load in flight and a later
     * page load cancels a pending vote. The returned News is not used; only the loading indicator
     * is cleared.
     */
    private fun voteOnArticle(news: News, vote: Vote) {
        loadDisposable.dispose()
        // The full-screen spinner is shown only while the pull-to-refresh spinner is not already
        // visible.
        uiLoadingLayout.setLoadingVisible(!uiSwipeRefresh.isRefreshing)
        val votedNews: Single<News> = when (vote) {
            Vote.UP -> newsCenterManager.likeNews(news)
            Vote.DOWN -> newsCenterManager.dislikeNews(news)
        }
        loadDisposable = votedNews
                .ioMain()
                .subscribe({
                    uiLoadingLayout.setLoadingVisible(false)
                }, {
                    uiLoadingLayout.setLoadingVisible(false)
                    loge("Error voting for news!", it)
                    toast(R.string.network_error_title)
                })
    }

    /**
     * function is handed to observeFirstPageChanges as the way to refetch the first page. Every
     * emission shows the indicator, and tapping it reloads the whole stream and hides the
     * indicator again. Safe calls are used because the indicator view may be gone.
     */
    private fun checkNewArticles(page: StreamNewsPage, function: () -> Single<out NewsCenterItem>) {
        indicatorDisposable.dispose()
        indicatorDisposable = newsCenterManager
                .observeFirstPageChanges(page) { function() }
                .ioMain()
                .subscribe({
                    uiStreamUpdatedIndicator?.setIndicatorVisible(true)
                    uiStreamUpdatedIndicator?.setIndicatorAction {
                        initLoadNewsStream()
                        uiStreamUpdatedIndicator?.setIndicatorVisible(false)
                    }
                }, {
                    logw("Error checking for new articles!", it)
                })
    }

    /**
     * showLoading is false for next-page loads, so only initial loads and retries show the loading
     * layout.
     */
    private fun loadStream(stream: Single<out NewsCenterItem>, showLoading: Boolean = true) {
        uiLoadingLayout.setLoadingVisible(showLoading && !uiSwipeRefresh.isRefreshing)
        loadDisposable.dispose()
        loadDisposable = stream
                .ioMain()
                .subscribe({ data ->
                    uiLoadingLayout.setLoadingVisible(false)
                    uiSwipeRefresh.isRefreshing = false
                    when (data) {
                        is StreamNewsPage -> {
                            // Captured before addAll so only a page arriving into an empty list
                            // starts the new-articles watcher: the first page of 20 items sees an
                            // empty list and starts it, while the second page sees 20 items and
                            // does not.
                            val isNewsEmpty = vm.state.newsList.isEmpty()
                            vm.state.newsList.addAll(data.newsData)
                            vm.state.nextPage = data.nextPageId
                            // The callback loads data.nextPageId and lands back in this branch, so
                            // each page chains to the next one.
                            presenter.appendNewsPage(data) {
                                loadStream(getNewsStreamObservable(data.nextPageId), false)
                            }
                            if (isNewsEmpty) {
                                checkNewArticles(data) { getNewsStreamObservable() }
                            }
                        }

                        is EditorialNewsPage -> {
                            // Stored as vm.state.settings so restoreCachedPages can show the
                            // editorial page again without a request.
                            vm.state.settings = data
                            presenter.showEditorialPage(data)
                        }

                        else -> {
                            throw UnsupportedOperationException("Unsupported NewsPage type: ${data.javaClass.simpleName}!")
                        }
                    }
                }, {
                    logw("Error loading news!", it)
                    uiLoadingLayout.setLoadingVisible(false)
                    uiSwipeRefresh.isRefreshing = false
                    // The error snackbar's disposable replaces whatever subscriptions held; its
                    // retry reruns the same stream with the loading layout shown.
                    subscriptions.dispose()
                    subscriptions = uiLoadingLayout.showErrorSnackbar {
                        loadStream(stream)
                    }
                })
    }


    /**
     * Only onViewCreated passes reload = false to reuse cached data after view recreation; swipe
     * refresh, the new-articles indicator and settings updates all reset the state and start from
     * the first page.
     */
    private fun initLoadNewsStream(reload: Boolean = true) {
        loadAdMetadata()
        // Dismisses a pending error snackbar before any new load starts.
        subscriptions.dispose()

        if (!reload && restoreCachedPages()) {
            // yay, we have cached all data!
        } else {
            vm.resetState()
            presenter.clear()
            loadStream(getNewsStreamObservable())
        }
    }


    /**
     * Returns true when a news list or an editorial page was cached; ads and the match result are
     * shown in either case. A cached news list takes precedence over an editorial page.
     */
    private fun restoreCachedPages(): Boolean {
        vm.state.ads.forEach {
            presenter.fillAdPlaceholder(it)
        }
        vm.state.match?.let {
            presenter.showMatchResult(it)
        }
        if (!vm.state.newsList.isEmpty()) {
            // All cached news is rebuilt into one StreamNewsPage so the presenter receives
            // everything in a single append; its next-page callback reads vm.state.nextPage when
            // it runs.
            presenter.appendNewsPage(
                    StreamNewsPage(vm.state.nextPage, vm.state.newsList, null)
            ) { loadStream(getNewsStreamObservable(vm.state.nextPage)) }
            return true
        }
        vm.state.settings?.let {
            presenter.showEditorialPage(it)
            return true
        }
        return false
    }


    // Results accumulate in vm.state.ads so they can be restored by restoreCachedPages;
    // compositeDisposable is only cleared in onDestroy.
    private fun loadAdMetadata() {
        // Each ad is cached and placed immediately; a failure is only logged and leaves the
        // placeholders unfilled.
        compositeDisposable.add(
                newsCenterManager.getInstreamAds(argStreamType.trackName.screenName)
                        .ioMain()
                        .subscribe({
                            vm.state.ads.add(it)
                            presenter.fillAdPlaceholder(it)
                        }, {
                            logw("error loading bineos ad metadata", it)
                        })
        )
    }

    override fun onUserVisible() {
        super.onUserVisible()
        // The tracker receives the enum name, such as "MY_NEWS", not the analytics screen.
        ivwTracker.track(argStreamType.name)
    }

    override fun inject(component: UiInjector) {
        component.inject(this)
    }

    /**
     * Called through the presenter's ad callback. The tracking key is the timestamp plus ":pos",
     * so 1500 becomes "1500:pos", and the first component of each user id emission is sent as
     * iidToken; BineosApi is only created on the first get.
     */
    fun sendTrackingData(timestamp: Long) {
        trackingDisposable.dispose()
        trackingDisposable =
                userParametersManager.getUserId()
                        .flatMapSingle { userId -> bineosApi.get().trackInstreamAd(timestamp.toString() + ":pos", iidToken = userId.first) }
                        .ioMain()
                        .subscribe({
                            logd("Bineos tracking data sent for $timestamp")
                        }, {
                            loge("Bineos error during sending tracking data", it)
                        })
    }


    fun toggleBookmark(model: News) {
        // The new state is the inverse of the card's current flag; the card itself is not changed
        // here.
        val bookmarked = !model.userData.bookmarked
        uiLoadingLayout.setLoadingVisible(true)
        bookmarkDisposables.add(newsCenterManager.setBookmark(model, bookmarked)
                .ioMain()
                .subscribe({
                    uiLoadingLayout.setLoadingVisible(false)
                }, {
                    uiLoadingLayout.setLoadingVisible(false)
                    logw("Error saving bookmark!", it)
                    toast(R.string.bookmark_save_error)
                }))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is scoped to this fragment and outlives its view, which is what lets
        // restoreCachedPages reuse data in onViewCreated.
        vm = ViewModelProviders.of(this).get(NewsStreamArchViewModel::class.java)
        vm.newsStreamType = argStreamType
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Screen tracking runs each time the options menu is built, using the Type's analytics
        // screen.
        analytics.trackScreen(argStreamType.trackName)
    }

    // Network and ViewModel subscriptions live until the fragment is destroyed;
    // indicatorDisposable and loadDisposable are tied to the view instead, and matchDisposable to
    // onStart/onStop.
    override fun onDestroy() {
        loadDisposable.dispose()
        trackingDisposable.dispose()
        compositeDisposable.dispose()
        // A disposed CompositeDisposable immediately disposes anything added later, so a fresh one
        // lets loadAdMetadata still subscribe afterwards.
        compositeDisposable = CompositeDisposable()
        newsUpdateDisposable.dispose()
        settingsDisposable.dispose()
        bookmarkDisposables.dispose()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Both subscriptions update views, so they must not outlive the view hierarchy.
        indicatorDisposable.dispose()
        loadDisposable.dispose()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        when (argStreamType) {
            // Only MY_NEWS shows a match result; it is refreshed on every start and cancelled in
            // onStop.
            Type.MY_NEWS -> refreshMatchResult()
            else -> {
                // NOOP
            }
        }
    }

    override fun onStop() {
        matchDisposable.dispose()
        super.onStop()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val screenSize = screenSizeConfig.widthBucket

        // The placeholder depends on the stream kind; the MY_NEWS placeholder opens the filter
        // settings.
        val placeholderManager = when (argStreamType) {
            Type.NEWS_PREMATCH,
            Type.NEWS_POSTMATCH,
            Type.NEWS_POSTMATCH_MORE,
            Type.NEWS_PREMATCH_MORE,
            Type.PLAYER_NEWS -> PlaceholderView.EmptyPlaceholder()

            Type.BOOKMARKS -> PlaceholderView.BookmarksPlaceholder(view)

            Type.MY_NEWS -> PlaceholderView.MyNewsPlaceholder(view) {
                startActivity(SettingsActivity.filtersIntent(context!!))
            }
        }

        presenter = NewsStreamView(
                view,
                screenSize,
                argStreamType,
                placeholderManager,
                { toggleBookmark(it) },
                { voteOnArticle(it, Vote.UP) },
                { voteOnArticle(it, Vote.DOWN) },
                { sharingManager.share(it) },
                {
                    // MY_NEWS passes the cached list and next page id so the article screen can
                    // page through the stream; every other kind opens a single article under a
                    // fixed header.
                    when (argStreamType) {
                        Type.NEWS_POSTMATCH_MORE,
                        Type.NEWS_PREMATCH_MORE,
                        Type.NEWS_POSTMATCH,
                        Type.NEWS_PREMATCH -> {
                            newsNav.openNews(it, getString(R.string.pre_match_current_news_header))
                        }

                        Type.MY_NEWS -> newsNav.openNewsWithList(it, vm.state.newsList, vm.state.nextPage, getString(R.string.newscenter_my_news))

                        Type.BOOKMARKS,
                        Type.PLAYER_NEWS -> {
                            newsNav.openNews(it, getString(R.string.newscenter_my_news))
                        }
                    }
                },
                { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it.clickUrl))) },
                {
                    // NEWS_PREMATCH opens the prematch "more" stream; every other kind, postmatch
                    // included, opens the postmatch one.
                    SpecialsActivity.start(
                            activity!!,
                            when (argStreamType) {
                                Type.NEWS_PREMATCH -> Type.NEWS_PREMATCH_MORE
                                else -> Type.NEWS_POSTMATCH_MORE
                            },
                            title = getString(R.string.pre_match_current_news_header)
                    )
                },
                { sendTrackingData(it) },
                { loadAdMetadata() },
                { navHelper.navigate(DeepLinkModel.MATCHCENTER_URI) }
        )
        // Passes false so cached state is shown instead of refetched when only the view was
        // recreated.
        initLoadNewsStream(false)

        //----- SWIPE TO REFRESH
        uiSwipeRefresh.setColorSchemeResources(R.color.colorPrimary)
        // A pull-to-refresh forces a full reset and reload of the stream.
        uiSwipeRefresh.setOnRefreshListener {
            // reload the news stream
            initLoadNewsStream()
            // hide the new articles indicator
            uiStreamUpdatedIndicator.setIndicatorVisible(false)
        }

        newsUpdateDisposable.dispose()
        // Index positions from the ViewModel are applied directly to the presenter, so they must
        // match the presenter's card order.
        newsUpdateDisposable = vm.newsUpdates
                .ioMain()
                .subscribe({
                    when (it.type) {
                        NewsStreamArchViewModel.UpdateType.UPDATE -> presenter.replaceCard(it.item, it.index)
                        NewsStreamArchViewModel.UpdateType.ADD -> presenter.insertCard(it.item, it.index)
                        NewsStreamArchViewModel.UpdateType.DELETE -> presenter.removeCard(it.item, it.index)
                    }
                })
        settingsDisposable.dispose()
        // Any settings change discards the current stream and reloads it from the first page.
        settingsDisposable = vm.settingsUpdates
                .ioMain()
                .subscribe {
                    logd(">>> got settings updated")
                    initLoadNewsStream()
                }
    }


    /**
     * Failures go through retryInfinite(15) before reaching the error handler; each result is
     * stored in vm.state.match so restoreCachedPages can show it again.
     */
    fun refreshMatchResult() {
        matchDisposable.dispose()
        matchDisposable = matchcenterManager
                .refreshMatchResult()
                .retryInfinite(15)
                .ioMain()
                .subscribe({
                    vm.state.match = it
                    presenter.showMatchResult(it)
                }, {
                    logw("Error subscribing for data", it)
                })
    }

    companion object {
        private const val ARG_NEWSSTREAM_TYPE = "ARG_NEWSSTREAM_TYPE"
        private const val ARG_STREAM_ID = "ARG_STREAM_ID"

        /**
         * Creates a new UI fragment for a newscenter
         */
        fun newInstance(type: Type, streamId: String? = null): NewsStreamFragment {
            // Only PLAYER_NEWS requires a streamId; other kinds accept one but never read it.
            require(!(type == Type.PLAYER_NEWS && streamId == null)) {
                "Fragment create error: streamId must not be null for type=$type"
            }
            // The type is stored by name and read back with Type.valueOf in argStreamType.
            return NewsStreamFragment().with(
                    ARG_NEWSSTREAM_TYPE to type.name,
                    ARG_STREAM_ID to streamId
            )
        }
    }
}
