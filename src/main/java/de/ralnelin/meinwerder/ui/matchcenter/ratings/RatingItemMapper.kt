/*
 * Turns a PlayerRatingList into the flat item list the ratings presenter shows. The list starts
 * with a top separator, then one compact row per player, then a separator. After that each player
 * gets a graph row, with a position header before it whenever the role changes from the previous
 * player. The nested classes only hold display values, and formatNote turns every note into text.
 */
package de.ralnelin.meinwerder.ui.matchcenter.ratings

import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi
import de.weserkurier.meinwerder.R

object RatingItemMapper {

    data class Compact(
        val playerNumber: Int,
        val playerName: String,
        val note: String,
        val bgColorRes: Int,
        @DrawableRes val trendDrawableRes: Int?
    )

    data class Graph(
        val photoUrl: String?,
        val playerNumber: Int,
        val playerName: String,
        val currentMatchDay: Int,
        val rangeStart: Int,
        val rangeEnd: Int,
        val middleValue: String,
        val notes: List<Float>
    ) {
        /**
         * Computed once at construction. notes.last() throws on an empty list, so every graph
         * needs at least one note.
         */
        val lastNote = formatNote(notes.last())
    }

    object TopSeparatorItem

    object SeparatorItem

    data class PlayerPosition(@StringRes val titleRes: Int)

    /**
     * Rows alternate by index: index 0 is white, 1 is grey, 2 is white. A null performance gives a
     * null trend icon.
     */
    fun createCompactItem(i: Int, rating: MatchcenterApi.PlayerRating) = Compact(
        rating.number,
        rating.name,
        formatNote(rating.history.last()),
        if (i % 2 != 0) R.color.backgroundgrey else R.color.white,
        rating.performance?.let {
            when (it) {
                MatchcenterApi.PlayerRatingTrend.INCREASED -> R.drawable.ic_trend_up
                MatchcenterApi.PlayerRatingTrend.DECREASED -> R.drawable.ic_trend_down
                MatchcenterApi.PlayerRatingTrend.NONE -> R.drawable.ic_trend_unchanged
            }
        }
    )

    /**
     * The middle value uses float division. For example, min 1 and max 6 give 3.5, which prints as
     * "3.5". Only the last six history entries are kept.
     */
    fun createGraphItem(rating: MatchcenterApi.PlayerRating, matchday: Int, minValue: Int, maxValue: Int) = Graph(
        rating.img_url,
        rating.number,
        rating.name,
        matchday,
        minValue,
        maxValue,
        formatNote((maxValue + minValue) / 2f),
        rating.history.takeLast(6)
    )

    // Whole numbers are shown without decimals, missing notes as "-"
    fun formatNote(lastNote: Float?) = when (lastNote) {
        // Uses the default locale, so the decimal separator follows the device settings.
        null -> "-"
        else -> if (lastNote == lastNote.toInt().toFloat()) {
            String.format("%.0f", lastNote)
        } else {
            String.format("%.1f", lastNote)
        }
    }

    fun buildItems(apiRatings: MatchcenterApi.PlayerRatingList): MutableList<Any> {
        val items = mutableListOf<Any>()
        items.add(TopSeparatorItem)
        items.addAll(
            apiRatings.players.mapIndexed { i, rating ->
                createCompactItem(i, rating)
            }
        )
        items.add(SeparatorItem)
        // Holds the previous player's role. For roles A, A, B, A this adds headers before the
        // first A, before B and again before the last A.
        var lastPosition: TeamcenterApi.MemberRole? = null
        apiRatings.players.forEach { rating ->
            if (lastPosition != rating.role) {
                items.add(
                    PlayerPosition(
                        rating.role.titleRes
                    )
                )
                lastPosition = rating.role
            }
            items.add(
                createGraphItem(
                    rating,
                    apiRatings.matchday,
                    apiRatings.min_value,
                    apiRatings.max_value
                )
            )
        }
        return items
    }
}
