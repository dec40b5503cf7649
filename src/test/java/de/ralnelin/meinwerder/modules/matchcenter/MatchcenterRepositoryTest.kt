/*
 * Tests the match center repository as the component wires it, on real NetworkModule Retrofits, a
 * real database and a MatchResultRelay, with every server URL pointed at the stub server. Polling
 * a match stores the result, publishes it on the relay and decides whether the saved line-up
 * survives. Further tests cover line-up save and load, the retry behavior of PeriodicCaller
 * polling, and the mapping of Storytile and Coverit ticker events into list items.
 */
package de.ralnelin.meinwerder.modules.matchcenter

import app.common.util.autoRetry
import dagger.Lazy
import de.ralnelin.meinwerder.component.DatabaseModule
import de.ralnelin.meinwerder.component.NetworkModule
import de.ralnelin.meinwerder.component.TwitterModule
import de.ralnelin.meinwerder.config.AppConfig
import de.ralnelin.meinwerder.config.SharedPreferencesConfig
import de.ralnelin.meinwerder.di.PeriodicCaller
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi.GameState
import de.ralnelin.meinwerder.provider.StatusesRepository
import de.ralnelin.meinwerder.ui.matchcenter.MatchResultRelay
import de.ralnelin.meinwerder.ui.matchcenter.items.StorytileItemMapper
import de.ralnelin.meinwerder.ui.matchcenter.items.TickerItems
import de.ralnelin.meinwerder.ui.matchcenter.lineup.LineUpSaveModule
import de.weserkurier.meinwerder.R
import io.reactivex.Single
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StubServer
import java.io.IOException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MatchcenterRepositoryTest {

    private val server = StubServer.start(0)
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Property initializers and init blocks run in textual order, so the base URL and AppConfig
     * are set before NetworkModule and its Retrofits are built below.
     */
    init {
        // the base URL setting points every server of the app at the stubs server
        SharedPreferencesConfig(app).baseApiUrl = server.baseUrl()
        AppConfig.init(app)
    }

    private val network = NetworkModule()
    private val mapper = network.createObjectMapper()
    /**
     * Each get() builds a new OkHttpClient, because the lambda does not cache one.
     */
    private val client = Lazy { OkHttpClient() }
    private val module = DatabaseModule()
    /**
     * The database is closed in tearDown before the server stops.
     */
    private val database = module.provideDatabase(app, Lazy { mapper })
    /**
     * The store is kept as a field so the tests can read and write stored results and line-ups
     * directly, beside the repository.
     */
    private val store = MatchCenterRepository(module.provideLineUpDao(database), module.provideMatchResultDao(database))
    /**
     * The relay is shared with the repository, so the test can observe what a poll publishes.
     */
    private val relay = MatchResultRelay()

    /** The repository as the component joins it; Storytile sits on the match center's Retrofit there too. */
    private val repository = MatchcenterRepository(
            StatusesRepository(TwitterModule().let { it.provideTwitterApiClient(it.provideTwitterCore(app)) }),
            Lazy { network.provideMatchcenterApi(network.provideMatchcenterRetrofit(client, mapper)) },
            Lazy { network.provideCoveritLiveTickerApi(network.provideCoveritRetrofit(client, mapper)) },
            relay, Lazy { network.provideStorytileApi(network.provideMatchcenterRetrofit(client, mapper)) }, PeriodicCaller(), store)

    @After
    fun tearDown() {
        database.close()
        server.stop()
    }

    @Test
    fun pollsTheMatchStoresAndPublishesItAndAReturnToPreResetsTheLineUp() {
        val lineUp = repository.loadLineUp().blockingGet().apiData
        // A line-up is saved first, so the test can check when a poll keeps it and when a poll
        // clears it.
        repository.saveData(LineUpSaveModule.FormationsAndPlayersModel(lineUp, mapOf(0 to lineUp.players[0]), 0)).blockingGet()

        // Polls match 1 and takes only the first result, which ends the subscription.
        val polled = repository.refreshMatchResult(1).take(1).blockingFirst()
        assertEquals(GameState.PRE, polled.game_state)
        assertEquals(polled, relay.results.blockingFirst())
        assertEquals(listOf(GameState.PRE, "SV Werder Bremen", "Borussia Dortmund"),
                store.getMatchResult()!!.let { listOf(it.state, it.team1Name, it.team2Name) })
        assertNotNull("PRE after PRE keeps the line-up", store.getLineUp())

        // The stored result is set to POST, so the next poll, which returns PRE again, is a change
        // from POST to PRE. That change clears the line-up.
        store.saveMatchResult(polled.copy(game_state = GameState.POST))
        repository.refreshMatchResult(1).take(1).blockingFirst()
        assertNull(store.getLineUp())
        // After the reset, the stored result is the freshly polled PRE result.
        assertEquals(GameState.PRE, store.getMatchResult()!!.state)
    }

    @Test
    fun aRetriedPollKeepsPollingAfterAFailedCall() {
        // calls lives outside the poll, so its count continues across the resubscription. Call 1
        // emits 1, call 2 fails and autoRetry(1) resubscribes, then calls 3 and 4 emit 3 and 4.
        // The expected list is therefore [1, 3, 4].
        var calls = 0
        val polled = PeriodicCaller().poll(1, TimeUnit.MILLISECONDS) {
            if (++calls == 2) Single.error(IOException("offline")) else Single.just(calls)
        }.autoRetry(1).take(3).toList().blockingGet()
        assertEquals(listOf(1, 3, 4), polled)
    }

    @Test
    fun savesTheLineUpAndReadsItBack() {
        val first = repository.loadLineUp().blockingGet()
        assertEquals(listOf("4-4-2", "4-3-3"), first.apiData.formations.map { it.id })
        assertEquals(11, first.apiData.formations[1].positions.size)
        // Nothing has been saved yet, so the line-up comes back with API data only and dbData
        // null.
        assertNull(first.dbData)

        val players = first.apiData.players
        // The picked players are keyed by position: 0, 9 and 10.
        val picked = mapOf(0 to players[0], 9 to players[5], 10 to players.last())
        repository.saveData(LineUpSaveModule.FormationsAndPlayersModel(first.apiData, picked, 1)).blockingGet()

        val stored = repository.loadLineUp().blockingGet().dbData!!
        assertEquals(1, stored.formationIndex)
        // Formation index 1 and the same position-to-player map come back from the database.
        assertEquals(picked, stored.dataContent!!.lineUpUserData)
    }

    @Test
    fun storytileEventsMapToItemTypesWithTheirTweets() {
        // One match poll runs before the Storytile events are loaded.
        repository.refreshMatchResult(1).take(1).blockingFirst()
        val ticker = repository.loadStorytileEvents().blockingFirst()
        val items = StorytileItemMapper.buildItems(ticker.storytileTickerResponse.items, ticker.tweets, app)

        // The mapper puts a header item first and a footer item last around the event items.
        assertEquals(StorytileItemMapper.HeaderItem, items.first())
        assertEquals(StorytileItemMapper.FooterItem, items.last())
        // the draft red card is left out by the published filter
        assertEquals(listOf(null, R.drawable.icons_8_soccer_ball, R.drawable.icon_yellow_card, R.drawable.icons_8_player_change_copy, null),
                items.filterIsInstance<StorytileItemMapper.Item>().map { it.iconRes })
        // The fourth event item, the player change, has both players' names in its headline.
        assertEquals("M. Krüger - P. Seidel", items.filterIsInstance<StorytileItemMapper.Item>()[3].headline.toString())
        // items[4] counts the header at index 0 and must be the tweet item for tweet 9003.
        assertEquals("9003", (items[4] as StorytileItemMapper.TweetItem).tweet!!.idStr)
    }

    @Test
    fun coveritEventsOfTheLiveTickerMapToItemsWithTheirTweets() {
        val ticker = repository.loadLiveTickerEvents().blockingFirst()
        val items = TickerItems.build(ticker.coveritLiveTickerData!!.data.event_items, ticker.tweets)

        // The classes must appear in exactly this order: event, image, tweet, event, social.
        assertEquals(listOf(TickerItems.EventItem::class, TickerItems.ImageItem::class, TickerItems.TweetItem::class,
                TickerItems.EventItem::class, TickerItems.SocialItem::class), items.map { it::class })
        // The second event item is compared whole: its text, the two strings "45" and "2", and the
        // flag true.
        assertEquals(TickerItems.EventItem("Halbzeit, es steht 1:0.", "45", "2", true), items[3])
        assertEquals("9001", (items[2] as TickerItems.TweetItem).tweet.idStr)
    }
}
