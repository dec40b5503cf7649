package de.ralnelin.meinwerder.modules.player_stats

import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi

/** The bundle call in the form PlayerStatsManager uses. */
val TeamcenterApi.playerStatsBundle get() = getPlayerStatsBundle()
