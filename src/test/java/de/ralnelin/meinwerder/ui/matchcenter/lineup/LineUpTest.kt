/*
 * Checks that a formation picked in the match center's line-up tab is kept. After the second
 * spinner entry is chosen, the user leaves for the news screen and comes back; the spinner must
 * then show 4-3-3, and the field must show that formation's eleven position labels in order. The
 * local openLineUp clicks the drawer entry and waits for the tab titled with the line-up string,
 * then selects it. It returns the view of the single LineupView child fragment once its spinner
 * has an adapter, and it is called on both visits so that both take the same path.
 */
package de.ralnelin.meinwerder.ui.matchcenter.lineup

import android.os.Looper
import android.support.design.widget.TabLayout
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.ui.idleUntil
import de.ralnelin.meinwerder.ui.startApp
import de.ralnelin.meinwerder.ui.matchcenter.MatchcenterFragment
import de.weserkurier.meinwerder.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The line-up tab of the match center, opened from StartActivity's drawer behind the expiry check. */
@RunWith(RobolectricTestRunner::class)
class LineUpTest {

    /**
     * Gives every wait in this class the same label.
     */
    private fun until(condition: () -> Boolean) = idleUntil("the screen", condition = condition)

    @Test
    fun reopeningShowsTheSavedFormationInTheSelectorAndOnTheField() {
        val activity = startApp()
        fun openLineUp(): View {
            activity.findViewById<View>(ViewIds.uiDrawerMatch).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val matchcenter = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as MatchcenterFragment
            val tabs = matchcenter.view!!.findViewById<TabLayout>(ViewIds.uiTabLayout)
            val title = activity.getString(R.string.matchcenter_line_up)
            // The tabs are filled after the fragment is shown, so this wait comes before the
            // lookup on the next line. That single throws if the title is missing or appears
            // twice.
            until { (0 until tabs.tabCount).any { tabs.getTabAt(it)!!.text == title } }
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { it.text == title }.select()
            shadowOf(Looper.getMainLooper()).idle()
            // single throws unless exactly one LineupView is among the match center's child
            // fragments.
            val lineUp = matchcenter.childFragmentManager.fragments.filterIsInstance<LineupView>().single().view!!
            until { lineUp.findViewById<Spinner>(ViewIds.uiLineUpSpinner).adapter != null }
            return lineUp
        }

        // Position 1 is the second formation in the adapter, and the assertion after reopening
        // expects it to be 4-3-3.
        openLineUp().findViewById<Spinner>(ViewIds.uiLineUpSpinner).setSelection(1)
        shadowOf(Looper.getMainLooper()).idle()
        // This is a real-time pause, because idle runs only the tasks already queued on the main
        // looper and does not wait for other threads.
        Thread.sleep(500)
        activity.findViewById<View>(ViewIds.uiDrawerNews).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val lineUp = openLineUp()
        assertEquals("4-3-3", lineUp.findViewById<Spinner>(ViewIds.uiLineUpSpinner).selectedItem)
        val field = lineUp.findViewById<ViewGroup>(ViewIds.uiMatchcenterLineUpField)
        // mapNotNull skips field children that have no uiLineupText view, so only the position
        // markers are compared: one keeper, four defenders, three midfielders and three forwards,
        // 11 in all.
        assertEquals(listOf("TW", "LV", "IV", "IV", "RV", "ZM", "ZM", "ZM", "LA", "ST", "RA"),
                (0 until field.childCount).mapNotNull { field.getChildAt(it).findViewById<TextView>(ViewIds.uiLineupText)?.text?.toString() })
    }
}
