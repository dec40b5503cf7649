/*
 * Turns a match-days response into the flat row list for the match-day picker: one header row,
 * then one row per match day of the chosen league. Each row carries enabled, clickable and
 * highlighted flags, and its getters map those flags to colour resource ids for the view to bind.
 */
package de.ralnelin.meinwerder.ui.matchdayselect

import de.ralnelin.meinwerder.modules.seasoncenter.SeasonApi.League
import de.ralnelin.meinwerder.modules.seasoncenter.SeasonApi.MatchDay
import de.ralnelin.meinwerder.modules.seasoncenter.SeasonApi.MatchDaysResponse
import de.ralnelin.meinwerder.ui.matchdayselect.MatchDaySelectFragment.Source
import de.weserkurier.meinwerder.R

class MatchDaySelectModel {

    companion object MatchDayItemsBuilder {

        /**
         * Only the first league entry equal to league is used. If none matches, or its matchdays
         * is null, the result holds just the header. The header is always at index 0, followed by
         * the match days in response order.
         */
        fun buildItems(apiData: MatchDaysResponse, league: League, matchDay: MatchDay, argSource: Source): List<Any> =
            mutableListOf<Any>().apply {
                add(HeaderItem(argSource.headerRes))
                addAll(apiData
                    .leagues
                    .filter { it.league == league }
                    .firstOrNull()
                    ?.let { leagueMatchdays ->
                        leagueMatchdays.matchdays
                            ?.map { apiMatchDay ->

                                val enabled = apiMatchDay.id <= leagueMatchdays.currentMatchdayId
                                // A match day is enabled when its id is at most currentMatchdayId.
                                // With current 10, day 10 is enabled and day 12 is not. From TABLE
                                // only enabled days can be picked, while from SCHEDULE every day
                                // can, even a greyed one.
                                val clickable = when (argSource) {
                                    Source.TABLE -> enabled
                                    Source.SCHEDULE -> true
                                }

                                Item(
                                    apiLeague = league,
                                    apiMatchDay = apiMatchDay,
                                    enabled = enabled,
                                    clickable = clickable,
                                    highlighted = apiMatchDay.id == matchDay.id)
                            }
                    }
                    ?: listOf<Item>())
            }

    }

    /**
     * A row is highlighted when its id equals the passed match day's id. The colour getters return
     * resource ids, not resolved colours.
     */
    data class Item(val apiLeague: League,
                    val apiMatchDay: MatchDay,
                    val enabled: Boolean,
                    val clickable: Boolean,
                    val highlighted: Boolean) {

        val dayName: String
            get() = apiMatchDay.name

        val dayTextColor: Int
            get() = if(enabled) R.color.darkGray else R.color.lightgrey

        val backgroundColor: Int
            get() = if(highlighted) R.color.season_matchday_select_highlight else R.color.transparent

        val leagueName: String
            get() = apiLeague.name

        val leagueTextColor: Int
            get() = if (enabled) R.color.warm_grey else R.color.lightgrey
    }

    class HeaderItem(val titleRes: Int)

}
