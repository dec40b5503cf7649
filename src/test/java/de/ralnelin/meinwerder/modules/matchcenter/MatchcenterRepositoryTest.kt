package de.ralnelin.meinwerder.modules.matchcenter

import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.PropertyAccessor
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.datatype.threetenbp.ThreeTenModule
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import com.twitter.sdk.android.core.TwitterApiClient
import dagger.Lazy
import de.ralnelin.meinwerder.component.DatabaseModule
import de.ralnelin.meinwerder.di.PeriodicCaller
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi.GameState
import de.ralnelin.meinwerder.provider.StatusesRepository
import de.ralnelin.meinwerder.ui.matchcenter.MatchResultRelay
import de.ralnelin.meinwerder.ui.matchcenter.items.StorytileItemMapper
import de.ralnelin.meinwerder.ui.matchcenter.items.TickerItems
import de.ralnelin.meinwerder.ui.matchcenter.lineup.LineUpSaveModule
import de.weserkurier.meinwerder.R
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class MatchcenterRepositoryTest {

    private val server = StubServer.start(0)

    /** The app's JSON setup (NetworkModule.createObjectMapper). */
    private val mapper = ObjectMapper().apply {
        registerKotlinModule()
        registerModule(ThreeTenModule())
        setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
        setDateFormat(SimpleDateFormat("yyyy-MM-dd"))
        configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    }
    private val module = DatabaseModule()
    private val database = module.provideDatabase(RuntimeEnvironment.getApplication(), Lazy { mapper })
    private val store = MatchCenterRepository(module.provideLineUpDao(database), module.provideMatchResultDao(database))
    private val relay = MatchResultRelay()

    private fun <T> api(path: String, type: Class<T>): Lazy<T> = Lazy {
        Retrofit.Builder().baseUrl(server.baseUrl() + path).callFactory(OkHttpClient())
                .addConverterFactory(JacksonConverterFactory.create(mapper))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build().create(type)
    }

    /** The repository as the component joins it; Storytile sits on the match center's Retrofit there too. */
    private val repository = MatchcenterRepository(StatusesRepository(TwitterApiClient(server.baseUrl() + "/twitter/")),
            api(StubServer.API, MatchcenterApi::class.java), api("/coverit/remote/2/", CoveritLiveTickerApi::class.java),
            relay, api(StubServer.API, StorytileApi::class.java), PeriodicCaller(), store)

    @After
    fun tearDown() {
        database.close()
        server.stop()
    }

    @Test
    fun pollsTheMatchStoresAndPublishesItAndAReturnToPreResetsTheLineUp() {
        val lineUp = repository.loadLineUp().blockingGet().apiData
        repository.saveData(LineUpSaveModule.FormationsAndPlayersModel(lineUp, mapOf(0 to lineUp.players[0]), 0)).blockingGet()

        val polled = repository.refreshMatchResult(1).take(1).blockingFirst()
        assertEquals(GameState.PRE, polled.game_state)
        assertEquals(polled, relay.results.blockingFirst())
        assertEquals(listOf(GameState.PRE, "SV Werder Bremen", "Borussia Dortmund"),
                store.getMatchResult()!!.let { listOf(it.state, it.team1Name, it.team2Name) })
        assertNotNull("PRE after PRE keeps the line-up", store.getLineUp())

        store.saveMatchResult(polled.copy(game_state = GameState.POST))
        repository.refreshMatchResult(1).take(1).blockingFirst()
        assertNull(store.getLineUp())
        assertEquals(GameState.PRE, store.getMatchResult()!!.state)
    }

    @Test
    fun savesTheLineUpAndReadsItBack() {
        val first = repository.loadLineUp().blockingGet()
        assertEquals(listOf("4-4-2", "4-3-3"), first.apiData.formations.map { it.id })
        assertEquals(11, first.apiData.formations[1].positions.size)
        assertNull(first.dbData)

        val players = first.apiData.players
        val picked = mapOf(0 to players[0], 9 to players[5], 10 to players.last())
        repository.saveData(LineUpSaveModule.FormationsAndPlayersModel(first.apiData, picked, 1)).blockingGet()

        val stored = repository.loadLineUp().blockingGet().dbData!!
        assertEquals(1, stored.formationIndex)
        assertEquals(picked, stored.dataContent!!.lineUpUserData)
    }

    @Test
    fun storytileEventsMapToItemTypesWithTheirTweets() {
        repository.refreshMatchResult(1).take(1).blockingFirst()
        val ticker = repository.loadStorytileEvents().blockingFirst()
        val items = StorytileItemMapper.buildItems(ticker.storytileTickerResponse.items, ticker.tweets, RuntimeEnvironment.getApplication())

        assertEquals(StorytileItemMapper.HeaderItem, items.first())
        assertEquals(StorytileItemMapper.FooterItem, items.last())
        // the draft red card is left out by the published filter
        assertEquals(listOf(null, R.drawable.icons_8_soccer_ball, R.drawable.icon_yellow_card, R.drawable.icons_8_player_change_copy, null),
                items.filterIsInstance<StorytileItemMapper.Item>().map { it.iconRes })
        assertEquals("M. Krüger - P. Seidel", items.filterIsInstance<StorytileItemMapper.Item>()[3].headline.toString())
        assertEquals("9003", (items[4] as StorytileItemMapper.TweetItem).tweet!!.idStr)
    }

    @Test
    fun coveritEventsOfTheLiveTickerMapToItemsWithTheirTweets() {
        val ticker = repository.loadLiveTickerEvents().blockingFirst()
        val items = TickerItems.build(ticker.coveritLiveTickerData!!.data.event_items, ticker.tweets)

        assertEquals(listOf(TickerItems.EventItem::class, TickerItems.ImageItem::class, TickerItems.TweetItem::class,
                TickerItems.EventItem::class, TickerItems.SocialItem::class), items.map { it::class })
        assertEquals(TickerItems.EventItem("Halbzeit, es steht 1:0.", "45", "2", true), items[3])
        assertEquals("9001", (items[2] as TickerItems.TweetItem).tweet.idStr)
    }
}
