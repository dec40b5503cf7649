/*
 * Declares Retrofit GET endpoints for the current season's match days, league table, match
 * schedule and statistics, each returning an RxJava Single, with the Jackson-mapped data classes
 * they produce. Match day ids and league ids from getMatchDays are what getTable and
 * getMatchSchedule expect as path values. MatchDay.id is an Int, so callers must turn it into a
 * String first. The schedule and table responses reuse team, state and table types from
 * MatchcenterApi.
 */
package de.ralnelin.meinwerder.modules.seasoncenter

import android.os.Parcelable
import android.support.annotation.Keep

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi

import io.reactivex.Single

import kotlinx.android.parcel.Parcelize

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

import retrofit2.http.GET
import retrofit2.http.Path

interface SeasonApi {

    /**
     * The named companion declares no members, but it gives extension functions a
     * SeasonApi.SingletonHolder receiver to attach to.
     */
    companion object SingletonHolder

    @Keep
    data class MatchDaysResponse(val leagues: List<LeagueMatchdays>)

    @Keep
    data class LeagueMatchdays(
            @JsonProperty("id") val leagueId: String,
            @JsonProperty("name") val leagueName: String,
            val currentMatchdayId: Int,
            val matchdays: List<MatchDay>) {
        @JsonIgnore
        val league = League(leagueId, leagueName)
    }

    @Keep
    @Parcelize
    data class MatchDay(val id: Int, val name: String) : Parcelable

    @Keep
    @Parcelize
    data class League(@JsonProperty("id") val leagueId: String, val name: String) : Parcelable

    @Keep
    data class MatchScheduleResponse(val league: League, val matchday: MatchDay, val dates: List<LeagueDate>)

    @Keep
    data class LeagueDate(val date: LocalDate, val matches: List<ScheduleMatchDetails>)

    @Keep
    data class ScheduleMatchDetails(
            val game_state: MatchcenterApi.GameState,
            val start_time: LocalDateTime,
            val start_time_tbc: Boolean,
            val team1: MatchcenterApi.TeamScore,
            val team2: MatchcenterApi.TeamScore)

    @Keep
    data class LeaderBoardResponse(
            val league: League,
            val matchday: MatchDay,
            val table: List<MatchcenterApi.LiveTableEntry>
    )

    @Keep
    data class SeasonStatsResponse(val stats: List<SeasonStats>)

    /**
     * Property names are snake_case so they match the JSON keys without annotations.
     * duels_won_percent is a Float while the other rates are Ints, and only the last two fields
     * may be null.
     */
    @Keep
    data class SeasonStats(
            val league: League,
            val season: SeasonData,
            val games_played: Int,
            val goals: Int,
            val goals_conceded: Int,
            val clean_sheets: Int,
            val total_shots: Int,
            val shooting_accuracy: Int,
            val goal_conversion: Int,
            val total_passes: Int,
            val passing_accuracy: Int,
            val goals_conceded_inside_box: Int,
            val goals_conceded_outside_box: Int,
            val yellow_red_cards: Int,
            val yellow_cards: Int,
            val straight_red_cards: Int,
            val total_fouls_won: Int,
            val total_fouls_conceded: Int,
            val offsides: Int,
            val duels_won: Int,
            val duels_lost: Int,
            val duels_won_percent: Float,
            val hit_woodwork: Int,
            val penalty_goals: Int,
            val penalties_conceded: Int,
            val own_goals_conceded: Int,
            val own_goals_won: Int,
            val points_dropped_from_winning_positions: Int?,
            val points_gained_from_loosing_positions: Int?
    )

    @Keep
    data class SeasonData(val name: String)

    @GET("/soccer/v1/team/oa-171/season/current/league")
    fun getMatchDays(): Single<MatchDaysResponse>

    /**
     * Gets the leader board.
     *
     * @param matchDayId the last match day id for the leader board to be returned for.
     * @return an [x] emitting the [LeaderBoardResponse]
     */
    @GET("/soccer/v1/team/oa-171/season/current/league/default/matchday/{matchDayId}/table")
    fun getTable(@Path("matchDayId") matchDayId: String): Single<LeaderBoardResponse>

    /**
     * Gets the matches of a match day.
     *
     * @param matchDayId the match day whose matches are returned.
     * @param leagueId the league the match day belongs to.
     * @return an [x] emitting the [MatchScheduleResponse]
     */
    @GET("/soccer/v1/team/oa-171/season/current/league/{leagueId}/matchday/{matchDayId}/matches")
    fun getMatchSchedule(@Path("matchDayId") matchDayId: String, @Path("leagueId") leagueId: String): Single<MatchScheduleResponse>

    /**
     * Unlike the other paths, this one has no leading slash, so Retrofit resolves it relative to
     * the base URL's path instead of the host root.
     */
    @GET("season/current/stats")
    fun getSeasonStats(): Single<SeasonStatsResponse>

}
