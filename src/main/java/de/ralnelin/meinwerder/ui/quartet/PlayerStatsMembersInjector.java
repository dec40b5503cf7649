/*
 * Static setter that assigns a PlayerStatsManager to a GameCardOverviewFragment's playerStatsMgr
 * field, the same field name RoomSetupFragment's injector fills.
 */
package de.ralnelin.meinwerder.ui.quartet;

import dagger.MembersInjector;
import de.ralnelin.meinwerder.modules.player_stats.PlayerStatsManager;

public abstract class PlayerStatsMembersInjector implements MembersInjector<GameCardOverviewFragment> {
    public static void injectPlayerStatsModule(GameCardOverviewFragment instance, PlayerStatsManager playerStatsManager) {
        instance.playerStatsMgr = playerStatsManager;
    }
}
