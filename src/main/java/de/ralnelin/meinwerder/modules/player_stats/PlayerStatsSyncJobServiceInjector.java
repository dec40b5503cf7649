/*
 * Static helpers that set the two injected fields of a PlayerStatsSyncJobService: the
 * active-period checker and the player stats manager. injectActivePeriodChecker and
 * injectPlayerStatsManager only forward to the other two setters, which do the field writes.
 */
package de.ralnelin.meinwerder.modules.player_stats;

import dagger.MembersInjector;
import de.ralnelin.meinwerder.di.storage.ActivePeriodChecker;

public abstract class PlayerStatsSyncJobServiceInjector implements MembersInjector<PlayerStatsSyncJobService> {
    public static void injectActivePeriodCheck(PlayerStatsSyncJobService instance,
            ActivePeriodChecker activePeriodCheck) {
        instance.checkIfAppActivePeriodIsOverUC = activePeriodCheck;
    }

    public static void injectSessionStore(PlayerStatsSyncJobService instance,
            PlayerStatsManager manager) {
        // This setter fills the playerStatsManager field whatever its name says, and
        // injectPlayerStatsManager reaches that field only through here.
        instance.playerStatsManager = manager;
    }

    public static void injectActivePeriodChecker(PlayerStatsSyncJobService instance, ActivePeriodChecker activePeriodChecker) {
        injectActivePeriodCheck(instance, activePeriodChecker);
    }

    public static void injectPlayerStatsManager(PlayerStatsSyncJobService instance, PlayerStatsManager manager) {
        injectSessionStore(instance, manager);
    }
}
