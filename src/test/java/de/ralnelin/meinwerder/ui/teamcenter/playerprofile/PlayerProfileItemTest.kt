/*
 * Checks how PlayerProfileItem.fromResponse splits a team center profile into sections. It uses a
 * TeamcenterService built by service against a stub server started with port 0 for each test
 * instance. A player (id 110) yields photo, info, field stats, career, ratings, news and tweets in
 * that order, with the news loading and the tweets null. A coach (id 190) yields only photo, info
 * and news, with stats hidden and no shirt-number or height rows. items blocks on the first
 * profile emitted, so each test reads it synchronously.
 */
package de.ralnelin.meinwerder.ui.teamcenter.playerprofile

import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.PropertyAccessor
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.datatype.threetenbp.ThreeTenModule
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterService
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterServiceFactory
import de.ralnelin.meinwerder.ui.teamcenter.playerprofile.PlayerProfileItem.*
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import javax.inject.Provider
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import stubs.server.StubServer

/** The team center service on a Retrofit built as NetworkModule builds the main one, against the stubs server. */
fun service(server: StubServer): TeamcenterService {
    // Visibility ANY lets Jackson fill fields directly, and unknown JSON properties are skipped
    // instead of failing. Plain dates use the yyyy-MM-dd pattern, and the ThreeTen module handles
    // that library's date types.
    val mapper = ObjectMapper().apply {
        registerKotlinModule()
        registerModule(ThreeTenModule())
        setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
        setDateFormat(SimpleDateFormat("yyyy-MM-dd"))
        configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    }
    // The base URL is the server's address followed by the API path. Calls are subscribed on the
    // io scheduler, so blockingFirst in items waits for another thread.
    val retrofit = Retrofit.Builder().baseUrl(server.baseUrl() + StubServer.API).callFactory(OkHttpClient())
            .addConverterFactory(JacksonConverterFactory.create(mapper))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())).build()
    // The Provider creates the API interface from this Retrofit whenever the factory asks for one.
    return TeamcenterServiceFactory.newInstance(Provider { retrofit.create(TeamcenterApi::class.java) })
}

@RunWith(RobolectricTestRunner::class)
class PlayerProfileItemTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server, which stopServer
     * stops.
     */
    private val server = StubServer.start(0)
    private val ctx = RuntimeEnvironment.getApplication()

    @After
    fun stopServer() = server.stop()

    /**
     * blockingFirst returns the first value emitted and rethrows any error from the request.
     */
    private fun items(id: String) = PlayerProfileItem.fromResponse(ctx, service(server).loadPlayerProfile(id).blockingFirst())

    @Test
    fun aPlayersProfileBecomesItsSectionsInOrder() {
        val items = items("110")
        // Comparing the classes checks which sections appear and also their order.
        assertEquals(listOf(PhotoItem::class, InfoItem::class, FieldStatsItem::class, CareerItem::class, RatingsItem::class,
                NewsItem::class, TweetsItem::class), items.map { it::class })

        val photo = items[0] as PhotoItem
        assertFalse(photo.hideStats)
        val info = (items[1] as InfoItem).entries
        // The first info entry is the position, and its third value is null.
        assertEquals(Entry("Position", "Mittelfeld", null), info[0])
        assertEquals("10", info.first { it.topLabel == "Rückennummer" }.value)
        val stats = items[2] as FieldStatsItem
        assertEquals(listOf("Bundesliga"), stats.leagues.map { it.league.name })
        // The one league has 24 stat rows.
        assertEquals(24, stats.leagues[0].stats.size)
        val career = items[3] as CareerItem
        // clubs and national teams fill columns of the same height
        assertEquals(2 * career.rows, career.entries.size)
        assertEquals("Vereine", career.entries[0].topLabel)
        val ratings = items[4] as RatingsItem
        assertEquals("Spielerbewertung", ratings.title)
        // fromResponse leaves the news section loading and the tweets null. Only the tweet account
        // comes from the profile.
        assertTrue((items[5] as NewsItem).loading)
        assertNull((items[6] as TweetsItem).tweets)
        assertEquals("nfocke10", (items[6] as TweetsItem).account.screenName)
    }

    @Test
    fun aCoachHasNoStatsCareerOrPlayerRows() {
        val items = items("190")
        assertEquals(listOf(PhotoItem::class, InfoItem::class, NewsItem::class), items.map { it::class })
        // hideStats is set for the coach, the opposite of the player above.
        assertTrue((items[0] as PhotoItem).hideStats)
        val labels = (items[1] as InfoItem).entries.map { it.topLabel }
        // The player-only rows, shirt number and height, are absent from the coach's info.
        assertFalse(labels.contains("Rückennummer"))
        assertFalse(labels.contains("Größe"))
    }
}
