/*
 * Shows one news article in a WebView-based detail view and connects it to loading, bookmarking,
 * voting, sharing, billing, login and analytics. onViewCreated builds the JavaScript bridge, the
 * web controller and the bottom bar, each with callbacks into this fragment, and subscribes to bus
 * events. onResume then loads the article by zipping the news item, a session token and request
 * headers, and binds the result. Relays carry signals such as web view loaded, menu created,
 * article ready, paywall shown and news loaded into tracking streams started in
 * onCreateOptionsMenu. Each async operation keeps its own Disposable, which is disposed before it
 * is replaced and again on teardown.
 */
package de.ralnelin.meinwerder.ui.newscenter.details

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.android.billingclient.api.Purchase
import de.ralnelin.meinwerder.base.BaseActivity
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.common.LoginCancelledEvent
import de.ralnelin.meinwerder.common.PurchaseSuccessEvent
import de.ralnelin.meinwerder.di.cache.AdjustSdkHelper
import de.ralnelin.meinwerder.config.ScreenInfo
import de.ralnelin.meinwerder.analytics.AnalyticsTracker
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.auth.AuthManager
import de.ralnelin.meinwerder.modules.auth.SessionInfoProvider
import de.ralnelin.meinwerder.modules.auth.model.SessionState
import de.ralnelin.meinwerder.modules.auth.model.SessionToken
import de.ralnelin.meinwerder.modules.billing.BillingException
import de.ralnelin.meinwerder.modules.billing.PurchaseManager
import de.ralnelin.meinwerder.modules.newscenter.News
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterRepository
import de.ralnelin.meinwerder.modules.share.ShareManager
import de.ralnelin.meinwerder.ui.auth.LoginActivity
import de.ralnelin.meinwerder.ui.common.KeyboardPaddingHelper
import de.ralnelin.meinwerder.ui.u.DeepLinkNavRouter
import de.ralnelin.meinwerder.ui.paywall.PaywallVm
import de.ralnelin.meinwerder.ui.paywall.PurchaseResultDTO
import de.weserkurier.meinwerder.R
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import java.io.IOException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_news_details.*
import app.util.RxBus
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.BehaviorRelay
import app.common.util.arg
import app.common.util.ioMain
import app.common.util.loge
import app.common.util.logw
import app.common.util.toast
import app.common.util.with

/**
 * Shows the details of a News article. Its main component is a hybrid "news" article view
 * implemented using a WebView.
 */
class NewsDetailsFragment : BaseFragment2(R.layout.fragment_news_details) {

    /**
     * These fields are filled by component.inject(this) in inject(). They must be set before any
     * load, billing or routing method uses them.
     */
    @Inject internal lateinit var newsMgr: NewsCenterRepository
    @Inject internal lateinit var shareMgr: ShareManager
    @Inject internal lateinit var deepLinkNavRouter: DeepLinkNavRouter
    @Inject internal lateinit var screenSizeConfig: ScreenInfo
    @Inject internal lateinit var authManager: AuthManager
    @Inject internal lateinit var billingManager: PurchaseManager
    @Inject internal lateinit var adjust: AdjustSdkHelper
    @Inject internal lateinit var userParametersManager: SessionInfoProvider

    // Components - created in onViewCreated
    lateinit var webViewIntegration: DetailsWebController
    /**
     * Rebuilt on every onViewCreated. Load, bookmark and vote results are passed to it through
     * bind().
     */
    internal lateinit var presenter: BottomBarController
    lateinit var articleJSInterface: ArticleJSInterface

    // User Arguments - Internal
    val argNewsId: String by arg("ARG_NEWS_ID")

