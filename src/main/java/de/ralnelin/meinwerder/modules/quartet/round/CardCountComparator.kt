/*
 * Orders player-to-hand entries by card count, largest first, because it compares the second
 * entry's size against the first's. Equal counts give zero, so a stable sort keeps their prior
 * order.
 */
package de.ralnelin.meinwerder.modules.quartet.round

import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi
import kotlin.comparisons.compareValues

class CardCountComparator : Comparator<Map.Entry<JoinedPlayer, List<TeamcenterApi.PlayerStatsBundle.PlayerCard>>> {

    override fun compare(
        first: Map.Entry<JoinedPlayer, List<TeamcenterApi.PlayerStatsBundle.PlayerCard>>,
        second: Map.Entry<JoinedPlayer, List<TeamcenterApi.PlayerStatsBundle.PlayerCard>>
    ): Int {
        return compareValues(second.value.size, first.value.size)
    }
}
