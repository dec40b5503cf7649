package de.ralnelin.meinwerder.modules.teamcenter

import app.common.util.flowable
import e.a_2

class TeamcenterService(private val api: a_2<TeamcenterApi>) {

    /**
     * Each load starts from a fresh Flowable over the wrapped API, so nothing is cached between
     * calls.
     */
    fun loadRoster() = api.flowable().a { it.getRoster() }

    fun loadPlayerProfile(playerId: String) = api.flowable().a { it.getPlayerProfile(playerId) }
}
