/*
 * Turns two API match models, a live matchcenter Pitch and a season-schedule entry, into the flat
 * Item that MatchScoreHolder renders. Both mappers derive the live and completed flags, the start
 * time and the scores from the same game state, in the same way. They differ in two points.
 * fromScheduleDetails hides the time when start_time_tbc is set, and it always uses grey team
 * text, while fromPitch switches the team text color on POST. DateHeader is the separate row model
 * that SeasonPlanDateHeaderHolder binds.
 */
package de.ralnelin.meinwerder.ui.common.gamestate

import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi.GameState
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi.Pitch
import de.ralnelin.meinwerder.modules.seasoncenter.SeasonApi.ScheduleMatchDetails
import de.weserkurier.meinwerder.R

import org.threeten.bp.format.DateTimeFormatter

object ScoreItemMapper {

    /**
     * "HH" is 24-hour, so a 20:30 kickoff gives "20:30", not "08:30".
     */
    private val timeFormatter = DateTimeFormatter.ofPattern("HH:mm")


    data class Item(
        val isMatchCompleted: Boolean,
        val isMatchLive: Boolean,
        val matchStartTime: String?,
        val isHomeTeam: Boolean,
        val team1Name: String,
        val team1Img: String,
        val team1Score: String,
        val team2Name: String,
        val team2Img: String,
        val team2Score: String,
        val teamTextColorRes: Int,
        val resultColorRes: Int
    )

    data class DateHeader(
        val text: String
    )

    fun fromPitch(apiModel: Pitch): Item = with(apiModel) {
        val isComplete  = game_state == GameState.POST
        val isLive      = game_state == GameState.LIVE
        // The when has no else branch, so it must list every GameState value; adding a new value
        // stops this line from compiling until it is handled.
        val startTime   = when (game_state) {
            GameState.PRE -> start_time.format(timeFormatter)
            GameState.LIVE -> null
            GameState.POST -> null
        }

        // Compares against a fixed team id literal; the result only picks the row background in
        // the holder.
        val isHomeTeam  = listOf(team1.id, team2.id).contains("oa-171")

        val team1Name   = team1.short_name
        val team1Img    = team1.img
        // Before kickoff the score shows "--". Once the match has started, a null score shows as
        // "0", so a LIVE match with no score yet reads "0 : 0".
        val team1Score  = when (game_state) {
            GameState.PRE -> "--"
            else -> (team1.score ?: 0).toString()
        }
        val team2Name   = team2.short_name
        val team2Img    = team2.img
        val team2Score  = when (apiModel.game_state) {
            GameState.PRE -> "--"
            else -> (team2.score ?: 0).toString()
        }

        // Only finished matches switch to the completed color; PRE and LIVE both stay emerald.
        val teamTextColorRes = when (game_state) {
            GameState.POST -> R.color.matchcenter_scores_team_completed
            else -> R.color.emerald
        }
        val resultColorRes   = R.color.darkgrey

        Item(
            isMatchCompleted   = isComplete,
            isMatchLive        = isLive,
            matchStartTime     = startTime,
            isHomeTeam         = isHomeTeam,
            team1Name          = team1Name,
            team1Img           = team1Img,
            team1Score         = team1Score,
            team2Name          = team2Name,
            team2Img           = team2Img,
            team2Score         = team2Score,
            teamTextColorRes   = teamTextColorRes,
            resultColorRes     = resultColorRes
        )
    }

    fun fromScheduleDetails(apiModel: ScheduleMatchDetails): Item = with(apiModel) {
        val isComplete  = game_state == GameState.POST
        val isLive      = game_state == GameState.LIVE
        // A start time marked tbc gives null even before kickoff, so the time badge stays empty
        // until a start time is confirmed.
        val startTime   =
            if (game_state == GameState.PRE && start_time_tbc.not()) start_time.format(timeFormatter)
            else null

        val isHomeTeam  = listOf(team1.id, team2.id).contains("oa-171")

        val team1Name   = team1.short_name
        val team1Img    = team1.img
        val team1Score  = when (game_state) {
            GameState.PRE -> "--"
            else -> (team1.score ?: 0).toString()
        }
        val team2Name   = team2.short_name
        val team2Img    = team2.img
        val team2Score  = when (apiModel.game_state) {
            GameState.PRE -> "--"
            else -> (team2.score ?: 0).toString()
        }

        // The schedule view uses one team color for every game state, unlike fromPitch.
        val teamTextColorRes = R.color.warm_grey
        val resultColorRes   = R.color.darkgrey

        Item(
            isMatchCompleted   = isComplete,
            isMatchLive        = isLive,
            matchStartTime     = startTime,
            isHomeTeam         = isHomeTeam,
            team1Name          = team1Name,
            team1Img           = team1Img,
            team1Score         = team1Score,
            team2Name          = team2Name,
            team2Img           = team2Img,
            team2Score         = team2Score,
            teamTextColorRes   = teamTextColorRes,
            resultColorRes     = resultColorRes
        )
    }

}
