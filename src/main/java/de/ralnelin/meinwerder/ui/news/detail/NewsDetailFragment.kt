/*
 * Loads the latest tweets when the view is created and on every pull-to-refresh. Each result
 * rebuilds the container with one CompactTweetView per tweet and sets the no-tweets view by
 * whether the list is empty. A failure logs, stops both progress indicators, and offers a retry
 * snackbar. The screen is tracked for analytics when the options menu is built.
 */
package de.ralnelin.meinwerder.ui.news.detail

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import com.twitter.sdk.android.tweetui.CompactTweetView
import de.ralnelin.meinwerder.analytics.AnalyticsTracker
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.newscenter.social.TweetLoader
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_social.*
import app.common.util.ioMain
import app.common.util.logw
import app.common.util.setGoneOrVisible

/**
 * The social tab of the news screen: the newest tweets of the configured sources, merged (TweetLoader).
 */
class NewsDetailFragment : BaseFragment2(R.layout.fragment_social) {

    @Inject lateinit var tweetLoader: TweetLoader

    private var loadDisposable = Disposables.empty()
    private var retryDisposable = Disposables.empty()

    override fun inject(component: UiInjector) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        uiSocialMediaSwipeRefresh.setColorSchemeResources(R.color.colorPrimary)
        // A pull runs the same load, and the isRefreshing check in loadTweets then keeps the
        // full-screen spinner hidden.
        uiSocialMediaSwipeRefresh.setOnRefreshListener { loadTweets() }
        loadTweets()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        analytics.trackScreen(AnalyticsTracker.Screen.NEWS_SOCIAL)
    }

    private fun loadTweets() {
        // The full-screen spinner shows only when no pull started this load, so a swipe refresh
        // shows just its own indicator.
        uiLoadingLayout.setLoadingVisible(!uiSocialMediaSwipeRefresh.isRefreshing)
        // Keeps one load running when pulls come quickly one after another.
        loadDisposable.dispose()
        loadDisposable = tweetLoader.loadLatestTweets()
                .ioMain()
                .subscribe({ tweets ->
                    uiLoadingLayout.setLoadingVisible(false)
                    uiSocialMediaSwipeRefresh.isRefreshing = false
                    // Old views are removed first, and the tweets are added in the order
                    // TweetLoader returns them.
                    uiTwitterPostsContainer.removeAllViews()
                    tweets.forEach { uiTwitterPostsContainer.addView(CompactTweetView(context!!, it)) }
                    uiTwitterNoTweets.setGoneOrVisible(tweets.isNotEmpty())
                }, {
                    logw("Error loading tweets!", it)
                    uiLoadingLayout.setLoadingVisible(false)
                    uiSocialMediaSwipeRefresh.isRefreshing = false
                    // The previous retry snackbar's subscription is disposed before it is
                    // replaced.
                    retryDisposable.dispose()
                    retryDisposable = uiLoadingLayout.showErrorSnackbar { loadTweets() }
                })
    }

    override fun onDestroyView() {
        // Both subscriptions end with the view, because their callbacks touch its views.
        loadDisposable.dispose()
        retryDisposable.dispose()
        super.onDestroyView()
    }
}
