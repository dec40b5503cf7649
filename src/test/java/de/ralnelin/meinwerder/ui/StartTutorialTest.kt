/*
 * Walks the onboarding highlights of a first start by tapping each highlighted spot, then checks
 * that a second start shows none. Highlights are TapTargetView overlays found among the decor
 * view's direct children, and taps go to that overlay as touch events, moved from screen into
 * overlay coordinates. Progress between taps is read from the OnboardingTutorialPrefs flags.
 */
package de.ralnelin.meinwerder.ui

import android.os.SystemClock
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.getkeepsafe.taptargetview.TapTargetView
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.di.services.OnboardingTutorialPrefs
import de.ralnelin.meinwerder.ui.common.CalligraphyTabLayout
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTutorialTest {

    /**
     * Looks only at direct children of the decor view; null when no overlay is there.
     */
    private fun highlight(activity: StartActivity) = (activity.window.decorView as ViewGroup)
            .let { decor -> (0 until decor.childCount).map { decor.getChildAt(it) } }.filterIsInstance<TapTargetView>().firstOrNull()

    /** A finger down and up at (x, y) on the screen: on the highlight, which covers it. */
    private fun tap(activity: StartActivity, x: Int, y: Int) {
        val view = highlight(activity)!!
        // MotionEvent coordinates are relative to the receiving view: a tap at (1000, 100) on an
        // overlay at (0, 50) is sent as (1000, 50).
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        // Down and up share one time, so the tap has zero duration.
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, (x - at[0]).toFloat(), (y - at[1]).toFloat(), 0))
        }
    }

    /**
     * Aims at the target's centre: its screen position plus half its width and height.
     */
    private fun tap(activity: StartActivity, target: View) =
            IntArray(2).also { target.getLocationOnScreen(it) }.let { tap(activity, it[0] + target.width / 2, it[1] + target.height / 2) }

    @Test
    fun aFreshStartWalksTheStepsAndStoresThemTheNextStartShowsNone() {
        val activity = startApp()
        val prefs = OnboardingTutorialPrefs(RuntimeEnvironment.getApplication())
        // the fan segment dialog comes first; the tutorial starts when it is answered
        answerSegmentDialog(activity, 5)

        idleUntil("settings step", activity) { highlight(activity) != null }
        // With a density of 3 and a width of 1080, the tap lands at x = 1080 - 84 = 996 and y =
        // status bar height + 84.
        val metrics = activity.resources.displayMetrics
        // the settings corner: the 40dp square 8dp from the right edge, under the status bar
        tap(activity, metrics.widthPixels - (28 * metrics.density).toInt(), activity.translucentStatusBar.statusBarHeight + (28 * metrics.density).toInt())
        idleUntil("bookmarks tab step", activity) { prefs.stepFourShown && highlight(activity) != null }
        // Tab index 3 is the fourth tab; !! fails if it has no view.
        tap(activity, activity.findViewById<CalligraphyTabLayout>(ViewIds.uiNewsCenterTabLayout).getTabView(3)!!)
        idleUntil("card game step in the opened drawer", activity) { prefs.stepFiveShown && highlight(activity) != null }
        // The card game step targets an item in the drawer, so the drawer must be open.
        assertTrue(activity.findViewById<DrawerLayout>(ViewIds.drawerLayout).isDrawerOpen(Gravity.LEFT))
        tap(activity, activity.findViewById<View>(ViewIds.uiDrawerQuartetIcon))
        // Both flags set are taken as the tutorial stored as done.
        idleUntil("tutorial stored as done", activity) { prefs.stepSixShown && prefs.stepOneShown }
        assertNull(highlight(activity))

        val next = startApp()
        answerSegmentDialog(next, 5)
        // Absence cannot be awaited, so the test waits a fixed second with the looper running and
        // frames drawn, giving a late highlight time to appear.
        val second = System.currentTimeMillis() + 1000
        idleUntil("a second", next) { System.currentTimeMillis() > second }
        assertNull(highlight(next))
    }
}
