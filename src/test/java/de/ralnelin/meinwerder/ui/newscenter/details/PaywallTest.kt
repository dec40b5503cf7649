/*
 * Checks that a premium article, opened from the stream card headed Highline 1005, first meets the
 * paywall and loads after a purchase. The shadowed web view fetches nothing, so load fetches the
 * last loaded URL itself with OkHttp and the app's extra headers, and reports any status of 400 or
 * more to the app's web view client. The test expects 402 and a value in the fragment's paywall
 * relay. It then sets a test purchase, calls purchaseProduct on the mwApp bridge, waits for a
 * changed Premium-Auth header and expects 200. stop clears the purchase and the server after each
 * test.
 */
package de.ralnelin.meinwerder.ui.newscenter.details

import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.ui.startApp
import de.ralnelin.meinwerder.ui.stubServer
import de.ralnelin.meinwerder.ui.idleUntil
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A premium article opened from the news stream, behind the expiry check: the paywall, then a purchase. */
@RunWith(RobolectricTestRunner::class)
class PaywallTest {

    private val server = stubServer()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        // The test purchase is set on the BillingClient class, so clearing it keeps it out of
        // later tests.
        BillingClient.setTestPurchase(null)
        server.stop()
    }

    /**
     * The web view's part (shadowed here): it fetches the page the app loads, with the app's headers, and reports
     * an HTTP error status to the app's web view client.
     */
    private fun load(webView: WebView): Int {
        val url = shadowOf(webView).lastLoadedUrl
        // execute runs synchronously on the test thread, so the status is known before the next
        // line. The request carries the same extra headers the app passed to the web view,
        // Premium-Auth among them.
        val response = OkHttpClient().newCall(Request.Builder().url(url)
                .headers(Headers.of(shadowOf(webView).lastAdditionalHttpHeaders)).build()).execute()
        // Only error statuses are reported, so the 402 of the unpaid load reaches
        // onReceivedHttpError and the 200 after the purchase does not.
        if (response.code() >= 400) {
            // Describes a main-frame GET of the same URL with the same headers, so the client sees
            // that the page itself failed.
            val request = object : WebResourceRequest {
                override fun getUrl() = Uri.parse(url)
                override fun isForMainFrame() = true
                override fun isRedirect() = false
                override fun hasGesture() = false
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = shadowOf(webView).lastAdditionalHttpHeaders
            }
            // The error response carries the server's real status code and reason phrase, for
            // example 402, together with its body stream.
            shadowOf(webView).webViewClient.onReceivedHttpError(webView, request, WebResourceResponse("text/html", "utf-8",
                    response.code(), response.message(), emptyMap(), response.body()!!.byteStream()))
        }
        return response.code()
    }

    @Test
    fun unpaidThePremiumArticleShowsThePaywallAndAfterAPurchaseItLoads() {
        val list = startApp(server = server).findViewById<RecyclerView>(ViewIds.uiRecyclerView)
        idleUntil("the news stream") { (list.adapter?.itemCount ?: 0) > 0 }
        // the stream's cards laid out at full height
        list.measure(0, 0)
        list.layout(0, 0, 480, list.measuredHeight)
        val card = (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(ViewIds.uiNewsCardHeadline)?.text == "Highline 1005" }
        card.findViewById<View>(ViewIds.uiNewsCardContainer).performClick()
        // Takes the intent recorded by the card click. Each call to nextStartedActivity removes
        // one recorded intent.
        val intent = shadowOf(app).nextStartedActivity
        val host = Robolectric.buildActivity(NewsDetailsHostActivity::class.java, intent).setup().get()
        // The host may hold several detail fragments, so the one with news id 1005 is picked.
        val fragment = host.supportFragmentManager.fragments.filterIsInstance<NewsDetailsFragment>().single { it.argNewsId == "1005" }
        val webView = fragment.view!!.findViewById<WebView>(ViewIds.uiNewsDetailsWebview)
        // A non-null URL means the fragment has asked the web view to load its page, which load
        // then fetches.
        idleUntil("the article page") { shadowOf(webView).lastLoadedUrl != null }

        assertEquals(402, load(webView))
        assertTrue("the paywall path", fragment.trackPaywallRelay.hasValue())

        // Kept so that the wait below can tell when the app reloads with a different header value
        // after the purchase.
        val unpaid = shadowOf(webView).lastAdditionalHttpHeaders["Premium-Auth"]
        BillingClient.setTestPurchase(Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"mw_premium_monthly\"," +
                "\"purchaseTime\":${System.currentTimeMillis()},\"purchaseToken\":\"t1\"}", "signature"))
        // the paywall page's buy button calls the app's JavaScript bridge
        val bridge = shadowOf(webView).getJavascriptInterface("mwApp")
        // Calls, by reflection, the bridge method the page's script would call. The product id
        // matches the test purchase set above.
        bridge.javaClass.getMethod("purchaseProduct", String::class.java).apply { isAccessible = true }.invoke(bridge, "mw_premium_monthly")
        idleUntil("the article loaded again with a new token") { shadowOf(webView).lastAdditionalHttpHeaders["Premium-Auth"] != unpaid }
        assertEquals(200, load(webView))
    }
}
