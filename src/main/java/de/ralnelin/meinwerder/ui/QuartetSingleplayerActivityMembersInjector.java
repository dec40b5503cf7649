/*
 * Fills three fields of a QuartetSingleplayerActivity: a CardbackProvider into cardbackAds, a
 * PlayerStatsManager into playerStatsManager and a QuartetFragment into gameManager. Each static
 * method sets only its own field, so calling some of them leaves the other fields unchanged.
 */
package de.ralnelin.meinwerder.ui;

import dagger.MembersInjector;
import de.ralnelin.meinwerder.modules.ads.CardbackProvider;
import de.ralnelin.meinwerder.modules.player_stats.PlayerStatsManager;
import de.ralnelin.meinwerder.modules.quartet.QuartetFragment;

public abstract class QuartetSingleplayerActivityMembersInjector implements MembersInjector<QuartetSingleplayerActivity> {
    public static void injectAds(QuartetSingleplayerActivity quartetSingleplayerActivity, CardbackProvider ads) {
        quartetSingleplayerActivity.cardbackAds = ads;
    }

    public static void injectPlayerStats(QuartetSingleplayerActivity quartetSingleplayerActivity, PlayerStatsManager playerStats) {
        quartetSingleplayerActivity.playerStatsManager = playerStats;
    }

    public static void injectQuartet(QuartetSingleplayerActivity quartetSingleplayerActivity, QuartetFragment quartet) {
        quartetSingleplayerActivity.gameManager = quartet;
    }
}
