/*
 * Checks that opening the match center from the drawer, with the stub server serving the
 * off-season match data, shows an OffSeasonFragment whose countdown starts with the whole number
 * of days to the data set's next season start. The test starts the app against its own server,
 * drains the main looper, clicks the drawer entry, and waits for a child fragment of the
 * container's fragment that is an OffSeasonFragment with a view. texts flattens the countdown into
 * its TextView strings so the leading number can be compared.
 */
package de.ralnelin.meinwerder.ui.matchcenter

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.ui.startApp
import de.ralnelin.meinwerder.ui.stubServer
import de.ralnelin.meinwerder.ui.idleUntil
import de.weserkurier.meinwerder.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

/** The match center from the drawer, behind the expiry check, against the off-season data set. */
@RunWith(RobolectricTestRunner::class)
class OffSeasonTest {

    /**
     * Serves the off-season JSON under the match stub key, and is stopped after each test by stop.
     */
    private val server = stubServer("stubs.match" to "match/offseason.json")

    @After
    fun stop() = server.stop()

    /**
     * Depth-first in child order: a TextView gives its text, a ViewGroup gives the texts of all
     * its children, and any other view gives nothing. A group holding a label and a row of two
     * TextViews yields the label first, then the two texts of the row.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aNextSeasonStartShowsTheOffSeasonCardWithItsCountdown() {
        val activity = startApp(server = server)
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(ViewIds.uiDrawerMatch).performClick()
        idleUntil("the off-season card") {
            activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.childFragmentManager.fragments
                    .any { it is OffSeasonFragment && it.view != null }
        }

        val countdown = activity.findViewById<View>(ViewIds.uiMatchResultOffSeasonCountdown)
        assertEquals(View.VISIBLE, countdown.visibility)
        // the days to the data set's next season start lead the countdown
        val days = ChronoUnit.HOURS.between(LocalDateTime.now(), LocalDateTime.parse("2027-08-06T20:30:00")) / 24
        assertEquals(days.toString(), texts(countdown).first())
    }
}
