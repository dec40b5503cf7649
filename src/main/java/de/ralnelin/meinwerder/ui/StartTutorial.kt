package de.ralnelin.meinwerder.ui

import android.graphics.Rect
import android.support.v4.app.FragmentActivity
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import app.util.RxBus
import app.common.util.ext.dpToPx
import app.common.util.ext.ioMainSingle
import d.d.a.b_2
import d.d.a.c_2
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.config.ScreenInfo
import de.ralnelin.meinwerder.di.services.OnboardingTutorialPrefs
import de.ralnelin.meinwerder.ui.common.StatusBarToolbarHelper
import de.ralnelin.meinwerder.ui.news.NewsFragment
import de.weserkurier.meinwerder.R
import g.b.d0.b.a_2
import g.b.g0.f_2
import g.b.n0.d_2
import g.b.x
import java.util.concurrent.TimeUnit

/**
 * Drives the onboarding highlights; each step stores its own shown flag in prefs, so a finished
 * step is not shown again.
 */
class StartTutorial(private val prefs: OnboardingTutorialPrefs,
                    private val activity: FragmentActivity,
                    private val translucentStatusBar: StatusBarToolbarHelper,
                    private val eventBus: RxBus,
                    private val screenSizeConfig: ScreenInfo) {

    private val tabViewSubject: d_2<View>
    private val toggleSwitchSubject: d_2<View>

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
     * Only a StartActivity host is accepted; any other activity makes construction throw.
     */
    init {
        if (activity is StartActivity) {
            tabViewSubject = d_2.i()
            toggleSwitchSubject = d_2.i()
        } else {
            throw IllegalStateException("Illegal host activity: ${activity.javaClass.simpleName}. Tutorial is for ${StartActivity::class.simpleName}!")
        }
    }

    private fun openDrawer2(): x<Boolean> = x.a<Boolean> { it ->
        activity.findViewById<DrawerLayout>(ViewIds.drawerLayout).a(Gravity.LEFT)
        it.a(true)
    }

    /**
     * Emits true when the highlight closes; disposing the subscriber dismisses the sequence early.
     */
    private fun bookmarksStep(view: View): x<Boolean> = x.a<Boolean> {
        val target = b_2
                .a(view, goalNotificationsTitle, goalNotificationsText)
                .apply { a(true) }

        val seq = c_2
                .a(activity, target, object : c_2.m_2() {
                    override fun a(targetView: c_2?, userInitiated: Boolean) {
                        it.a(true)
                    }
                })

        it.a(object : f_2 {
            override fun cancel() {
                seq.a(false)
            }
        })
    }

    private fun matchStep(view: View): x<Boolean> = x.a<Boolean> {
        val target = b_2
                .a(view, matchTitle, matchText)

        val seq = c_2
                .a(activity, target, object : c_2.m_2() {
                    override fun a(targetView: c_2?, userInitiated: Boolean) {
                        it.a(true)
                    }
                })

        it.a(object : f_2 {
            override fun cancel() {
                seq.a(false)
            }
        })
    }

    /**
     * Waits for the tab view, posts END to the news screen before the bookmarks highlight and
     * START after it.
     */
    private fun highlightTabs(): x<Boolean> {
        return tabViewSubject
                .c {
                    eventBus.post(NewsFragment.NewsFragmentPosition.END)
                }
                .a {
                    x.a<Boolean> { oeu ->
                        when {
                            // Already seen: emits false at once and no highlight is drawn.
                            prefs.stepFiveShown -> oeu.a(false)
                            else -> {
                                val target = b_2
                                        .a(it, bookmarksTitle, bookmarksText)
                                        .apply { a(true) }

                                val seq = c_2
                                        .a(activity, target, object : c_2.m_2() {
                                            override fun a(targetView: c_2?, userInitiated: Boolean) {
                                                // The flag is stored only when the user closed the
                                                // highlight, so a dismissal by code shows it again
                                                // next time.
                                                prefs.stepFiveShown = userInitiated
                                                oeu.a(true)
                                            }
                                        })

                                oeu.a(object : f_2 {
                                    override fun cancel() {
                                        seq.a(false)
                                    }
                                })
                            }
                        }
                    }
                }
                .c {
                    eventBus.post(NewsFragment.NewsFragmentPosition.START)
                }
    }

    /**
     * Emits false without showing anything when step four was already seen.
     */
    private fun highlightSettingsButton(): x<Boolean> = x.a<Boolean> {
        when {
            prefs.stepFourShown -> it.a(false)
            else -> {
                val displayMetrics = activity.resources.displayMetrics
                val width = displayMetrics.widthPixels
                // Target is the 40dp square between 8dp and 48dp from the right edge and below the
                // status bar; at 3x density on a 1080px screen, x runs from 936 to 1056.
                val statusBarHeight = translucentStatusBar.statusBarHeight
                // Toolbar area at the right screen edge, just below the status bar
                val toolbarTarget = Rect(width - dpToPx(activity, 48),
                        statusBarHeight + dpToPx(activity, 8),
                        width - dpToPx(activity, 8),
                        statusBarHeight + dpToPx(activity, 48))
                val target = b_2.a(toolbarTarget, prefsTitle, prefsText)
                        .apply { a(true) }

                val seq = c_2
                        .a(activity, target, object : c_2.m_2() {
                            override fun a(targetView: c_2?, userInitiated: Boolean) {
                                prefs.stepFourShown = userInitiated
                                it.a(true)
                            }
                        })

                it.a(object : f_2 {
                    override fun cancel() {
                        seq.a(false)
                    }
                })
            }
        }
    }

    /**
     * Emits true right away when the left drawer is already open; otherwise it opens the drawer
     * and waits for the opened callback.
     */
    private fun awaitDrawerOpened(): x<Boolean> = x.a<Boolean> {

        when {
            activity.findViewById<DrawerLayout>(ViewIds.drawerLayout).e(Gravity.LEFT) -> it.a(true)
            else -> {
                val l = object : DrawerLayout.d_2 {
                    override fun a(drawer: View, slideOffset: Float) {}

                    override fun a(newState: Int) {}

                    override fun a(drawerView: View) {
                        it.a(true)
                    }

                    override fun b(drawerView: View) {}
                }

                // The listener is registered after the open call; disposing the subscriber
                // unregisters it.
                activity.findViewById<DrawerLayout>(ViewIds.drawerLayout).f(Gravity.LEFT)
                activity.findViewById<DrawerLayout>(ViewIds.drawerLayout).a(l)
                it.a(object : f_2 {
                    override fun cancel() {
                        activity.findViewById<DrawerLayout>(ViewIds.drawerLayout).b(l)
                    }
                })
            }
        }
    }

    /**
     * Skipped with false on tablets or when step six was seen; otherwise the drawer is opened, the
     * quartet icon highlighted, then the drawer handling below runs.
     */
    private fun highlightDrawerQuartet(): x<Boolean> {
        return when {
            prefs.stepSixShown || screenSizeConfig.isTablet -> x.b(false)
            else -> awaitDrawerOpened()
                    .a {
                        x.a<Boolean> { oeu ->
                            val target = b_2
                                    .a(activity.findViewById<ImageView>(ViewIds.uiDrawerQuartetIcon), quartettTitle, quartettText)
                                    .apply { a(false) }

                            val seq = c_2
                                    .a(activity, target, object : c_2.m_2() {
                                        override fun a(targetView: c_2?, userInitiated: Boolean) {
                                            prefs.stepSixShown = userInitiated
                                            oeu.a(true)
                                        }
                                    })

                            oeu.a(object : f_2 {
                                override fun cancel() {
                                    seq.a(false)
                                }
                            })
                        }
                    }
                    .a {
                       openDrawer2()
                    }
        }
    }

    /**
     * The whole chain runs only until step one is recorded; the 70ms delay is followed by a switch
     * to the main thread before any view is touched.
     */
    fun startTutorial(): x<Boolean> {
        return when {
            prefs.stepOneShown -> x.b(false)
            else -> x.b(true)
                    .a(70, TimeUnit.MILLISECONDS)
                    .a(a_2.a())
                    .a {
                        highlightSettingsButton()
                    }
                    .a {
                        highlightTabs()
                    }
                    .a {
                        highlightDrawerQuartet()
                    }
                    .c {
                        // Set after all three steps succeed, even when some of them emitted false
                        // because they were already seen.
                        prefs.stepOneShown = true
                    }
        }
    }

    /**
     * Waits 750ms, then shows the match step and the bookmarks step in order, each skipped when
     * its flag is set.
     */
    fun showTabStep(tabView: View): x<Boolean> {
        return x.b(true)
                .a(750, TimeUnit.MILLISECONDS)
                .a(a_2.a())
                .a {
                    when {
                        prefs.stepTwoShown -> x.b(false)
                        else -> matchStep(tabView)
                    }
                }
                .c {
                    // Step two is marked shown whether the user closed it or not, unlike steps
                    // four to six.
                    prefs.stepTwoShown = true
                }
                .a {
                    when {
                        prefs.stepThreeShown -> x.b(false)
                        else -> {
                            // Waits for the toggle switch view, delays 250ms and hops threads
                            // before highlighting it.
                            val newSubscription = toggleSwitchSubject
                                    .a(250, TimeUnit.MILLISECONDS)
                                    .ioMainSingle()
                                    .a {
                                        bookmarksStep(it)
                                    }

                            newSubscription
                        }
                    }
                }
                .c {
                    prefs.stepThreeShown = true
                }
    }

    /**
     * Only the first tab view is passed on; later calls are ignored once the subject has a value.
     */
    fun onTabViewReady(tabView: View) {
        if (!tabViewSubject.h()) tabViewSubject.a(tabView)
    }

    fun onToggleSwitchReady(toggleSwitch: View) {
        if (!toggleSwitchSubject.h()) toggleSwitchSubject.a(toggleSwitch)
    }
}
