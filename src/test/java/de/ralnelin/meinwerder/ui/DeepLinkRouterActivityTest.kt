/*
 * Opens an article link through DeepLinkRouterActivity, then builds each activity it leads to from
 * the intents started on the way, and checks that the details web view loads exactly that link.
 * Each instance has its own stubs server, written into the settings in the constructor and shut
 * after each test.
 */
package de.ralnelin.meinwerder.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.ui.newscenter.details.NewsDetailsHostActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** An article link opened from outside the app, behind the expiry check. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkRouterActivityTest {

    private val server = stubServer()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs before any activity is built, so the router and everything it starts read this server's
     * address; the link below uses the same base URL.
     */
    init {
        useServer(server)
    }

    @After
    fun stop() = server.stop()

    /** The next activity of the type the app starts, started as the system would. */
    private fun <T : Activity> started(type: Class<T>): T {
        var next: Intent? = null
        // Each poll takes the next started intent and discards it unless it names the class, so an
        // intent of another type is lost; assigning next inside the lambda keeps the match for
        // buildActivity.
        idleUntil(type.simpleName) { next = shadowOf(app).nextStartedActivity; next?.component?.className == type.name }
        return Robolectric.buildActivity(type, next).setup().get()
    }

    @Test
    fun anArticleUrlOpensThatArticle() {
        val link = server.baseUrl() + "/web/news/1001"
        Robolectric.buildActivity(DeepLinkRouterActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
        // The main screen must be taken first: started drops intents it skips, so the order of
        // these calls has to follow the order the app starts them.
        started(StartActivity::class.java)

        val webView = started(NewsDetailsHostActivity::class.java).findViewById<WebView>(ViewIds.uiNewsDetailsWebview)
        // lastLoadedUrl stays null until the page is loaded, so the assertion waits for it.
        idleUntil("the article page") { shadowOf(webView).lastLoadedUrl != null }
        assertEquals(link, shadowOf(webView).lastLoadedUrl)
    }
}
