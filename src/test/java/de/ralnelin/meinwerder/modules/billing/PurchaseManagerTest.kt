/*
 * Tests the PurchaseManager from an AccountGraph, driven through Robolectric's billing client and
 * a real Activity. BillingClient.setTestPurchase decides whether a purchase flow yields a
 * purchase, and @After clears it, so a purchase set by one test does not carry into the next. The
 * billing results are delivered on the main looper, so every Single is read through await(), which
 * keeps idling that looper.
 */
package de.ralnelin.meinwerder.modules.billing

import android.app.Activity
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import de.ralnelin.meinwerder.modules.auth.AccountGraph
import io.reactivex.Single
import io.reactivex.observers.TestObserver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class PurchaseManagerTest {

    private val server = StubServer.start(0)
    private val billing = AccountGraph(server).purchaseManager
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun stop() {
        BillingClient.setTestPurchase(null)
        server.stop()
    }

    /** Runs the main looper (the billing client's thread) until the result arrives. */
    private fun <T> Single<T>.await(): TestObserver<T> {
        // Polls until a value or error arrives or ten seconds pass. Each round runs the tasks
        // queued on the main looper, then sleeps 5 ms to let background threads progress. When the
        // deadline passes, the observer is returned empty, and the callers' single() assertions
        // then fail.
        val observer = test()
        val end = System.currentTimeMillis() + 10_000
        while (observer.valueCount() + observer.errorCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return observer
    }

    /** What PaywallVm.purchase runs. */
    private fun purchase() = billing.launchPurchaseFlow(activity, "mw_premium_monthly").firstOrError().await()

    @Test
    fun unpaidThePaywallPurchaseEndsUnpaid() {
        // With no test purchase set, the flow fails with a BillingException whose responseCode is
        // 1.
        assertEquals(1, (purchase().errors().single() as BillingException).responseCode)
        // A failed flow registers nothing, so the registered products come back as one empty list.
        assertTrue(billing.getRegisteredProducts().await().values().single().isEmpty())
    }

    @Test
    fun aPurchaseSetByTheTestIsRegisteredAndThePremiumHeaderCarriesTheNewToken() {
        // The token from before the purchase is kept, so the premium token can later be shown to
        // be a new one.
        val before = billing.fetchSessionToken().blockingFirst()
        // The purchase's productId matches the product the flow launches, and purchaseTime is the
        // current time.
        BillingClient.setTestPurchase(Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"mw_premium_monthly\"," +
                "\"purchaseTime\":${System.currentTimeMillis()},\"purchaseToken\":\"t1\"}", "signature"))

        val purchases = purchase().values().single()
        // registerPurchases reports success as a single true.
        assertTrue(billing.registerPurchases(purchases).await().values().single())

        val premium = billing.fetchSessionToken().blockingFirst()
        assertNotEquals(before.accessToken, premium.accessToken)
        // The new access token lists the purchased product under "subscriptions", and the
        // registered products then contain exactly that product.
        assertTrue(premium.getAccessTokenPayload().contains("\"subscriptions\":[\"mw_premium_monthly\"]"))
        assertEquals(listOf("mw_premium_monthly"), billing.getRegisteredProducts().await().values().single().map { it.id })
    }
}
