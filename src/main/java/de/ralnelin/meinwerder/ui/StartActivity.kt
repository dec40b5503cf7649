/*
 * Builds the main screen in onCreate. A ScreenNavigator and a DrawerMenu are wired to call each
 * other, saved drawer and flag state is restored, push registration starts when Play services are
 * available, and news is shown if the container is empty. Each onStart re-reads the intent for
 * deep links and subscribes to the event bus for drawer-open requests and segmentation-dialog
 * visibility; that visibility decides when the onboarding tutorial runs. onStop disposes all three
 * subscriptions.
 */
package de.ralnelin.meinwerder.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.Toolbar
import android.view.Gravity
import app.util.RxBus
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.base.BaseActivity
import de.ralnelin.meinwerder.di.services.UserSettings
import de.ralnelin.meinwerder.fanstatus.SegmentationDialogController
import de.ralnelin.meinwerder.modules.auth.AuthManager
import de.ralnelin.meinwerder.modules.newscenter.NewsNavigator
import de.ralnelin.meinwerder.modules.push.PushRegistrationManager
import de.ralnelin.meinwerder.ui.common.StatusBarToolbarHelper
import de.ralnelin.meinwerder.ui.auth.LoginActivity
import de.ralnelin.meinwerder.ui.u.DeepLinkModel
import de.ralnelin.meinwerder.ui.injection.UserSegmentDialogFragment
import de.ralnelin.meinwerder.ui.news.NewsFragment
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import app.common.util.withExtras

/**
 * Main screen of the app.
 * Shows a [DrawerLayout] and navigates between the areas listed in [NavItem].
 */
class StartActivity : BaseActivity(R.layout.start_activity) {

    /**
     * These fields are read from onCreate on, after component.inject(this); a lateinit field
     * throws if it is read before being set.
     */
    lateinit var userSegmentMgr: SegmentationDialogController

    lateinit var translucentStatusBar: StatusBarToolbarHelper

    lateinit var azureManager: PushRegistrationManager

    lateinit var onboardingTutorial: StartTutorial

    lateinit var eventBus: RxBus

    lateinit var newsNav: NewsNavigator

    lateinit var authManager: AuthManager

    /**
     * Posted when the toolbar navigation button is tapped; the subscription made in onStart opens
     * the left drawer in response.
     */
    object OpenDrawerEvent

    enum class NavItem { NEWS, MATCH, SEASON, TEAM, SETTINGS, INFO, QUARTET }

    private lateinit var navBehavior: ScreenNavigator

    private lateinit var presenter: DrawerMenu

    /**
     * Kept in saved state so that a recreated activity doesn't offer the segmentation dialog a
     * second time.
     */
    private var segmentationDialogShown = false

    private var navDrawerSelectionId = -1

    /**
     * These start out already disposed, so disposing them is harmless before onStart assigns live
     * subscriptions.
     */
    private var openDrawerSubscription = Disposables.disposed()

    private var segmentationSubscription = Disposables.disposed()

    /**
     * Starts empty and is replaced each time the tutorial starts; other classes can read it, but
     * only this class can set it.
     */
    var onboardingSubscription: Disposable = Disposables.empty()
        private set

    companion object {
        private const val STATE_NAV_DRAWER_SELECTION_ID = "STATE_NAV_DRAWER_SELECTION_ID"
        private const val STATE_SEGMENTATION_DIALOG_SHOWN = "STATE_SEGMENTATION_DIALOG_SHOWN"

        /**
         * The URI travels as a string extra under DEEPLINK_URI; onStart treats the presence of
         * that extra as a deep-link marker.
         */
        fun createUriIntent(uri: Uri, context: Context): Intent =
            Intent(context, StartActivity::class.java).apply { withExtras("DEEPLINK_URI" to uri.toString()) }

        fun createModelIntent(deeplink: DeepLinkModel, context: Context): Intent =
            Intent(context, StartActivity::class.java).apply { withExtras("DEEPLINK_MODEL" to deeplink) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        // This callback reads presenter, which is assigned just below, so it must not run before
        // that assignment. DrawerMenu in turn routes drawer selections back into showScreen.
        navBehavior = ScreenNavigator(this, newsNav) { navItem ->
            presenter.setSelectedScreen(navItem)
            userSegmentMgr.dismissDialog(supportFragmentManager)
        }
        presenter = DrawerMenu(
            drawerLayout, screenSizeConfig.isPhone, onNavigateTo = { navBehavior.showScreen(it) }
        )

        if (savedInstanceState != null) {
            presenter.restoreState(savedInstanceState)
            navDrawerSelectionId = savedInstanceState.getInt(STATE_NAV_DRAWER_SELECTION_ID)
            segmentationDialogShown = savedInstanceState.getBoolean(STATE_SEGMENTATION_DIALOG_SHOWN)
        }

        checkPlayServices()
        registerPush()

        // The container keeps its fragment across recreation, so news is pushed only when the
        // container is empty, as on a fresh start.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            navBehavior.showScreen(NavItem.NEWS)
        }

        withToolbar()

        // The flag is set before the call, so a restored instance skips the dialog whether or not
        // showDialogIfNeeded actually displayed it.
        if (!segmentationDialogShown) {
            segmentationDialogShown = true
            userSegmentMgr.showDialogIfNeeded(supportFragmentManager)
        }

        // The first-time chooser opens once, on a fresh start while nobody is logged in.
        val userSettings = UserSettings(this)
        if (savedInstanceState == null && !userSettings.isFirstLaunchDone && !authManager.isLoggedIn()) {
            userSettings.isFirstLaunchDone = true
            startActivity(LoginActivity.newFirstTimeIntent(this))
        }
    }

