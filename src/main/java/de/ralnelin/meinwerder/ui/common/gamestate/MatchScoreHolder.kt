/*
 * Binds one match-score row. It takes a ScoreItemMapper.Item, which already holds its texts, image
 * URLs and color resource ids, and pushes it into the header badges, the team names, the result,
 * the logos and the text colors. The row keeps no state of its own, so every bind overwrites every
 * view it touches.
 */
package de.ralnelin.meinwerder.ui.common.gamestate

import android.support.v4.content.ContextCompat
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import de.weserkurier.meinwerder.R

import app.common.adapter.ViewHolder
import kotlinx.android.synthetic.main.li_matchcenter_scores.view.*
import app.common.util.setGoneOrVisible

class MatchScoreHolder(parent: ViewGroup) : ViewHolder<ScoreItemMapper.Item>(R.layout.li_matchcenter_scores, parent) {
    override fun bind(dataItem: ScoreItemMapper.Item) = with(itemView) {
        // Header
        uiScoreLiveBadge.setGoneOrVisible(!dataItem.isMatchLive)
        // Badge and badge text get the same condition, so the badge never shows without its text
        // or the text without its badge.
        uiScoreTimeBadge.setGoneOrVisible(dataItem.matchStartTime == null)
        uiScoreTimeBadgeText.setGoneOrVisible(dataItem.matchStartTime == null)
        // Null for live or finished matches; a TextView shows null text as empty.
        uiScoreTimeBadgeText.text = dataItem.matchStartTime

        // Score content
        uiScoreBackground.setBackgroundResource(when {
            // isHomeTeam is set by the mapper when either team's id matches its fixed id, not when
            // team1 is at home.
            dataItem.isHomeTeam -> R.color.matchcenter_hometeam_background
            else                -> R.color.white
        })
        uiScoreTeam1Name.text = dataItem.team1Name
        uiScoreTeam2Name.text = dataItem.team2Name
        // Gives "2 : 1" for a played match and "-- : --" before kickoff, since the mapper uses
        // "--" for PRE scores.
        uiScoreResult.text = dataItem.team1Score + " : " + dataItem.team2Score

        // Team logos
        Glide.with(context)
            .load(dataItem.team1Img)
            .apply(RequestOptions().error(R.drawable.ic_highlight_off_black_28dp).centerInside())
            .into(uiScoreTeam1Logo)
        // Each logo loads by URL on its own request; on load failure the error drawable is shown,
        // scaled with centerInside like a loaded logo.
        Glide.with(context)
            .load(dataItem.team2Img)
            .apply(RequestOptions().error(R.drawable.ic_highlight_off_black_28dp).centerInside())
            .into(uiScoreTeam2Logo)

        // Styling
        val teamTextColor = ContextCompat.getColor(context, dataItem.teamTextColorRes)
        // The item carries color resource ids, which must be resolved to ARGB ints before
        // setTextColor can use them.
        val resultColor   = ContextCompat.getColor(context, dataItem.resultColorRes)
        uiScoreTeam1Name.setTextColor(teamTextColor)
        uiScoreTeam2Name.setTextColor(teamTextColor)
        uiScoreResult   .setTextColor(resultColor)
    }
}
