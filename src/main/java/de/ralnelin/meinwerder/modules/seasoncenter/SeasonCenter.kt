/*
 * Wraps a lazily provided SeasonApi in RxJava Singles for match days, league tables, match
 * schedules and season stats. Each method obtains the api through single() and then flatMaps into
 * exactly one API call. getCurrentMatchDays also reduces the match-days response to one current
 * day per league.
 */
package de.ralnelin.meinwerder.modules.seasoncenter

import app.util.AppException
import de.ralnelin.meinwerder.modules.seasoncenter.SeasonApi.LeaderBoardResponse
import de.ralnelin.meinwerder.modules.seasoncenter.SeasonApi.League
import de.ralnelin.meinwerder.modules.seasoncenter.SeasonApi.MatchDay
import de.ralnelin.meinwerder.modules.seasoncenter.SeasonApi.MatchDaysResponse
import de.ralnelin.meinwerder.modules.seasoncenter.SeasonApi.MatchScheduleResponse
import de.ralnelin.meinwerder.modules.seasoncenter.SeasonApi.SeasonStatsResponse
import dagger.Lazy
import io.reactivex.Single
import app.common.util.single

class SeasonCenter(private val api: Lazy<SeasonApi>) {

    fun getCurrentMatchDays(): Single<Map<League, MatchDay>> {
        return api.single()
                .flatMap { it.getMatchDays() }
                .map { leagueDaysResponse ->
                    val map = linkedMapOf<League, MatchDay>()
                    // The linked map keeps leagues in response order, and a repeated league
                    // overwrites its earlier entry.
                    for (matchdays in leagueDaysResponse.leagues) {
                        // If no matchday's id equals currentMatchdayId, the whole Single fails
                        // with AppException, so one incomplete league fails every league.
                        val day = matchdays.matchdays.find { it.id == matchdays.currentMatchdayId }
                                ?: throw AppException("Current matchday of id ${matchdays.currentMatchdayId} for leagueId ${matchdays.league} not available!")
                        map[matchdays.league] = day
                    }
                    map
                }
    }

    fun getLeaderBoard(day: MatchDay?): Single<LeaderBoardResponse> {
        return api.single().flatMap {
            // without a match day the current table is requested
            val matchId = day?.id?.toString() ?: "current"
            it.getTable(matchId)
        }
    }

    fun getMatchSchedule(league: String, matchDay: MatchDay): Single<MatchScheduleResponse> {
        // The API takes the match day id as a string first and the league second.
        return api.single().flatMap { it.getMatchSchedule(matchDay.id.toString(), league) }
    }

    fun getMatchDays(): Single<MatchDaysResponse> {
        return api.single().flatMap { it.getMatchDays() }
    }

    fun getSeasonStats(): Single<SeasonStatsResponse> {
        return api.single().flatMap { it.getSeasonStats() }
    }
}
