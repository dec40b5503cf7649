/*
 * Reads season data through SeasonCenter, on the Retrofit that NetworkModule builds, against the
 * StubServer's fixtures. It covers the current match day per league, a match-day schedule and its
 * mapping into SeasonItems and score items, the league table with qualification zones, and the
 * season stats. JUnit creates a new instance for each test, so each test starts its own server and
 * stops it afterwards.
 */
package de.ralnelin.meinwerder.modules.seasoncenter

import dagger.Lazy
import de.ralnelin.meinwerder.component.NetworkModule
import de.ralnelin.meinwerder.config.AppConfig
import de.ralnelin.meinwerder.config.SharedPreferencesConfig
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi.GameState
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi.Qualification
import de.ralnelin.meinwerder.modules.seasoncenter.SeasonApi.League
import de.ralnelin.meinwerder.modules.seasoncenter.SeasonApi.MatchDay
import de.ralnelin.meinwerder.ui.common.gamestate.ScoreItemMapper
import de.ralnelin.meinwerder.ui.seasoncenter.SeasonItems
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class SeasonCenterTest {

    private val server = StubServer.start(0)

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Kotlin runs initializers in declaration order, so this block runs after server and app exist
     * and before seasonCenter is built below.
     */
    init {
        SharedPreferencesConfig(app).baseApiUrl = server.baseUrl()
        AppConfig.init(app)
    }

    /** The season center as the component joins it, on NetworkModule's season Retrofit. */
    private val seasonCenter = NetworkModule().let { network ->
        SeasonCenter(Lazy { network.provideSeasonApi(network.provideSeasonRetrofit(Lazy { OkHttpClient() }, network.createObjectMapper())) })
    }

    /**
     * Used as a map key and as the selected league, so the tests rely on League's equality.
     */
    private val bundesliga = League("bundesliga", "Bundesliga")

    @After
    fun stopServer() = server.stop()

    @Test
    fun thePlanReadsTheCurrentMatchDayPerLeagueAndItsMatchesAndASelectedDayReloadsIt() {
        // The answer maps each League to its current MatchDay.
        val current = seasonCenter.getCurrentMatchDays().blockingGet()
        assertEquals(mapOf(bundesliga to MatchDay(15, "15. Spieltag"), League("dfb-pokal", "DFB-Pokal") to MatchDay(2, "2. Runde")), current)

        val schedule = seasonCenter.getMatchSchedule(bundesliga.leagueId, current.getValue(bundesliga)).blockingGet()
        // The items are built from the schedule, every league that has a current day, and the
        // selected league.
        val items = SeasonItems.buildItems(schedule, current.keys.toList(), bundesliga)
        // The first item is the league selector, with the Bundesliga selected and the cup not.
        assertEquals(listOf(true, false), (items[0] as SeasonItems.LeagueSelect).leagues.map { it.isSelected })
        assertEquals("Bundesliga 15. Spieltag", (items[1] as SeasonItems.MatchDay).title)
        assertEquals(ScoreItemMapper.DateHeader("19.12.2026"), items[2])
        // In this fixture the third match has no start time.
        assertEquals(listOf("15:30", "15:30", null), items.filterIsInstance<ScoreItemMapper.Item>().map { it.matchStartTime })

        // a match day chosen in the dialog replaces the league's current one
        val selected = seasonCenter.getMatchSchedule(bundesliga.leagueId, MatchDay(14, "14. Spieltag")).blockingGet()
        // Every match on match day 14 is in state POST.
        assertEquals(listOf(GameState.POST), selected.dates.flatMap { d -> d.matches.map { it.game_state } }.distinct())
        // fromScheduleDetails gives the scores as strings, paired here as team 1 against team 2.
        assertEquals(listOf("0" to "3", "4" to "0", "2" to "2"), selected.dates.flatMap { it.matches }
                .map { ScoreItemMapper.fromScheduleDetails(it) }.map { it.team1Score to it.team2Score })
    }

    @Test
    fun theTableAndTheStatsAreReadPerLeague() {
        // A null match day asks for the current table, which reports match day 15.
        val current = seasonCenter.getLeaderBoard(null).blockingGet()
        assertEquals(15, current.matchday.id)
        assertEquals(listOf("Werder" to 6, "Freiburg" to 4, "Bayern" to 3, "Dortmund" to 2, "HSV" to 1, "Wolfsburg" to 0),
                current.table.map { it.short_name to it.points })
        // Qualification is read per table row, top to bottom.
        assertEquals(listOf(Qualification.CHAMPIONS_LEAGUE, Qualification.CHAMPIONS_LEAGUE, Qualification.EUROPA_CUP_QUALIFYING,
                Qualification.NONE, Qualification.RELEGATION, Qualification.DESCENT), current.table.map { it.qualification })

        val earlier = seasonCenter.getLeaderBoard(MatchDay(13, "13. Spieltag")).blockingGet()
        // An earlier match day returns its own table, with a different leader.
        assertEquals(listOf("Freiburg", "Werder"), earlier.table.take(2).map { it.short_name })

        val stats = seasonCenter.getSeasonStats().blockingGet().stats
        assertEquals(listOf("Bundesliga", "DFB-Pokal"), stats.map { it.league.name })
        // The values per league are games played, goals, goals conceded and clean sheets.
        assertEquals(listOf(listOf(2, 5, 1, 1), listOf(2, 2, 1, 1)),
                stats.map { listOf(it.games_played, it.goals, it.goals_conceded, it.clean_sheets) })
    }
}
