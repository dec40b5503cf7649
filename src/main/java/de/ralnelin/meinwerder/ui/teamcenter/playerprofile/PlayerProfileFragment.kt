/*
 * Shows one member's profile, whose id comes from the arguments. Once the view exists,
 * PlayerProfileSection is built with callbacks for its links and buttons, and then the profile is
 * loaded. A successful profile load sets the title and the sections, and only then starts the news
 * and, when the profile has a twitter_account, the tweets. Every subscription, including the RxBus
 * news updates, goes into one CompositeDisposable that is cleared with the view, so none outlives
 * it.
 */
package de.ralnelin.meinwerder.ui.teamcenter.playerprofile

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.common.util.arg
import app.common.util.ioMain
import app.common.util.logw
import app.common.util.with
import app.util.RxBus
import de.ralnelin.commons.view.LoadingLayout
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.analytics.AnalyticsTracker
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.newscenter.News
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterRepository
import de.ralnelin.meinwerder.modules.newscenter.NewsNavigator
import de.ralnelin.meinwerder.modules.newscenter.StreamNewsPage
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi.ProfileResponse
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterService
import de.ralnelin.meinwerder.provider.StatusesRepository
import de.ralnelin.meinwerder.provider.TwitterAccountModel
import de.ralnelin.meinwerder.ui.common.newsstream.NewsStreamFragment
import de.ralnelin.meinwerder.ui.common.newsstream.SpecialsActivity
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The profile of one member: loads member/{id}, shows its sections, then fills in the player's news and tweets.
 */
class PlayerProfileFragment : BaseFragment2(R.layout.fragment_player_profile) {

    @Inject
    lateinit var teamcenterService: TeamcenterService
    @Inject
    lateinit var statusesRepository: StatusesRepository
    @Inject
    lateinit var newsCenterRepository: NewsCenterRepository
    @Inject
    lateinit var newsNavigator: NewsNavigator

    /**
     * Read lazily from the arguments set by newInstance.
     */
    private val playerId: String by arg(key = PLAYER_ID_KEY)

    private lateinit var section: PlayerProfileSection

    /**
     * It is cleared rather than disposed, so the same container can take new subscriptions when
     * the view is created again.
     */
    private val disposables = CompositeDisposable()

    override fun inject(component: UiInjector) {
        component.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before the bus subscription and loadProfile, because both call into section.
        section = PlayerProfileSection(view,
                onLatestTweets = { openTwitter(it) },
                onMoreNews = { SpecialsActivity.start(requireContext(), NewsStreamFragment.Type.PLAYER_NEWS, it.id, name(it)) },
                onBookmark = { disposables.add(newsCenterRepository.setBookmark(it, !it.userData.bookmarked).ioMain().subscribe({}, { logw("bookmark failed", it) })) },
                onDetailsClick = { news, profile -> newsNavigator.openNews(news, profile?.let(::name) ?: "") },
                onStatusClick = { newsNavigator.openPlayerStatusNews(it) })
        // a bookmark changed anywhere is shown on this player's news card too
        disposables.add(RxBus.get().subscribe<News> { section.updateNewsCard(it) })
        loadProfile()
    }

    override fun onResume() {
        super.onResume()
        analytics.trackScreen(AnalyticsTracker.Screen.TEAM_PLAYER)
        // Tracked on every resume, so each return to the screen is counted again.
        ivwTracker.trackScreen(PlayerProfileFragment::class.simpleName)
    }

    override fun onDestroyView() {
        disposables.clear()
        section.removeRatingsScrollListener()
        super.onDestroyView()
    }

    private fun loadProfile() {
        val loadingLayout = view!!.findViewById<LoadingLayout>(ViewIds.uiLoadingLayout)
        loadingLayout.setLoadingVisible(true)
        // firstOrError takes only the first profile emitted; a stream that completes without one
        // goes to the error branch.
        disposables.add(teamcenterService.loadPlayerProfile(playerId).firstOrError().ioMain().subscribe({ profile ->
            loadingLayout.setLoadingVisible(false)
            activity?.title = name(profile)
            section.setProfile(profile)
            // News is requested only after the profile has arrived, so a failed profile load never
            // shows news.
            loadNews()
            // Without a twitter_account, no tweets are requested.
            profile.twitter_account?.let { loadTweets(TwitterAccountModel(it)) }
        }, { throwable ->
            loadingLayout.setLoadingVisible(false)
            logw("error loading the player profile", throwable)
            // The snackbar's subscription joins the container, so it ends with the view like the
            // rest.
            disposables.add(loadingLayout.showErrorSnackbar { loadProfile() })
        }))
    }

    private fun loadNews() {
        disposables.add(newsCenterRepository.getPlayerNews(playerId).ioMain().subscribe({ section.updateNewsPage(it) }, {
            logw("error loading the player news", it)
            // A failed news load still hands the card an empty page, so the card gets a page in
            // both cases.
            section.updateNewsPage(StreamNewsPage(null, emptyList(), null))
        }))
    }

    private fun loadTweets(account: TwitterAccountModel) {
        // On failure the tweet section gets an empty list instead of staying without one.
        disposables.add(statusesRepository.fetchUserTimeline(account.screenName, 3, false).ioMain().subscribe({ section.setTweets(it) }, {
            logw("error loading the tweets", it)
            section.setTweets(emptyList())
        }))
    }

    private fun openTwitter(account: TwitterAccountModel) {
        // Opens the account's page in whatever app handles the https link.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/${account.screenName}")))
    }

    /**
     * First and last name joined by one space; used for the title and for the news labels.
     */
    private fun name(profile: ProfileResponse) = "${profile.first_name} ${profile.last_name}"

    companion object {
        private const val PLAYER_ID_KEY = "PLAYER_ID"

        /**
         * The id travels in the arguments bundle, so it survives recreation.
         */
        fun newInstance(playerId: String) = PlayerProfileFragment().with(PLAYER_ID_KEY to playerId)
    }
}
