/*
 * Runs IVWTracker against a stubs server on a free port. It polls the server's record of received
 * events until a view event arrives or ten seconds pass. It then checks the event's state, its
 * comment (the tracked class's simple name) and its category.
 */
package de.ralnelin.meinwerder.di.analytics

import android.app.Application
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import de.ralnelin.meinwerder.config.SharedPreferencesConfig
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class IVWTrackerTest {

    /**
     * Port 0 lets the system choose a free port, and baseUrl reports the port chosen.
     */
    private val server = StubServer.start(0)

    @After
    fun stopServer() = server.stop()

    private fun sentEvents(): List<JsonNode> =
            ObjectMapper().readTree(URL(server.baseUrl() + "/ivw/events")).flatMap { it["events"] }

    @Test
    fun aTrackedScreenIsSentToTheMeasurementServerInABatch() {
        val context: Application = RuntimeEnvironment.getApplication()
        SharedPreferencesConfig(context).baseApiUrl = server.baseUrl()
        val tracker = IVWTracker(context)
        tracker.trackAppLaunch()
        tracker.trackFragment(IVWTrackerTest::class)

        val deadline = System.currentTimeMillis() + 10_000
        while (sentEvents().none { it["identifier"].asText() == "view" } && System.currentTimeMillis() < deadline) Thread.sleep(100)
        // single also fails if more than one view event was sent.
        val view = sentEvents().single { it["identifier"].asText() == "view" }
        assertEquals("appeared", view["state"].asText())
        assertEquals("IVWTrackerTest", view["comment"].asText())
        assertEquals("werder", view["category"].asText())
    }
}
