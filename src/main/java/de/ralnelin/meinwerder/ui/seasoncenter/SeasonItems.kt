/*
 * Turns a match-schedule response into the ordered list of rows for the season screen. The list
 * holds an optional league selector row, then a matchday header, then for each date a header row
 * followed by that date's match rows. It is typed as List<Any>, so whatever displays it must tell
 * rows apart by their class.
 */
package de.ralnelin.meinwerder.ui.seasoncenter

import de.ralnelin.meinwerder.modules.seasoncenter.SeasonApi
import de.ralnelin.meinwerder.ui.common.gamestate.ScoreItemMapper
import de.ralnelin.meinwerder.ui.DATE_FORMAT

class SeasonItems {

    data class LeagueSelect(val leagues: List<Item> ) {

        data class Item(
            val apiLeague: SeasonApi.League,
            private var selected: Boolean) {
            val leagueName
                get() = apiLeague.name
            val isSelected
                get() = selected
        }
    }

    data class MatchDay(
        private val apiMatchDay: SeasonApi.MatchDay,
        private val apiLeague: SeasonApi.League) {
        val league: SeasonApi.League
            get() = apiLeague
        val matchDay: SeasonApi.MatchDay
            get() = apiMatchDay
        /**
         * Joins the two names with one space, so league "A" and matchday "B" give "A B".
         */
        val title
            get() = apiLeague.name + " " + apiMatchDay.name
    }


    companion object SeasonItemMapper {

        fun buildItems(apiModel: SeasonApi.MatchScheduleResponse,
                       leagueList: List<SeasonApi.League>,
                       selectedLeague: SeasonApi.League
        ): List<Any> {
            val items = mutableListOf<Any>()
            // the league selector is only shown when there is more than one league to choose from
            if (leagueList.size > 1) {
                // The checked league is chosen by equality with selectedLeague: if selectedLeague
                // is not in leagueList, no item is checked.
                val ligen = leagueList.map { LeagueSelect.Item(it, it == selectedLeague) }
                items.add(LeagueSelect(ligen))
            }
            // The header uses the league from the response rather than selectedLeague, so it shows
            // whatever league the response reports.
            items.add(MatchDay(apiModel.matchday, apiModel.league))

            // Dates and matches keep the response's order, and a date with no matches still gets
            // its header row.
            apiModel.dates.forEach { date ->
                items.add(ScoreItemMapper.DateHeader(date.date.format(DATE_FORMAT)))
                date.matches.forEach { match ->
                    items.add(ScoreItemMapper.fromScheduleDetails(match))
                }
            }
            return items
        }
    }
}
