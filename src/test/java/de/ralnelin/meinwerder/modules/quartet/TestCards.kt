package de.ralnelin.meinwerder.modules.quartet

import de.ralnelin.meinwerder.analytics.AnalyticsTracker
import de.ralnelin.meinwerder.modules.ads.AdsGraph
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi.PlayerStatsBundle
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi.PlayerStatsBundle.AttributeDef
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi.PlayerStatsBundle.AttributeVal
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi.PlayerStatsBundle.PlayerCard
import stubs.server.StubServer

/** n cards: goals (high wins) = i, fouls (low wins) = i, same (high wins) = 1 on every card. */
fun testCards(n: Int) = PlayerStatsBundle(1,
    listOf(AttributeDef("goals", "Tore", "", AttributeDef.WINNING_HIGH), AttributeDef("fouls", "Fouls", "", AttributeDef.WINNING_LOW),
        AttributeDef("same", "Gleich", "", AttributeDef.WINNING_HIGH)),
    (1..n).map { PlayerCard("c$it", "F$it", "L$it", it, "", PlayerCard.TYPE_NORMAL,
        listOf(AttributeVal("goals", it.toDouble()), AttributeVal("fouls", it.toDouble()), AttributeVal("same", 1.0))) })

/** The tracker built with its real constructor, as AdsGraph joins it (the game calls only its game hooks). */
fun testAnalytics(): AnalyticsTracker = AdsGraph(StubServer.shared()).analytics
