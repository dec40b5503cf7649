/*
 * Turns a list of live-table API entries into the flat, ordered row models a table list shows: one
 * header, one Item per entry, then one legend footer. buildItems is the only entry point, and each
 * view holder in this package renders one of the three model kinds. TablePosition tells a row
 * whether it opens, closes or sits inside the table. QualificationStatus pairs each qualification
 * with its legend text and color.
 */
package de.ralnelin.meinwerder.ui.common.livetable

import android.support.annotation.ColorRes

import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi.LiveTableEntry
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi.Qualification
import de.ralnelin.meinwerder.ui.common.livetable.LiveTableItems.QualificationStatus.*
import de.ralnelin.meinwerder.ui.common.livetable.LiveTableItems.TablePosition.*
import de.weserkurier.meinwerder.R

class LiveTableItems {
    companion object {
        /**
         * Returns List<Any> so the three model types can share one list. An empty input skips the
         * loop and still yields the header and footer.
         */
        fun buildItems(apiModel: List<LiveTableEntry>): List<Any> {
            val items = mutableListOf<Any>()

            // header
            items.add(TableHeaderItem())

            // items
            apiModel.forEachIndexed { index, model ->
                items.add(Item(
                        when (model) {
                            // Each entry is compared against first() and then last() by equality,
                            // in that order. A one-entry list therefore gives a single FIRST row,
                            // and three entries give FIRST, MIDDLE, LAST. The rank passed next is
                            // index + 1, so the first entry shows 1.
                            apiModel.first() -> FIRST
                            apiModel.last() -> LAST
                            else -> MIDDLE
                        },
                        index + 1,
                        when (model.qualification) {
                            // Each API qualification maps to exactly one status; DESCENT becomes
                            // DECLINE and NONE becomes NO_STATUS.
                            Qualification.EUROPA_CUP -> EL
                            Qualification.EUROPA_CUP_QUALIFYING -> EL_QUALI
                            Qualification.CHAMPIONS_LEAGUE -> CL
                            Qualification.CHAMPIONS_LEAGUE_QUALIFYING -> CL_QUALI
                            Qualification.RELEGATION -> RELEGATION
                            Qualification.DESCENT -> DECLINE
                            Qualification.NONE -> NO_STATUS
                        },
                        model.img,
                        model.short_name,
                        model.matches,
                        model.goal_difference,
                        model.points,
                        model.id == "oa-171"
                ))
            }

            // footer
            val allStatus = QualificationStatus.values().filter { it != NO_STATUS }
            // The legend holds every status except NO_STATUS in declaration order, so it has six
            // entries, CL through DECLINE.
            items.add(Footer(allStatus))

            return items
        }
    }

    class TableHeaderItem

    data class Footer(
            val legend: List<QualificationStatus>
    )

    /**
     * isHomeTeam is set in buildItems by comparing the entry id with a fixed literal. no is the
     * 1-based rank taken from list order.
     */
    data class Item(
            val tablePosition: TablePosition,
            val no: Int,
            val qualiStatus: QualificationStatus,
            val clubLogo: String,
            val clubName: String,
            val matches: Int,
            val diff: Int,
            val points: Int,
            val isHomeTeam: Boolean
    )

    enum class TablePosition {
        FIRST, MIDDLE, LAST
    }

    enum class QualificationStatus(val textRes: Int, @ColorRes val colorRes: Int) {
        CL(R.string.matchcenter_table_status_cl, R.color.matchcenter_table_status_cl),
        CL_QUALI(R.string.matchcenter_table_status_cl_quali, R.color.matchcenter_table_status_cl_quali),
        EL(R.string.matchcenter_table_status_el, R.color.matchcenter_table_status_el),
        EL_QUALI(R.string.matchcenter_table_status_el_quali, R.color.matchcenter_table_status_el_quali),
        RELEGATION(R.string.matchcenter_table_status_relegation, R.color.matchcenter_table_status_relegation),
        DECLINE(R.string.matchcenter_table_status_decline, R.color.matchcenter_table_status_decline),

        /**
         * NO_STATUS has text id 0 and is filtered out of the legend, so only its color is used,
         * for rows without a qualification.
         */
        NO_STATUS(0, R.color.matchcenter_table_status_default);
    }
}
