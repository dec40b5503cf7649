/*
 * Checks how the article's web view client routes four kinds of link, each passed straight to
 * shouldOverrideUrlLoading as if tapped. A comment-login URL opens in the DISQUS_POPUP dialog, and
 * a page on the stub server's own base URL opens in the WEBVIEW_DIALOG_POPUP dialog. An outside
 * web address becomes an ACTION_VIEW intent, and a match link starts StartActivity, which then
 * shows the match center. The article is opened by tapping an ARTICLE card and building
 * NewsDetailsHostActivity from the intent that tap started.
 */
package de.ralnelin.meinwerder.ui.newscenter.details

import android.content.Intent
import android.support.v4.app.DialogFragment
import android.webkit.WebView
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterApi.NewsType
import de.ralnelin.meinwerder.ui.StartActivity
import de.ralnelin.meinwerder.ui.idleUntil
import de.ralnelin.meinwerder.ui.matchcenter.MatchcenterFragment
import de.ralnelin.meinwerder.ui.startApp
import de.ralnelin.meinwerder.ui.startedIntents
import de.ralnelin.meinwerder.ui.tapNewsCard
import de.weserkurier.meinwerder.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** Links tapped in an article opened from the My News stream: where the article's web view client sends them. */
@RunWith(RobolectricTestRunner::class)
class NewsDetailsLinksTest {

    @Test
    fun eachKindOfLinkOpensWhereItBelongs() {
        tapNewsCard(startApp(), NewsType.ARTICLE)
        val intent = startedIntents().last { it.component?.className == NewsDetailsHostActivity::class.java.name }
        val article = Robolectric.buildActivity(NewsDetailsHostActivity::class.java, intent).setup().get()
        // A lambda, so each call looks the web view up again instead of keeping a reference found
        // before the article view was ready.
        val webView = { article.findViewById<WebView>(ViewIds.uiNewsDetailsWebview)!! }
        idleUntil("article") { article.findViewById<WebView>(ViewIds.uiNewsDetailsWebview)?.webViewClient != null }
        // Returns every intent started so far, so the caller can pick out the one this link
        // caused. The Boolean result of shouldOverrideUrlLoading is not used.
        val tap = { url: String -> webView().webViewClient.shouldOverrideUrlLoading(webView(), url); startedIntents() }
        // The cast and the !! throw if no dialog with that tag is shown yet, so popup is called
        // only after the matching wait.
        val popup = { tag: String -> (article.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).view!!.findViewById<WebView>(ViewIds.uiWebView) }

        val disqus = "https://disqus.com/next/login/?forum=test"
        tap(disqus)
        idleUntil("Disqus login") { article.supportFragmentManager.findFragmentByTag("DISQUS_POPUP")?.view != null }
        assertEquals(disqus, shadowOf(popup("DISQUS_POPUP")).lastLoadedUrl)

        // Built from the shared stub server's base URL, so that it is treated as a page of the
        // app's own server and not as an outside address.
        val own = StubServer.shared().baseUrl() + "/soccer/v1/page/tickets"
        tap(own)
        idleUntil("in-app browser") { article.supportFragmentManager.findFragmentByTag("WEBVIEW_DIALOG_POPUP")?.view != null }
        assertEquals(own, shadowOf(popup("WEBVIEW_DIALOG_POPUP")).lastLoadedUrl)

        // single needs exactly one ACTION_VIEW among all intents started so far, so neither
        // earlier link may have produced one.
        tap("https://example.org/verein").single { it.action == Intent.ACTION_VIEW }.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://example.org/verein", it.dataString)
        }

        // The intent for the match link is handed to startApp. The wait passes once the container
        // holds a MatchcenterFragment.
        val main = tap("https://example.org/match").single { it.component?.className == StartActivity::class.java.name }
        val start = startApp(main)
        idleUntil("match center") { start.supportFragmentManager.findFragmentById(R.id.fragment_container) is MatchcenterFragment }
    }
}