    // Disposables - Internal
    private var loadNewsDisposable = Disposables.empty()
    /**
     * Each of these fields holds at most one live subscription. Methods dispose the old one before
     * assigning a new one, so a repeated call cancels the earlier request instead of running
     * alongside it.
     */
    private var eventReloadDisposable: Disposable = Disposables.empty()
    private var loginDisposable = Disposables.empty()
    private var trackScreenDisposable = Disposables.empty()
    private var trackArticleDisposable = Disposables.empty()
    private var trackCommentsDisposable = Disposables.empty()
    private var ivwDisposable = Disposables.empty()
    private var tokenRefreshDisposable = Disposables.empty()
    private var reloadDisposable = Disposables.empty()
    private var billingDisposable = Disposables.empty()
    private var authResetDisposable = Disposables.empty()
    private var paywallTrackDisposable = Disposables.empty()

    // View state, saved and restored with the instance state
    private var state = State()

    // View components
    val keyboardPaddingUtil by lazy { KeyboardPaddingHelper(activity as BaseActivity, view!!) }

    /**
     * articleReadyRelay is a PublishRelay, while the other relays are BehaviorRelays.
     */
    val articleReadyRelay = PublishRelay.create<Boolean>()
    /**
     * As BehaviorRelays, these replay their latest value to late subscribers. Tracking streams
     * created in onCreateOptionsMenu therefore still see news or load signals emitted before the
     * menu existed. articleReadyRelay, as a PublishRelay, only delivers signals that arrive after
     * subscription.
     */
    val trackScreenRelay = BehaviorRelay.create<News>()
    val trackPaywallRelay = BehaviorRelay.create<Boolean>()
    val webViewLoadedRelay = BehaviorRelay.create<Boolean>()
    /**
     * Fed only from onCreateOptionsMenu and combined with webViewLoadedRelay in
     * subscribeIvwInterface.
     */
    private val menuCreatedRelay = BehaviorRelay.create<Boolean>()

    /**
     * Injects the fragment dependencies.
     */
    override fun inject(component: UiInjector) {
        component.inject(this)
    }

    /**
     * Decides where a link from the web view goes. For example, "/news/details/42" has more than
     * two segments, with "news" and "details" first, so article 42 is loaded into this same
     * fragment. "/match/7" or "/season/x" goes to the deep link router. Anything else, including
     * "/news/details" with only two segments or a URL with no path, is opened with ACTION_VIEW.
     */
    private fun routeUrl(url: String) {
        val uri = Uri.parse(url)
        if (uri.pathSegments.isNotEmpty()) {
            if (uri.pathSegments.size > 2 && uri.pathSegments[0] == "news" && uri.pathSegments[1] == "details") {
                // News deep link
                val id = uri.pathSegments[2]
                subscribeLoadNews(id)
                return
            } else if (uri.pathSegments[0] == "match" || uri.pathSegments[0] == "season") {
                deepLinkNavRouter.route(uri)
                return
            }
        }
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }


    /**
     * Registers completed purchases. On success it posts PurchaseSuccessEvent, which the
     * reloadDisposable subscriber turns into a reload of the article. The loading indicator is
     * hidden on both outcomes.
     */
    private fun purchaseProducts(purchaseList: List<Purchase>) {
        uiLoadingLayout.setLoadingVisible(true)
        adjust.trackPurchaseStart()
        billingDisposable.dispose()

        billingDisposable = billingManager.registerPurchases(purchaseList)
                .ioMain()
                .subscribe({
                    // Success! Notify the listeners
                    uiLoadingLayout.setLoadingVisible(false)
                    RxBus.Instance.post(PurchaseSuccessEvent)
                }, {
                    uiLoadingLayout.setLoadingVisible(false)
                    // Only IOException is treated as retryable: the retry action calls this method
                    // again with the same list, and the dismiss action does nothing. Every other
                    // error only shows a toast.
                    if (it is IOException) showRetryPopupAlert({}) { purchaseProducts(purchaseList) }
                    else toast(getString(R.string.billing_registration_error))
                })
    }

