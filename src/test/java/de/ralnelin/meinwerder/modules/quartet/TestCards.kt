package de.ralnelin.meinwerder.modules.quartet

import de.ralnelin.meinwerder.analytics.AnalyticsTracker
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi.PlayerStatsBundle
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi.PlayerStatsBundle.AttributeDef
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi.PlayerStatsBundle.AttributeVal
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi.PlayerStatsBundle.PlayerCard

/** n cards: goals (high wins) = i, fouls (low wins) = i, same (high wins) = 1 on every card. */
fun testCards(n: Int) = PlayerStatsBundle(1,
    listOf(AttributeDef("goals", "Tore", "", AttributeDef.WINNING_HIGH), AttributeDef("fouls", "Fouls", "", AttributeDef.WINNING_LOW),
        AttributeDef("same", "Gleich", "", AttributeDef.WINNING_HIGH)),
    (1..n).map { PlayerCard("c$it", "F$it", "L$it", it, "", PlayerCard.TYPE_NORMAL,
        listOf(AttributeVal("goals", it.toDouble()), AttributeVal("fouls", it.toDouble()), AttributeVal("same", 1.0))) })

/** The game calls only AnalyticsTracker's game hooks, which track nothing: an instance without its dependencies. */
fun testAnalytics(): AnalyticsTracker = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").let {
    it.isAccessible = true
    (it.get(null) as sun.misc.Unsafe).allocateInstance(AnalyticsTracker::class.java) as AnalyticsTracker
}
