/*
 * Shows an adhesive banner ad: each time the fragment starts, it hides its view, asks
 * AdBannerProvider for a banner and, if the banner is valid, shows it either as a tappable image
 * or as HTML in a web view. Showing a banner also fires a tracking request that uses the session
 * token, and it fades in a close button after the ad's minimum open time. Once the fade ends, a
 * tap on that button disables adhesive ads and hides the view. bannerDisposable and
 * animationDisposable hold the current fetch and close-button fade so that a later fetch or a new
 * fade can cancel the earlier one.
 */
package de.ralnelin.meinwerder.ui.ads

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.crashlytics.android.Crashlytics
import dagger.Lazy
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.ads.AdBannerProvider
import de.ralnelin.meinwerder.modules.ads.BineosApi
import de.ralnelin.meinwerder.modules.ads.requestBanner
import de.ralnelin.meinwerder.modules.auth.SessionInfoProvider
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_ad_banner.*
import app.common.util.ioMain
import app.common.util.ioio
import app.common.util.logd
import app.common.util.logw
import app.common.util.setGone
import app.common.util.setVisible
import app.common.util.toast

class AdBannerFragment : BaseFragment2(R.layout.fragment_ad_banner) {

    @Inject lateinit var adBannerProvider: AdBannerProvider
    @Inject lateinit var userParametersManager: SessionInfoProvider
    @Inject lateinit var bineosApi: Lazy<BineosApi>

    /**
     * Starts out disposed, so the first dispose() in fetchAd does nothing.
     */
    private var bannerDisposable = Disposables.disposed()
    private var animationDisposable = Disposables.disposed()

    /**
     * Sends a tracking request for the shown banner: each emitted session token becomes a
     * requestBanner call with the creative id plus ":pos". Results are ignored and a failure is
     * only logged.
     */
    private fun loadBanner(banner: BineosApi.BannerAd) = userParametersManager
        .sessionToken()
        .flatMapSingle { uuid -> bineosApi.get().requestBanner(banner.creativeId + ":pos", uuid = uuid) }
        .ioio()
        .subscribe({}, { logw("Banner ad tracking request failed") })

    /**
     * The button fades in over 300 ms after a delay: minWaitTimeSec 5 gives 5000 ms and 0 gives
     * 500 ms. The click handler is attached only when the fade ends, so the button cannot close
     * the banner earlier.
     */
    private fun showCloseButtonAfter(minWaitTimeSec: Int) {
        uiAdBannerCloseBtn.alpha = 0f
        ObjectAnimator.ofFloat(
            uiAdBannerCloseBtn,
            "alpha", 0f, 1f
        )
            .apply {
                duration = 300
                startDelay = if (minWaitTimeSec != 0) minWaitTimeSec * 1000L else 500L
            }.also { closeBtnAnimator ->
                closeBtnAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) = Unit
                    override fun onAnimationEnd(animation: Animator) {
                        try {
                            animation.removeAllListeners()
                            uiAdBannerCloseBtn.setOnClickListener {
                                adBannerProvider.disableAdhesive()
                                view.setGone()
                            }
                        } catch (t: Throwable) {
                            // The view may already be gone; nothing to do then
                        }
                    }

                    // Animator.cancel() calls onAnimationEnd after this, so clearing the listeners
                    // here keeps a cancelled fade from attaching the close handler.
                    override fun onAnimationCancel(animation: Animator) {
                        animation.removeAllListeners()
                    }

                    override fun onAnimationStart(animation: Animator) = Unit
                })

                // Cancels any earlier fade before this one is stored, so repeated calls never
                // leave two animators wiring the same button.
                animationDisposable.dispose()
                animationDisposable = Disposables.fromAction {
                    closeBtnAnimator.cancel()
                    closeBtnAnimator.removeAllListeners()
                }
            }.start()
    }

    /**
     * The view stays gone unless a valid ad arrives, and an error or an invalid ad leaves it
     * hidden. Disposing the previous request keeps repeated onStart calls from stacking
     * subscriptions.
     */
    private fun fetchAd() {
        view.setGone()
        bannerDisposable.dispose()
        bannerDisposable = adBannerProvider.getAdhesiveBanner()
            .ioMain()
            .subscribe(
                { ad ->
                    if (!ad.isValid()) {
                        return@subscribe
                    }

                    view.setVisible()
                    showCloseButtonAfter(ad.minOpenSeconds)
                    loadBanner(ad)

                    // Both content views are reset so that only the matching one shows after a
                    // refetch; an ad that is neither image nor HTML leaves both hidden while the
                    // close button still appears.
                    uiAdBannerContentImg.setGone()
                    uiAdBannerContentWebView.setGone()

                    when {
                        ad.isImg() -> {
                            uiAdBannerContentImg.setVisible()
                            // Opens clickUrl with ACTION_VIEW; if no activity can handle it,
                            // startActivity throws, and the error is reported wrapped in
                            // AdException and a toast is shown.
                            uiAdBannerContentImg.setOnClickListener {
                                try {
                                    Intent(Intent.ACTION_VIEW)
                                        .apply { data = Uri.parse(ad.clickUrl) }
                                        .also(::startActivity)
                                } catch (t: Throwable) {
                                    Crashlytics.logException(AdException("Error while opening an Advertisement", t))
                                    toast(R.string.ad_click_cannot_handle)
                                }
                            }

                            Glide.with(this)
                                .load(ad.imageUrl)
                                .apply(RequestOptions().dontAnimate())
                                .into(uiAdBannerContentImg)
                        }
                        ad.isHtml() -> {
                            uiAdBannerContentWebView.setVisible()
                            uiAdBannerContentWebView.loadData(ad.html, "text/html", "utf-8")
                        }
                    }
                },
                { logd(">>> Error getting banner data, ignore.") }
            )
    }

    override fun inject(component: UiInjector) {
        component.inject(this)
    }

    /**
     * Stops a pending fetch so its callback cannot touch views that no longer exist.
     */
    override fun onDestroyView() {
        bannerDisposable.dispose()
        super.onDestroyView()
    }

    /**
     * Runs on every start, so the banner is fetched again after the fragment returns to the
     * foreground.
     */
    override fun onStart() {
        super.onStart()
        fetchAd()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hidden until fetchAd has a valid ad to show.
        view.setGone()
    }
}