    /**
     * Simple method to retrieve the news from the repository, together with the user's
     * subscription token and headers, and bind them to the main view. If the get operations are
     * successful the main view will be displayed immediately, and if any errors occur a loading
     * error view will be displayed instead.
     */
    private fun subscribeLoadNews(newsId: String) {
        // Disposing first cancels a pending load or vote, since vote() reuses this same
        // disposable.
        loadNewsDisposable.dispose()
        uiLoadingLayout.setLoadingVisible(true)
        // Need to make sure News, subscription token and headers have been successfully retrieved
        // before binding it to the presenter.
        loadNewsDisposable = Flowable
                .zip(newsMgr.getNewsById(newsId), billingManager.fetchSessionToken(), userParametersManager.getHeaders(),
                        Function3 { data: News, subscriptionToken: SessionToken, headers: HashMap<String, String> ->
                            headers.put("Premium-Auth", "Bearer " + subscriptionToken.accessToken)
                            // zip emits only once each of the three sources has produced an item;
                            // an error from any of them goes to the error branch. The header map
                            // from getHeaders is extended in place with the bearer token before it
                            // is paired with the news item.
                            Pair(data, headers)
                        })
                .ioMain()
                .subscribe({ (news, tokenHeaders) ->
                    uiLoadingLayout.setLoadingVisible(false)
                    presenter.bind(news)
                    presenter.loadDetails(news, tokenHeaders)
                    // The share button is only made visible here and never hidden again, so it
                    // stays shown after a later article without a URL.
                    if (news.apiData.url != null) uiNewsButtonShareLayout.visibility = View.VISIBLE
                    // Feeds the screen/article tracking and the combined read and comments
                    // streams.
                    trackScreenRelay.accept(news)
                }, {
                    uiLoadingLayout.setLoadingVisible(false)
                    loge("Error donwloading news data", it)
                    errorDisposable.dispose()
                    // The snackbar's retry reruns the load with the same id. Only the latest
                    // snackbar subscription is kept.
                    errorDisposable = uiLoadingLayout.showErrorSnackbar { subscribeLoadNews(newsId) }
                })
    }

    /**
     * Restoration flow triggered by the "Restore Purchases" button in the paywal HTML page
     */
    private fun restorePurchases() {
        // Shares billingDisposable with purchaseProducts, so starting a restore cancels a pending
        // registration.
        billingDisposable.dispose()
        billingDisposable = billingManager.getRegisteredProducts()
                .ioMain()
                .subscribe({ skuDetailList ->
                    if (skuDetailList.isNotEmpty()) {
                        // A non-empty product list reloads the argument article, not an article
                        // opened later through routeUrl.
                        subscribeLoadNews(argNewsId)
                        toast(R.string.restore_purchases_successful)
                    } else toast(R.string.restore_purchases_not_found)
                }, {
                    logw("Error restoring purchases", it)
                    // A BillingException whose response code is one of the listed values shows the
                    // login error message. Every other failure shows the network error.
                    if (it is BillingException && listOf(2, 3, -2).contains(it.responseCode)) {
                        toast(R.string.register_purchase_login_error_message)
                    } else toast(R.string.network_error_title)
                })
    }

    /**
     * Calls the repository interface for this News item and either removing or adding it as a
     * bookmark. Afterwards the model is bound to the Presenter again.
     */
    fun toggleBookmark(model: News) {
        // The request sets the opposite of the current flag. On success the same model object is
        // bound again, so the bar shows whatever state setBookmark left in it.
        val bookmarked = model.userData.bookmarked
        uiLoadingLayout.setLoadingVisible(true)
        newsMgr.setBookmark(model, !bookmarked)
                .ioMain()
                .subscribe({
                    uiLoadingLayout.setLoadingVisible(false)
                    presenter.bind(model)
                }, {
                    uiLoadingLayout.setLoadingVisible(false)
                    loge("Error saving bookmark!", it)
                    toast(R.string.bookmark_save_error)
                })
    }

    /**
     * Selects which repository call vote() makes.
     */
    enum class Vote { UP, DOWN }


