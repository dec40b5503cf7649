/*
 * Checks that CardbackProvider returns the bundled asset URI until fetchCardback has downloaded
 * the delivered card back. After the download, the URI points to a non-empty file in the app's
 * files directory, and the creative id is stored in the OptionalLongPreference. The provider's
 * Bineos API and session come from an AdsGraph on the stub server.
 */
package de.ralnelin.meinwerder.modules.ads

import android.net.Uri
import dagger.Lazy
import de.ralnelin.meinwerder.di.services.OptionalLongPreference
import java.io.File
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class CardbackProviderTest {

    private val server = StubServer.start(0)

    @After
    fun stopServer() = server.stop()

    @Test
    fun theCardBackIsTheBundledImageUntilTheDeliveredOneIsDownloaded() {
        val graph = AdsGraph(server)
        val prefs = OptionalLongPreference(graph.context)
        val cardback = CardbackProvider(Lazy { graph.bineos }, Lazy { OkHttpClient() }, prefs, graph.sessionInfo, graph.context)
        // Before any fetch, the card back is the image bundled in the app's assets.
        assertEquals(Uri.parse("file:///android_asset/lottie/card_back.png"), cardback.getCardbackUri())

        assertTrue(cardback.fetchCardback().blockingFirst())
        // The delivered creative's id, 9301, is kept in the preference that was handed to the
        // provider.
        assertEquals(9301L, prefs.optionalLong)
        val file = File(cardback.getCardbackUri().path!!)
        // The downloaded image must be non-empty and sit directly in filesDir.
        assertTrue(file.length() > 0 && file.parentFile == graph.context.filesDir)
    }
}
