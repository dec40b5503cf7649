/*
 * Tests the ad module against a stub server: each test builds an AdsGraph on that server and reads
 * the ad provider and the screen trigger from it. The first test feeds screen events and the
 * onboarding flag into the trigger and watches the fullscreen-ad stream for the moment an
 * interstitial becomes due. The second test reads the banner and the interstitial directly and
 * then asks the stub server which impressions it recorded. The server is stopped after every test.
 */
package de.ralnelin.meinwerder.modules.ads

import de.ralnelin.meinwerder.analytics.AnalyticsTracker.Screen
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    /**
     * Every URL the tests compare is built from server.baseUrl(), so the assertions do not depend
     * on the port the server runs on.
     */
    private val server = StubServer.start(0)
    private val graph = AdsGraph(server)
    private val ads = graph.ads
    private val trigger = graph.trigger

    @After
    fun stopServer() = server.stop()

    @Test
    fun theInterstitialIsDueOnTheSecondDifferentScreenOnlyAfterOnboardingStepOne() {
        // The test subscribes before any screen is tracked, so no emission caused by the trigger
        // can be missed.
        val interstitials = ads.getFullscreenAd().test()
        trigger.trackScreen(Screen.NEWS_MYNEWS)
        trigger.trackScreen(Screen.TEAM_ROSTER)
        // The two screens tracked before this flag is set, and the repeated TEAM_ROSTER after it,
        // must not make an interstitial due, which the assertNoValues below checks.
        graph.onboarding.stepOneShown = true
        trigger.trackScreen(Screen.TEAM_ROSTER)
        trigger.trackScreen(Screen.TEAM_ROSTER)
        // Delivery is asynchronous, so without this pause assertNoValues could pass only because
        // an emission had not arrived yet.
        Thread.sleep(300)
        interstitials.assertNoValues()

        trigger.trackScreen(Screen.SEASON_STATS)
        trigger.trackScreen(Screen.NEWS_MYNEWS)
        interstitials.awaitCount(1)
        // awaitCount returns at the first value, and the extra pause gives a second emission time
        // to arrive, so the single-element list below also catches duplicates.
        Thread.sleep(300)
        // the interstitial zone's creative, once
        assertEquals(listOf(9101L), interstitials.values().map { it.creativeId })
    }

    @Test
    fun theBannerAndTheInterstitialComeFromTheirZonesAndImpressionsAreRecorded() {
        val banner = ads.getAdhesiveBanner().blockingFirst()
        assertEquals(9201L, banner.creativeId)
        // The banner's HTML must carry a click URL on the stub server for creative 9201, not a
        // fixed host.
        assertTrue(banner.isHtml && banner.html!!.contains(server.baseUrl() + "/bineos/click/9201"))

        // The interstitial is made available directly, without screen tracking, and the ten-second
        // timeout keeps a missing emission from blocking the test forever.
        ads.markInterstitialAvailable()
        val interstitial = ads.getFullscreenAd().timeout(10, TimeUnit.SECONDS).blockingFirst()
        assertEquals(server.baseUrl() + "/img/ads/interstitial.png", interstitial.imageUrl)
        assertTrue(interstitial.isImg)

        val uid = graph.sessionInfo.getSessionToken().blockingFirst()
        // The creative id plus ":pos" and the session token are sent, and both come back as
        // "creative" and "uid" in the recorded impression.
        graph.bineos.requestBanner(banner.creativeId.toString() + ":pos", uuid = uid).blockingGet()
        val recorded = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/bineos/impressions").build())
                .execute().body()!!.string()
        // The whole response is compared as a string, so exactly one recorded impression with
        // these keys in this order is expected.
        assertEquals("[{\"zone\":\"placeholder-zone-recall-2-trackcr\",\"creative\":\"9201:pos\",\"uid\":\"$uid\"}]", recorded)
    }
}
