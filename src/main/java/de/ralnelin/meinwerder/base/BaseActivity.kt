/*
 * Base class for the app's activities that wires in dependency injection, custom fonts, back-press
 * interception, and lifecycle-bound Rx subscriptions for rating prompts, fullscreen ads and update
 * events. Each subscription opens in one lifecycle callback and is disposed in its counterpart.
 * The ad request runs from onResume to onPause. The rating and event-bus streams, plus the
 * subclass-owned lifecycleSubscription, run from onStart to onStop. The per-activity injector
 * comes lazily from the application, which must implement ComponentFactory.
 */
package de.ralnelin.meinwerder.base

import android.content.Context
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v7.app.AppCompatActivity
import app.util.RxBus
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.di.SettingsHolder
import de.ralnelin.meinwerder.config.ScreenInfo
import de.ralnelin.meinwerder.di.core.RatingReminder
import de.ralnelin.meinwerder.di.storage.GoodbyeRedirector
import de.ralnelin.meinwerder.modules.ads.AdBannerProvider
import de.ralnelin.meinwerder.ui.AppUpdateDialogFragment
import de.ralnelin.meinwerder.ui.ads.FullscreenAdFragment
import de.ralnelin.meinwerder.ui.apprating.AppRatingDialog
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper
import app.common.util.ioMain
import app.common.util.logw

/**
 * A layoutRes of -1 means no layout is set here, leaving setContentView to the subclass.
 */
abstract class BaseActivity constructor(
        @LayoutRes private val layoutRes: Int = -1
): AppCompatActivity() {

    @Inject lateinit var adBannerProvider: AdBannerProvider
    @Inject lateinit var appRatingTrigger: RatingReminder
    @Inject lateinit var screenSizeConfig: ScreenInfo
    @Inject lateinit var disableAppUC: GoodbyeRedirector

    /**
     * Built on first access, for example when a BaseFragment attaches; the cast fails if the
     * application does not implement ComponentFactory.
     */
    val component: UiInjector by lazy {
        (applicationContext as ComponentFactory).createComponent(this)
    }

    /**
     * Starting as already-disposed handles lets each dispose() call run before the first
     * assignment without null checks.
     */
    private var bannerSubscription = Disposables.disposed()
    private var ratingSubscription = Disposables.disposed()
    protected var lifecycleSubscription: Disposable = Disposables.disposed()
    private var eventBusSubscription = Disposables.disposed()

    private val backPressListeners = mutableListOf<FeatureToggle>()

    /**
     * Disposes any earlier subscription first so repeated onStart calls keep only one listener;
     * onStart runs before onResume, so this listener is in place when onResume calls
     * checkPromptDue.
     */
    private fun subscribeToAppRating() {
        ratingSubscription.dispose()
        ratingSubscription = appRatingTrigger.observePrompt()
                .subscribe({
                    AppRatingDialog().show(supportFragmentManager, "FULLSCREEN_APP_RATING")
                }, { error ->
                    logw(">>> Error listening for app rating trigger", error)
                })
    }

    /**
     * Runs on each resume; onPause disposes the request, so a result arriving while paused shows
     * no dialog.
     */
    private fun showInterstitialAd() {
        bannerSubscription.dispose()

        bannerSubscription = adBannerProvider.getFullscreenAd().ioMain()
                .subscribe({ ad ->
                    val dialog = FullscreenAdFragment.newInstance(ad)
                    dialog.show(supportFragmentManager, "FULLSCREEN_AD_DIALOG_FRAGMENT")
                }) { error ->
                    logw(">>> Error retrieving interstitial", error)
                }
    }

    fun addBackPressListener(listener: FeatureToggle) {
        backPressListeners.add(listener)
    }

    fun removeBackPressListener(listener: FeatureToggle) {
        backPressListeners.remove(listener)
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    /**
     * Scans from the most recently added listener down; if any reports isEnabled, the press is
     * consumed and default handling is skipped, while with no listeners or none enabled super
     * runs.
     */
    override fun onBackPressed() {
        for (i in backPressListeners.indices.reversed()) {
            if (backPressListeners[i].isEnabled) {
                return
            }
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (layoutRes != -1) {
            setContentView(layoutRes)
        }
    }

    override fun onPause() {
        bannerSubscription.dispose()
        super.onPause()
    }

    override fun onResume() {
        appRatingTrigger.checkPromptDue()
        showInterstitialAd()
        super.onResume()
    }

    override fun onStart() {
        requestedOrientation = screenSizeConfig.columnCount

        super.onStart()

        disableAppUC.redirectIfExpired()

        subscribeToAppRating()

        // show the update dialog whenever a SettingsHolder event is posted
        eventBusSubscription =
                RxBus.Instance.subscribe<SettingsHolder> {
                    AppUpdateDialogFragment.show(this)
                }
    }

    override fun onStop() {
        ratingSubscription.dispose()
        lifecycleSubscription.dispose()
        eventBusSubscription.dispose()
        super.onStop()
    }
}