    private fun withToolbar() {
        translucentStatusBar.setupToolbar(toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { eventBus.post(OpenDrawerEvent) }
    }

    private fun checkPlayServices(): Boolean {
        val apiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = apiAvailability.isGooglePlayServicesAvailable(this)

        // Any result other than SUCCESS returns false. A user-resolvable result also shows the
        // platform's error dialog, using request code 9000.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, 9000).show()
            }
            return false
        }
        return true
    }

    private fun registerPush() {
        // Conditions for registration via Azure
        when {
            // Push registration starts only when Play services report success; otherwise nothing
            // happens.
            !checkPlayServices() -> Unit
            else -> azureManager.startAzureService()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The stored intent is replaced because onStart reads intent again for deep-link
        // detection, so the new extras must be visible there.
        setIntent(intent)
        navBehavior.handleIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result goes to the fragment in the container before the default handling runs.
        supportFragmentManager.findFragmentById(R.id.fragment_container)
            ?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.saveState(outState)
        outState.putInt(STATE_NAV_DRAWER_SELECTION_ID, navDrawerSelectionId)
        outState.putBoolean(STATE_SEGMENTATION_DIALOG_SHOWN, segmentationDialogShown)
    }

    override fun onStart() {
        super.onStart()

        // Example: an intent from createUriIntent carries DEEPLINK_URI, so isDeeplink is true and
        // the tutorial is skipped, both now and when the segmentation dialog is later dismissed.
        val isDeeplink = intent.hasExtra("DEEPLINK_URI")
            .or(intent.hasExtra("DEEPLINK_MODEL"))
            .or(intent.action == Intent.ACTION_VIEW)

        navBehavior.handleIntent(intent)
        maybeShowOnboarding(isDeeplink)

        openDrawerSubscription = eventBus.subscribe(OpenDrawerEvent::class) {
            drawerLayout.openDrawer(Gravity.LEFT)
        }
        // While the segmentation dialog is showing, a running tutorial is disposed. On dismissal
        // the tutorial gets another chance, using the isDeeplink value captured at this start.
        segmentationSubscription = eventBus.subscribe(UserSegmentDialogFragment.DialogVisibility::class) {
            when (it) {
                UserSegmentDialogFragment.DialogVisibility.SHOW ->
                    onboardingSubscription.dispose()
                UserSegmentDialogFragment.DialogVisibility.DISMISS ->
                    maybeShowOnboarding(isDeeplink)
                else -> Unit
            }
        }
    }

    override fun onStop() {
        // All three subscriptions are made again in the next onStart, so nothing from the bus or
        // the tutorial stays active while the activity is stopped.
        openDrawerSubscription.dispose()
        segmentationSubscription.dispose()
        onboardingSubscription.dispose()
        super.onStop()
    }

    private fun maybeShowOnboarding(showOnboarding: Boolean) {
        // A true argument is the deep-link case and ends here without a tutorial.
        if (showOnboarding) return
        val isNewsFragmentShown = supportFragmentManager.findFragmentById(
            R.id.fragment_container) is NewsFragment
        if (isNewsFragmentShown) {
            // Any earlier tutorial run is disposed before a new one starts, so at most one
            // tutorial subscription is held.
            onboardingSubscription.dispose()
            onboardingSubscription = onboardingTutorial.startTutorial().subscribe()
        }
    }

    fun openUri(uri: Uri) {
        navBehavior.handleUri(uri)
    }

    /**
     * Both views are looked up on each access rather than cached.
     */
    private val drawerLayout
        get() = findViewById<DrawerLayout>(ViewIds.drawerLayout)

    private val toolbar
        get() = findViewById<Toolbar>(ViewIds.toolbar)

}