    /**
     * Call the repository and update the corresponding vote. A new [News] object containing the
     * update voted property is emitted and bound to the Presenter to display the updated state.
     */
    fun vote(model: News, vote: Vote) {
        // Reuses loadNewsDisposable, so a vote cancels an in-flight article load, and a later load
        // cancels a pending vote.
        loadNewsDisposable.dispose()
        uiLoadingLayout.setLoadingVisible(true)
        val single = when (vote) {
            NewsDetailsFragment.Vote.UP -> newsMgr.likeNews(model)
            NewsDetailsFragment.Vote.DOWN -> newsMgr.dislikeNews(model)
        }
        loadNewsDisposable = single.ioMain()
                .subscribe({ news ->
                    uiLoadingLayout.setLoadingVisible(false)
                    // Binds the News returned by the repository, not the model that was passed in.
                    presenter.bind(news)
                }, {
                    uiLoadingLayout.setLoadingVisible(false)
                    loge("Error voting for news!", it)
                    toast(R.string.network_error_title)
                })
    }

    /**
     * Tracking starts only after both the web view has loaded and the menu has been created, in
     * either order, because both relays replay their latest value. Every later emission on either
     * relay makes combineLatest emit again, so flatMap starts tracking again.
     */
    fun subscribeIvwInterface() {
        ivwDisposable.dispose()
        ivwDisposable = Observable
                .combineLatest(webViewLoadedRelay, menuCreatedRelay, BiFunction { _: Boolean, _: Boolean -> true })
                .flatMap { ivwTracker.startTracking(uiNewsDetailsWebview) }
                .ioMain()
                .subscribe({}, { loge("IVW interface initialisation error!", it) })
    }

