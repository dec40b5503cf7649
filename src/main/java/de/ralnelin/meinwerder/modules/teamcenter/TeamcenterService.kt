/*
 * Fetches roster and player profiles by resolving the lazily injected API inside a stream and
 * flat-mapping into its call.
 */
package de.ralnelin.meinwerder.modules.teamcenter

import dagger.Lazy
import app.common.util.flowable

class TeamcenterService(private val api: Lazy<TeamcenterApi>) {

    fun loadRoster() = api.flowable().flatMap { it.getRoster() }

    fun loadPlayerProfile(playerId: String) = api.flowable().flatMap { it.getPlayerProfile(playerId) }
}
