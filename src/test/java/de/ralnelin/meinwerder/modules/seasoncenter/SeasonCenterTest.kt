package de.ralnelin.meinwerder.modules.seasoncenter

import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.PropertyAccessor
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.datatype.threetenbp.ThreeTenModule
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import dagger.Lazy
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi.GameState
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi.Qualification
import de.ralnelin.meinwerder.modules.seasoncenter.SeasonApi.League
import de.ralnelin.meinwerder.modules.seasoncenter.SeasonApi.MatchDay
import de.ralnelin.meinwerder.ui.common.gamestate.ScoreItemMapper
import de.ralnelin.meinwerder.ui.seasoncenter.SeasonItems
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class SeasonCenterTest {

    private val server = StubServer.start(0)

    /** The season center as the component joins it, on a Retrofit built as NetworkModule.provideSeasonRetrofit builds it. */
    private val seasonCenter = SeasonCenter(Lazy {
        val mapper = ObjectMapper().apply {
            registerKotlinModule()
            registerModule(ThreeTenModule())
            setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            setDateFormat(SimpleDateFormat("yyyy-MM-dd"))
            configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        }
        Retrofit.Builder().baseUrl(server.baseUrl() + StubServer.API).callFactory(OkHttpClient())
                .addConverterFactory(JacksonConverterFactory.create(mapper))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build().create(SeasonApi::class.java)
    })

    private val bundesliga = League("bundesliga", "Bundesliga")

    @After
    fun stopServer() = server.stop()

    @Test
    fun thePlanReadsTheCurrentMatchDayPerLeagueAndItsMatchesAndASelectedDayReloadsIt() {
        val current = seasonCenter.getCurrentMatchDays().blockingGet()
        assertEquals(mapOf(bundesliga to MatchDay(15, "15. Spieltag"), League("dfb-pokal", "DFB-Pokal") to MatchDay(2, "2. Runde")), current)

        val schedule = seasonCenter.getMatchSchedule(bundesliga.leagueId, current.getValue(bundesliga)).blockingGet()
        val items = SeasonItems.buildItems(schedule, current.keys.toList(), bundesliga)
        assertEquals(listOf(true, false), (items[0] as SeasonItems.LeagueSelect).leagues.map { it.isSelected })
        assertEquals("Bundesliga 15. Spieltag", (items[1] as SeasonItems.MatchDay).title)
        assertEquals(ScoreItemMapper.DateHeader("19.12.2026"), items[2])
        assertEquals(listOf("15:30", "15:30", null), items.filterIsInstance<ScoreItemMapper.Item>().map { it.matchStartTime })

        // a match day chosen in the dialog replaces the league's current one
        val selected = seasonCenter.getMatchSchedule(bundesliga.leagueId, MatchDay(14, "14. Spieltag")).blockingGet()
        assertEquals(listOf(GameState.POST), selected.dates.flatMap { d -> d.matches.map { it.game_state } }.distinct())
        assertEquals(listOf("0" to "3", "4" to "0", "2" to "2"), selected.dates.flatMap { it.matches }
                .map { ScoreItemMapper.fromScheduleDetails(it) }.map { it.team1Score to it.team2Score })
    }

    @Test
    fun theTableAndTheStatsAreReadPerLeague() {
        val current = seasonCenter.getLeaderBoard(null).blockingGet()
        assertEquals(15, current.matchday.id)
        assertEquals(listOf("Werder" to 6, "Freiburg" to 4, "Bayern" to 3, "Dortmund" to 2, "HSV" to 1, "Wolfsburg" to 0),
                current.table.map { it.short_name to it.points })
        assertEquals(listOf(Qualification.CHAMPIONS_LEAGUE, Qualification.CHAMPIONS_LEAGUE, Qualification.EUROPA_CUP_QUALIFYING,
                Qualification.NONE, Qualification.RELEGATION, Qualification.DESCENT), current.table.map { it.qualification })

        val earlier = seasonCenter.getLeaderBoard(MatchDay(13, "13. Spieltag")).blockingGet()
        assertEquals(listOf("Freiburg", "Werder"), earlier.table.take(2).map { it.short_name })

        val stats = seasonCenter.getSeasonStats().blockingGet().stats
        assertEquals(listOf("Bundesliga", "DFB-Pokal"), stats.map { it.league.name })
        assertEquals(listOf(listOf(2, 5, 1, 1), listOf(2, 2, 1, 1)),
                stats.map { listOf(it.games_played, it.goals, it.goals_conceded, it.clean_sheets) })
    }
}
