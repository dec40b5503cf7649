/*
 * Turns a profile response into list rows. PlayerProfileSections.buildSections splits the response
 * into sections, and fromResponse maps each section type to one item, copying its values and
 * resolving string resources through the context. Info, stats and career lines all become Entry
 * cells through a single helper. Every item is a data class except NewsItem and TweetsItem, whose
 * news, loading flag and tweets are var so those rows can change after the list has been built.
 */
package de.ralnelin.meinwerder.ui.teamcenter.playerprofile

import android.content.Context
import com.twitter.sdk.android.core.models.Tweet
import de.ralnelin.meinwerder.modules.seasoncenter.SeasonApi
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi
import de.ralnelin.meinwerder.provider.TwitterAccountModel
import de.ralnelin.meinwerder.ui.common.news.NewsItems
import de.ralnelin.meinwerder.ui.teamcenter.playerprofile.PlayerProfileSections.*

/**
 * The rows of the player profile list, one per section of PlayerProfileSections.buildSections and in its order.
 */
sealed class PlayerProfileItem {

    /** One cell of a grid page: an optional label above, the value, an optional label below. */
    data class Entry(val topLabel: String?, val value: String?, val bottomLabel: String? = null)

    // The counts feed the stats on the photo. statusClickable is true when the status section
    // carries a news doc id.
    data class PhotoItem(
            val imageUrl: String,
            val hideStats: Boolean,
            val gamesPlayed: Int,
            val goals: Int,
            val yellowCards: Int,
            val redCards: Int,
            val status: TeamcenterApi.MemberStatus?,
            val statusClickable: Boolean,
            val profile: TeamcenterApi.ProfileResponse) : PlayerProfileItem()

    data class InfoItem(val entries: List<Entry>) : PlayerProfileItem()

    // Not a row itself: it holds one league's stat cells inside FieldStatsItem.
    data class League(val league: SeasonApi.League, val stats: List<Entry>)

    data class FieldStatsItem(val backgroundUrl: String, val leagues: List<League>) : PlayerProfileItem()

    // rows is the section's row count, passed separately from the entries.
    data class CareerItem(val rows: Int, val entries: List<Entry>) : PlayerProfileItem()

    // The ratings list may contain null entries. minRating and maxRating are copied from the
    // section's min_value and max_value.
    data class RatingsItem(
            val title: String,
            val averageLabel: String,
            val averageValue: String,
            val note: String,
            val ratings: List<Float?>,
            val minRating: Float,
            val maxRating: Float) : PlayerProfileItem()

    // A plain class, so equality is by identity and the news and loading fields can be updated in
    // place.
    class NewsItem(
            val title: String,
            val profile: TeamcenterApi.ProfileResponse,
            var news: NewsItems.Latest,
            var loading: Boolean) : PlayerProfileItem()

    class TweetsItem(val account: TwitterAccountModel, var tweets: List<Tweet>?) : PlayerProfileItem()

    companion object {

        /**
         * Returns a MutableList<Any> in buildSections' order, so rows can be replaced later. A
         * section type not listed here throws IllegalArgumentException.
         */
        fun fromResponse(ctx: Context, response: TeamcenterApi.ProfileResponse): MutableList<Any> =
                PlayerProfileSections.buildSections(ctx, response).map { section ->
                    when (section) {
                        is PhotoSection -> PhotoItem(section.photoUrl, section.hidePhotoStats, section.gamesPlayed,
                                section.goalsScored, section.yellowCards, section.redCards, section.status,
                                section.hasStatusNewsDocId(), section.apiData)
                        is InfoSection -> InfoItem(section.infoItems.map(::entry))
                        is StatsSection -> FieldStatsItem(section.playerImageUrl,
                                section.leagueStatList.map { League(it.league, it.statList.map(::entry)) })
                        is CareerSection -> CareerItem(section.rowCount, section.careerItems.map(::entry))
                        is PlayerRatingsSection -> RatingsItem(ctx.getString(section.stickyTitle), section.season,
                                section.average, section.currentRating, section.history, section.min_value, section.max_value)
                        is NewsSection -> NewsItem(ctx.getString(section.stickyTitle), section.playerProfile,
                                section.news, section.isLoading)
                        is TwitterSection -> TweetsItem(section.account, section.tweets)
                        else -> throw IllegalArgumentException("unknown section $section")
                    }
                }.toMutableList()

        /**
         * Copies the top label, text and bottom label as they come; Entry allows null for each of
         * them.
         */
        private fun entry(item: PlayerProfileSections.InfoItem) = Entry(item.getTopLabel(), item.getText(), item.getBottomLabel())
    }
}
