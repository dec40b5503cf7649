/*
 * Shows one fullscreen ad that is passed in as an argument and cannot be cancelled; the user
 * leaves only through a close button that works after a countdown. On view creation it tells
 * AdBannerProvider to disable fullscreen ads, starts the countdown animation, shows the ad as an
 * image or as HTML, and sends a tracking request with the session token. dismissDisposable holds
 * the running animation set so that onDestroyView can stop it. Instances are meant to come from
 * newInstance, which stores the ad where argAdData reads it.
 */
package de.ralnelin.meinwerder.ui.ads

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.crashlytics.android.Crashlytics
import dagger.Lazy
import de.ralnelin.meinwerder.base.BaseFragment
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.ads.AdBannerProvider
import de.ralnelin.meinwerder.modules.ads.BineosApi
import de.ralnelin.meinwerder.modules.ads.requestFullscreen
import de.ralnelin.meinwerder.modules.auth.SessionInfoProvider
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_fullscreen_ad.*
import app.common.util.arg
import app.common.util.ioio
import app.common.util.logw
import app.common.util.setGone
import app.common.util.setVisible
import app.common.util.toast
import app.common.util.with

class FullscreenAdFragment : BaseFragment(R.layout.fragment_fullscreen_ad, true) {

    @Inject lateinit var adBannerProvider: AdBannerProvider
    @Inject lateinit var userParametersManager: SessionInfoProvider
    @Inject lateinit var bineosApi: Lazy<BineosApi>

    /**
     * Read from the fragment arguments under ARG_AD_DATA, which newInstance fills.
     */
    private val argAdData by arg<BineosApi.BannerAd>(ARG_AD_DATA)
    private var dismissDisposable: Disposable = Disposables.disposed()

    /**
     * The progress value runs from 0 to 1000 over delaySeconds, so 3 gives 3000 ms. The progress
     * bar then fades out while the close button fades in, each over 300 ms. When delaySeconds is 0
     * or less, the progress bar is hidden and only the button fades in.
     */
    private fun showDismissCountdown(delaySeconds: Int) {
        // Initialize close button as transparent
        uiAdCloseBtn.alpha = 0f
        // Cancel previous
        dismissDisposable.dispose()
        // Create animations
        val progressAnimator = ObjectAnimator.ofInt(uiAdDismissProgress, "value", 0, 1000)
            .setDuration(delaySeconds * 1000L)
        val fadeOutProgressAnimator = ObjectAnimator.ofFloat(uiAdDismissProgress, "alpha", 1f, 0f)
            .setDuration(300)
        val showCloseButtonAnimator = ObjectAnimator.ofFloat(uiAdCloseBtn, "alpha", 0f, 1f)
            .setDuration(300)
        // The set@ label lets the dispose action below refer to this AnimatorSet.
        AnimatorSet().apply set@{
            if (delaySeconds > 0) {
                play(progressAnimator).before(fadeOutProgressAnimator)
                play(fadeOutProgressAnimator).with(showCloseButtonAnimator)
            } else {
                uiAdDismissProgress.setGone()
                play(showCloseButtonAnimator)
            }
            // Add display listeners
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) = Unit
                override fun onAnimationEnd(animation: Animator) {
                    try {
                        animation.removeAllListeners()
                        // Dismissing is wired only after the whole sequence ends, so the button
                        // cannot be used during the countdown.
                        uiAdCloseBtn.setOnClickListener { dismiss() }
                    } catch (t: Throwable) {
                        // The view may already be gone; nothing to do then
                    }

                }

                // AnimatorSet.cancel() also calls onAnimationEnd, so removing the listeners here
                // keeps a cancelled countdown from enabling the close button.
                override fun onAnimationCancel(animation: Animator) {
                    animation.removeAllListeners()
                }

                override fun onAnimationStart(animation: Animator) = Unit
            })

            start()
            // The action clears the listeners before cancelling, so stopping the set from
            // onDestroyView never reaches onAnimationEnd.
            dismissDisposable = Disposables.fromAction {
                this@set.removeAllListeners()
                this@set.cancel()
            }
        }
    }

    override fun inject(component: UiInjector) {
        component.inject(this)
    }

    override fun onDestroyView() {
        dismissDisposable.dispose()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside taps cannot close the ad; only the close button or the
        // invalid-ad branch below can.
        isCancelable = false

        // Fullscreen ads are disabled as soon as this one is shown, before its content loads.
        adBannerProvider.disableFullscreen()
        showDismissCountdown(argAdData.minOpenSeconds)

        when {
            argAdData.isImg() -> {
                uiAdContentImg.setVisible()
                uiAdContentImg.setOnClickListener {
                    try {
                        // A failure to start the activity is reported and shown to the user in the
                        // same way as in AdBannerFragment.
                        Intent()
                            .apply { data = Uri.parse(argAdData.clickUrl) }
                            .also(::startActivity)
                    } catch (t: Throwable) {
                        Crashlytics.logException(AdException("Error while opening an Advertisement", t))
                        toast(R.string.ad_click_cannot_handle)
                    }
                }

                Glide.with(this)
                    .load(argAdData.imageUrl)
                    .apply(RequestOptions().dontAnimate())
                    .into(uiAdContentImg)
            }
            argAdData.isHtml() -> {
                uiAdWebView.setVisible()
                uiAdWebView.loadData(argAdData.html, "text/html", "utf-8")
            }
            else -> {
                // The countdown has already started by this point; dismissAllowingStateLoss still
                // closes the fragment even if its state has already been saved.
                logw("Trying to display invalid fullscreen ad: dismissing")
                dismissAllowingStateLoss()
            }
        }

        // Tracking works like AdBannerFragment.loadBanner but uses requestFullscreen. It also runs
        // for an ad that the branch above has just dismissed.
        userParametersManager
            .sessionToken()
            .flatMapSingle { uuid -> bineosApi.get().requestFullscreen(argAdData.creativeId + ":pos", uuid = uuid) }
            .ioio()
            .subscribe({}, { logw("Fullscreen ad tracking request failed") })
    }

    companion object Factory {
        private const val ARG_AD_DATA = "KEY_AD_DATA"

        /**
         * Stores the ad under ARG_AD_DATA, the key that argAdData reads back.
         */
        fun newInstance(adData: BineosApi.BannerAd) = FullscreenAdFragment().with(
            ARG_AD_DATA to adData
        )
    }
}