    /**
     * Forces a fresh session token. On success the token is pushed into the page.
     */
    fun refreshToken() {
        tokenRefreshDisposable.dispose()
        tokenRefreshDisposable = authManager.fetchSessionToken(true)
                .ioMain()
                .subscribe({
                    articleJSInterface.updateAuth(it)
                }, {
                    loge("Token refresh error!", it)
                    // On an IOException a retry popup appears, and dismissing it clears auth in
                    // the page. Any other error opens the login screen with request code 3612,
                    // which onActivityResult checks.
                    when (it) {
                        is IOException -> showRetryPopupAlert({ articleJSInterface.updateAuth(null) }) { refreshToken() }
                        else -> startActivityForResult(LoginActivity.newIntent(context!!), 3612)
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed to the web controller first, whatever its request code.
        webViewIntegration.onActivityResult(requestCode, resultCode, data)
        // Notifies the EventBus listeners that the login was cancelled
        if (requestCode == 3612 && resultCode == Activity.RESULT_CANCELED) RxBus.Instance.post(LoginCancelledEvent)
    }

    /**
     * The saved State is restored under the same key that onSaveInstanceState writes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recover previous state
        savedInstanceState?.let { state = it.getParcelable("KEY_INSTANCE_STATE") }
        // Without this, onCreateOptionsMenu never runs, so no analytics stream starts and
        // menuCreatedRelay never emits.
        setHasOptionsMenu(true)
    }


    /**
     * Starts the observables that trigger the analytics tracking once the options menu is created.
     * Can be called multiple times during the fragment's lifecycle.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Supplies the menu half of the condition in subscribeIvwInterface.
        menuCreatedRelay.accept(true)
        // Here we're starting off the observables that will later trigger analytics tracking.

        // Screen and article view: tracked once the news data has been loaded.
        // Article read: tracked once the article is ready, the news data has been loaded and
        // 15 seconds elapsed.
        // Comments seen: tracked once the article is ready and the news data has been loaded.
        trackScreenDisposable.dispose()
        // take(1) tracks once per menu creation. Because the relay replays, a recreated menu
        // tracks the last loaded news again. A null headline is sent as an empty string.
        trackScreenDisposable = trackScreenRelay.take(1)
                .ioMain()
                .subscribe {
                    analytics.trackScreenWithParam(AnalyticsTracker.Screen.NEWS_ARTICLE, it.apiData.headline
                            ?: "")
                    analytics.trackArticleView(it.apiData)
                }

        // Fires once, after all three sources have emitted: the timer ends 15 seconds after menu
        // creation, the page reports ready, and news has loaded. For example, news at 1 s and
        // ready at 3 s track the read at 15 s. A ready signal sent before this subscription is not
        // seen.
        trackArticleDisposable = Observable.combineLatest(Observable.just(true).delay(15, TimeUnit.SECONDS), articleReadyRelay, trackScreenRelay,
                Function3 { _: Boolean, _: Boolean, model: News -> model.apiData })
                .take(1)
                .ioMain()
                .subscribe {
                    analytics.trackArticleRead(it)
                }


        // Tracks comment viewing once both a ready signal and loaded news are present.
        trackCommentsDisposable = Observable
                .combineLatest(articleReadyRelay, trackScreenRelay, BiFunction { _: Boolean, model: News -> model.apiData })
                .take(1)
                .ioMain()
                .subscribe { analytics.trackViewComments(it) }

        // Tracks the paywall the first time the web controller reports it for this menu.
        paywallTrackDisposable = trackPaywallRelay
                .take(1)
                .ioMain()
                .subscribe { adjust.trackPaywall() }


        // The web view is resumed here and paused in onDestroyOptionsMenu, in addition to the
        // onResume/onPause pair.
        uiNewsDetailsWebview.onResume()
    }

    override fun onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu()
        // Disposing the tracking streams here keeps a recreated menu from running duplicate
        // subscriptions.
        trackScreenDisposable.dispose()
        trackArticleDisposable.dispose()
        paywallTrackDisposable.dispose()
        trackCommentsDisposable.dispose()
        uiNewsDetailsWebview.onPause()
    }

    override fun onDestroyView() {
        // The web view is detached from its parent and emptied before destroy(). The subscriptions
        // are disposed after that, before the base teardown.
        uiLoadingLayout.removeView(uiNewsDetailsWebview)
        uiNewsDetailsWebview.removeAllViews()
        uiNewsDetailsWebview.destroy()
        trackScreenDisposable.dispose()
        loadNewsDisposable.dispose()
        eventReloadDisposable.dispose()
        loginDisposable.dispose()
        ivwDisposable.dispose()
        tokenRefreshDisposable.dispose()
        reloadDisposable.dispose()
        billingDisposable.dispose()
        authResetDisposable.dispose()
        super.onDestroyView()
    }

    override fun onPause() {
        uiNewsDetailsWebview.onPause()
        super.onPause()
    }


    override fun onResume() {
        super.onResume()
        // Reloads the article on every resume, always using the argument id.
        subscribeLoadNews(argNewsId)
        uiNewsDetailsWebview.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under the key that onCreate reads back.
        outState.putParcelable("KEY_INSTANCE_STATE", state)
    }

    override fun onStart() {
        super.onStart()
        // The lazy helper needs a non-null view, so its first access must come after the view
        // exists. It stays attached only between onStart and onStop.
        keyboardPaddingUtil.attach()
    }

    override fun onStop() {
        keyboardPaddingUtil.detach()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Paywall VM, scoped to this fragment
        val vm = ViewModelProviders.of(this).get(PaywallVm::class.java)

        // Maps each purchase result to an action: success registers the purchases, cancellation
        // and failure show toasts, and a null status is ignored.
        vm.purchaseEvent.observe(this, Observer {
            when (it?.status) {
                PurchaseResultDTO.Status.SUCCESS -> purchaseProducts(it.purchases)
                PurchaseResultDTO.Status.USER_CANCELLED -> toast(R.string.billing_cancelled_by_user)
                PurchaseResultDTO.Status.FAILED -> toast(R.string.billing_generic_error)
                null -> Unit
            }
        })

        // Every component below needs the host activity, so a missing one fails fast.
        val activity = activity ?: throw IllegalStateException("Lifecycle problem: creating a view for NewsDetailsFragment, but Activity is NULL!")

        // Callbacks from the page, in order: buy a SKU through the paywall VM, open a URL in a
        // dialog, restore purchases, refresh the token, and signal that the article is ready.
        articleJSInterface = ArticleJSInterface(
                uiNewsDetailsWebview,
                { sku -> vm.purchase(activity, sku) },
                { url -> WebViewDialogFragment.newInstance(url).show(fragmentManager, "PAYWALL_URL") },
                { restorePurchases() },
                { refreshToken() },
                { articleReadyRelay.accept(true) }
        )

        // Detail View Component
        webViewIntegration = DetailsWebController(
                activity as BaseActivity,
                screenSizeConfig,
                uiNewsDetailsWebview,
                activity.findViewById<LinearLayout>(R.id.uiNewsDetailsContentView),
                activity.findViewById<FrameLayout>(R.id.uiFullScreenVideoPreview),
                { retry ->
                    errorDisposable.dispose()
                    // Errors from the web controller reuse the same snackbar slot as load errors,
                    // so a new error replaces the previous snackbar subscription.
                    errorDisposable = uiLoadingLayout.showErrorSnackbar { retry() }
                },
                { DisqusLoginFragment.newInstance(it).show(fragmentManager, "DISQUS_POPUP") },
                { WebViewDialogFragment.newInstance(it).show(fragmentManager, "WEBVIEW_DIALOG_POPUP") },
                { routeUrl(it) },
                { webViewLoadedRelay.accept(true) },
                { trackPaywallRelay.accept(true) }
        )

        // The bottom bar's share, bookmark, up and down actions each receive the bound News.
        presenter = BottomBarController(
                view,
                { shareMgr.share(it) },
                { toggleBookmark(it) },
                { vote(it, NewsDetailsFragment.Vote.UP) },
                { vote(it, NewsDetailsFragment.Vote.DOWN) }
        )

        // Event Bus Observables

        eventReloadDisposable.dispose()
        // After a Disqus login the page is reloaded so it picks up the new session.
        eventReloadDisposable = RxBus.Instance.subscribe(DisqusLoginFragment.LoginEvent::class) {
            // When logged in, need to reload the WebView application so it will take it into account
            uiNewsDetailsWebview.reload()
        }

        loginDisposable.dispose()
        // Any SessionState event reloads the article, since its token and headers depend on the
        // session.
        loginDisposable = RxBus.Instance.subscribe(SessionState::class) {
            // Reload newsData to perform any operations based on the state of a User's session.
            subscribeLoadNews(argNewsId)
        }

        reloadDisposable.dispose()
        // Reloads after purchaseProducts posts success, so premium content is fetched with the new
        // entitlement.
        reloadDisposable = RxBus.Instance.subscribe(PurchaseSuccessEvent::class) { subscribeLoadNews(argNewsId) }

        authResetDisposable.dispose()
        // A cancelled login, posted from onActivityResult, clears the page's auth.
        authResetDisposable = RxBus.Instance.subscribe(LoginCancelledEvent::class) { articleJSInterface.updateAuth(null) }

        // Called after the relays it combines are set up, on every view creation.
        subscribeIvwInterface()
    }

    /**
     * View state of this fragment, saved and restored with the instance state.
     */
    data class State(
            var readDelayedFired: Boolean = false,
            var commentsSeenFired: Boolean = false
    ) : Parcelable {

        /**
         * The two flags are written as ints in the same order that createFromParcel reads them
         * back, so any new field must keep that order on both sides.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (readDelayedFired) 1 else 0)
            parcel.writeInt(if (commentsSeenFired) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }


        companion object CREATOR : Parcelable.Creator<State> {
            override fun createFromParcel(parcel: Parcel): State {
                // Any non-zero int reads back as true.
                return State(parcel.readInt() != 0, parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<State?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Public NewsDetailsFragment constructors
     */
    companion object {
        /**
         * Stores the id under the key that argNewsId reads.
         */
        fun newInstance(id: String): NewsDetailsFragment =
                NewsDetailsFragment().with("ARG_NEWS_ID" to id)

    }

}
