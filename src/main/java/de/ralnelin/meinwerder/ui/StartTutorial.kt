/*
 * Runs the onboarding tutorial as a chain of TapTargetView highlights. Each step is wrapped in a
 * Single<Boolean> that succeeds when its highlight is dismissed, and disposing the Single
 * dismisses the highlight. startTutorial chains the settings-button, tab and drawer steps, and
 * showTabStep chains the match and bookmarks steps. Views that appear later reach the steps
 * through the two SingleSubjects, which onTabViewReady and onToggleSwitchReady fill. Flags in
 * prefs record finished steps so they are skipped on later runs. Only a StartActivity host is
 * accepted.
 */
package de.ralnelin.meinwerder.ui

import android.graphics.Rect
import android.support.v4.app.FragmentActivity
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import app.util.RxBus
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.config.ScreenInfo
import de.ralnelin.meinwerder.di.services.OnboardingTutorialPrefs
import de.ralnelin.meinwerder.ui.common.StatusBarToolbarHelper
import de.ralnelin.meinwerder.ui.news.NewsFragment
import de.weserkurier.meinwerder.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Cancellable
import io.reactivex.subjects.SingleSubject
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import app.common.util.dpToPx
import app.common.util.ioMain

class StartTutorial(private val prefs: OnboardingTutorialPrefs,
                    private val activity: FragmentActivity,
                    private val translucentStatusBar: StatusBarToolbarHelper,
                    private val eventBus: RxBus,
                    private val screenSizeConfig: ScreenInfo) {

    /**
     * Holds the first tab view passed to onTabViewReady. highlightTabs waits on it, and because a
     * SingleSubject replays its value, subscribers that come later still receive it.
     */
    private val tabViewSubject: SingleSubject<View>
    /**
     * Holds the first toggle switch view passed to onToggleSwitchReady, which the bookmarks part
     * of showTabStep waits on.
     */
    private val toggleSwitchSubject: SingleSubject<View>

    /**
     * These getters re-read the string resource on every access, so they reflect the activity's
     * current configuration.
     */
    private val prefsTitle: String
        get() = activity.getString(R.string.onboarding_prefs_title)

    private val prefsText: String
        get() = activity.getString(R.string.onboarding_prefs_text)

    private val matchTitle: String
        get() = activity.getString(R.string.onboarding_match_title)

    private val matchText: String
        get() = activity.getString(R.string.onboarding_match_text)

    private val goalNotificationsTitle: String
        get() = activity.getString(R.string.onboarding_goal_notifications_title)

    private val goalNotificationsText: String
        get() = activity.getString(R.string.onboarding_goal_notifications_text)

    private val bookmarksTitle: String
        get() = activity.getString(R.string.onboarding_bookmarks_title)

    private val bookmarksText: String
        get() = activity.getString(R.string.onboarding_bookmarks_text)

    private val quartettTitle: String
        get() = activity.getString(R.string.onboarding_quartett_title)

    private val quartettText: String
        get() = activity.getString(R.string.onboarding_quartett_text)

    /**
     * Any host other than StartActivity throws here, so the subjects are only ever created for a
     * valid host.
     */
    init {
        if (activity is StartActivity) {
            tabViewSubject = SingleSubject.create()
            toggleSwitchSubject = SingleSubject.create()
        } else {
            throw IllegalStateException("Illegal host activity: ${activity.javaClass.simpleName}. Tutorial is for ${StartActivity::class.simpleName}!")
        }
    }

    /**
     * Closes the left drawer synchronously and succeeds with true at once. highlightDrawerQuartet
     * uses it to close the drawer after its step.
     */
    private fun openDrawer2(): Single<Boolean> = Single.create<Boolean> { it ->
        activity.findViewById<DrawerLayout>(ViewIds.drawerLayout).closeDrawer(Gravity.LEFT)
        it.onSuccess(true)
    }

    /**
     * Highlights the view with the goal-notification texts and succeeds with true on any
     * dismissal. It writes no pref itself, because showTabStep sets stepThreeShown afterwards.
     */
    private fun bookmarksStep(view: View): Single<Boolean> = Single.create<Boolean> {
        val target = TapTarget
                .forView(view, goalNotificationsTitle, goalNotificationsText)
                .apply { transparentTarget(true) }

        val seq = TapTargetView
                .showFor(activity, target, object : TapTargetView.Listener() {
                    override fun onTargetDismissed(targetView: TapTargetView?, userInitiated: Boolean) {
                        it.onSuccess(true)
                    }
                })

        it.setCancellable(object : Cancellable {
            override fun cancel() {
                seq.dismiss(false)
            }
        })
    }

    /**
     * This works like bookmarksStep but with the match texts and without a transparent target.
     * showTabStep sets stepTwoShown for it.
     */
    private fun matchStep(view: View): Single<Boolean> = Single.create<Boolean> {
        val target = TapTarget
                .forView(view, matchTitle, matchText)

        val seq = TapTargetView
                .showFor(activity, target, object : TapTargetView.Listener() {
                    override fun onTargetDismissed(targetView: TapTargetView?, userInitiated: Boolean) {
                        it.onSuccess(true)
                    }
                })

        it.setCancellable(object : Cancellable {
            override fun cancel() {
                seq.dismiss(false)
            }
        })
    }

    /**
     * Waits until onTabViewReady has delivered a view, then posts END to the event bus, shows the
     * step and posts START afterwards. The two events are posted even when stepFiveShown makes the
     * step emit false without showing anything.
     */
    private fun highlightTabs(): Single<Boolean> {
        return tabViewSubject
                .doOnSuccess {
                    eventBus.post(NewsFragment.NewsFragmentPosition.END)
                }
                .flatMap {
                    Single.create<Boolean> { oeu ->
                        when {
                            prefs.stepFiveShown -> oeu.onSuccess(false)
                            else -> {
                                val target = TapTarget
                                        .forView(it, bookmarksTitle, bookmarksText)
                                        .apply { transparentTarget(true) }

                                val seq = TapTargetView
                                        .showFor(activity, target, object : TapTargetView.Listener() {
                                            override fun onTargetDismissed(targetView: TapTargetView?, userInitiated: Boolean) {
                                                // The step counts as shown only when userInitiated
                                                // is true, so a dismissal not reported as
                                                // user-initiated lets the step appear again on a
                                                // later run.
                                                prefs.stepFiveShown = userInitiated
                                                oeu.onSuccess(true)
                                            }
                                        })

                                oeu.setCancellable(object : Cancellable {
                                    override fun cancel() {
                                        seq.dismiss(false)
                                    }
                                })
                            }
                        }
                    }
                }
                .doOnSuccess {
                    eventBus.post(NewsFragment.NewsFragmentPosition.START)
                }
    }

    /**
     * Targets a screen rectangle rather than a view. For example, on a 1080-px-wide screen with a
     * 72-px status bar, where dpToPx(48) gives 144 and dpToPx(8) gives 24, the bounds are (936,
     * 96, 1056, 216). It emits false without showing anything when stepFourShown is set.
     */
    private fun highlightSettingsButton(): Single<Boolean> = Single.create<Boolean> {
        when {
            prefs.stepFourShown -> it.onSuccess(false)
            else -> {
                val displayMetrics = activity.resources.displayMetrics
                val width = displayMetrics.widthPixels
                val statusBarHeight = translucentStatusBar.statusBarHeight
                // Toolbar area at the right screen edge, just below the status bar
                val toolbarTarget = Rect(width - activity.dpToPx(48),
                        statusBarHeight + activity.dpToPx(8),
                        width - activity.dpToPx(8),
                        statusBarHeight + activity.dpToPx(48))
                val target = TapTarget.forBounds(toolbarTarget, prefsTitle, prefsText)
                        .apply { transparentTarget(true) }

                val seq = TapTargetView
                        .showFor(activity, target, object : TapTargetView.Listener() {
                            override fun onTargetDismissed(targetView: TapTargetView?, userInitiated: Boolean) {
                                // This keeps the same userInitiated rule as the tabs step.
                                prefs.stepFourShown = userInitiated
                                it.onSuccess(true)
                            }
                        })

                it.setCancellable(object : Cancellable {
                    override fun cancel() {
                        seq.dismiss(false)
                    }
                })
            }
        }
    }

    /**
     * Succeeds at once if the left drawer is already open. Otherwise it opens the drawer and
     * succeeds from onDrawerOpened, and disposing before that removes the listener again.
     */
    private fun awaitDrawerOpened(): Single<Boolean> = Single.create<Boolean> {

        when {
            activity.findViewById<DrawerLayout>(ViewIds.drawerLayout).isDrawerOpen(Gravity.LEFT) -> it.onSuccess(true)
            else -> {
                val l = object : DrawerLayout.DrawerListener {
                    override fun onDrawerSlide(drawer: View, slideOffset: Float) {}

                    override fun onDrawerStateChanged(newState: Int) {}

                    override fun onDrawerOpened(drawerView: View) {
                        it.onSuccess(true)
                    }

                    override fun onDrawerClosed(drawerView: View) {}
                }

                activity.findViewById<DrawerLayout>(ViewIds.drawerLayout).openDrawer(Gravity.LEFT)
                activity.findViewById<DrawerLayout>(ViewIds.drawerLayout).addDrawerListener(l)
                it.setCancellable(object : Cancellable {
                    override fun cancel() {
                        activity.findViewById<DrawerLayout>(ViewIds.drawerLayout).removeDrawerListener(l)
                    }
                })
            }
        }
    }

    /**
     * On tablets, or once stepSixShown is set, the step is skipped with false. Otherwise it opens
     * the drawer, highlights the quartet icon inside it and then closes the drawer, so the step
     * ends with the true from openDrawer2.
     */
    private fun highlightDrawerQuartet(): Single<Boolean> {
        return when {
            prefs.stepSixShown || screenSizeConfig.isTablet -> Single.just(false)
            else -> awaitDrawerOpened()
                    .flatMap {
                        Single.create<Boolean> { oeu ->
                            val target = TapTarget
                                    .forView(activity.findViewById<ImageView>(ViewIds.uiDrawerQuartetIcon), quartettTitle, quartettText)
                                    .apply { transparentTarget(false) }

                            val seq = TapTargetView
                                    .showFor(activity, target, object : TapTargetView.Listener() {
                                        override fun onTargetDismissed(targetView: TapTargetView?, userInitiated: Boolean) {
                                            prefs.stepSixShown = userInitiated
                                            oeu.onSuccess(true)
                                        }
                                    })

                            oeu.setCancellable(object : Cancellable {
                                override fun cancel() {
                                    seq.dismiss(false)
                                }
                            })
                        }
                    }
                    .flatMap {
                       // Closes the drawer again after the highlight is dismissed.
                       openDrawer2()
                    }
        }
    }

    /**
     * Emits false at once when stepOneShown is set. Otherwise, after a 70 ms delay, the steps run
     * in order on the main thread. Each flatMap ignores the previous step's value, so a skipped
     * step still moves on to the next. The chain cannot finish until onTabViewReady has been
     * called.
     */
    fun startTutorial(): Single<Boolean> {
        return when {
            prefs.stepOneShown -> Single.just(false)
            else -> Single.just(true)
                    .delay(70, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap {
                        highlightSettingsButton()
                    }
                    .flatMap {
                        highlightTabs()
                    }
                    .flatMap {
                        highlightDrawerQuartet()
                    }
                    .doOnSuccess {
                        // Set only when all three steps succeed; an error anywhere leaves
                        // stepOneShown false, so the tutorial starts again next time.
                        prefs.stepOneShown = true
                    }
        }
    }

    /**
     * After a 750 ms delay, shows the match highlight on tabView unless stepTwoShown is set. It
     * then waits for onToggleSwitchReady, delays another 250 ms and shows the bookmarks highlight
     * unless stepThreeShown is set.
     */
    fun showTabStep(tabView: View): Single<Boolean> {
        return Single.just(true)
                .delay(750, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    when {
                        prefs.stepTwoShown -> Single.just(false)
                        else -> matchStep(tabView)
                    }
                }
                .doOnSuccess {
                    // Unlike steps four to six, this flag is set after any success, including the
                    // skip path and a dismissal not reported as user-initiated.
                    prefs.stepTwoShown = true
                }
                .flatMap {
                    when {
                        prefs.stepThreeShown -> Single.just(false)
                        else -> {
                            val newSubscription = toggleSwitchSubject
                                    .delay(250, TimeUnit.MILLISECONDS)
                                    .ioMain()
                                    .flatMap {
                                        bookmarksStep(it)
                                    }

                            newSubscription
                        }
                    }
                }
                .doOnSuccess {
                    // The same holds for stepThreeShown, which is set after any successful
                    // emission.
                    prefs.stepThreeShown = true
                }
    }

    /**
     * Only the first view is kept, and later calls are ignored, so all subscribers see the same
     * tab view.
     */
    fun onTabViewReady(tabView: View) {
        if (!tabViewSubject.hasValue()) tabViewSubject.onSuccess(tabView)
    }

    /**
     * The toggle switch follows the same first-value-wins rule as the tab view.
     */
    fun onToggleSwitchReady(toggleSwitch: View) {
        if (!toggleSwitchSubject.hasValue()) toggleSwitchSubject.onSuccess(toggleSwitch)
    }
}
