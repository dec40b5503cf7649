/*
 * Answers the fan segment dialog on a start, checks what UserSettings stores, then starts again to
 * see whether the dialog returns. The first test also reads the ad requests that the shared stubs
 * server lists at /bineos/requests and looks for the segment in them.
 */
package de.ralnelin.meinwerder.ui.injection

import de.ralnelin.meinwerder.di.services.UserSettings
import de.ralnelin.meinwerder.di.services.getStoredChoice
import de.ralnelin.meinwerder.fanstatus.FanStatus
import de.ralnelin.meinwerder.ui.StartActivity
import de.ralnelin.meinwerder.ui.answerSegmentDialog
import de.ralnelin.meinwerder.ui.idleUntil
import de.ralnelin.meinwerder.ui.startApp
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StubServer
import java.net.URLDecoder

/** The fan segment dialog of the main screen, as long as no segment is stored. */
@RunWith(RobolectricTestRunner::class)
class UserSegmentDialogTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * A blocking call on the test thread; the body is URL-decoded so the text can be matched as
     * plain extVar[]=segment:fan. !! fails on an empty body.
     */
    private fun adRequests() = URLDecoder.decode(OkHttpClient().newCall(Request.Builder()
            .url(StubServer.shared().baseUrl() + "/bineos/requests").build()).execute().body()!!.string(), "UTF-8")

    private fun dialogShown(activity: StartActivity) =
            activity.supportFragmentManager.findFragmentByTag("USER_SEGMENTATION_DIALOG") != null

    @Test
    fun aChosenSegmentIsStoredAndSentInTheAdRequests() {
        // Row 3 is expected to store FanStatus.FAN.
        answerSegmentDialog(startApp(), 3)
        assertEquals(FanStatus.FAN, UserSettings(app).getStoredChoice())

        // the next start asks no more and its news stream's ad requests carry the segment
        val next = startApp()
        // Polled, since the ad requests go out only after the news stream loads.
        idleUntil("ad request with the segment") { adRequests().contains("extVar[]=segment:fan") }
        assertFalse(dialogShown(next))
    }

    @Test
    fun askLaterStoresNothing() {
        answerSegmentDialog(startApp(), 5)
        assertNull(UserSettings(app).getStoredChoice())
        val next = startApp()
        // With nothing stored, the next start shows the dialog again.
        idleUntil("asked again") { dialogShown(next) }
    }
}
