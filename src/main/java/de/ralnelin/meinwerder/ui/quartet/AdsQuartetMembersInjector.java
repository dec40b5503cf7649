/*
 * Static setters that write four collaborators into a RoomSetupFragment: the player stats manager,
 * the cardback provider, the QuartetFragment held as gameManager and the BluetoothHelper held as
 * multiplayerManager. Each touches a separate field, so calls can come in any order.
 */
package de.ralnelin.meinwerder.ui.quartet;

import dagger.MembersInjector;
import de.ralnelin.meinwerder.modules.ads.CardbackProvider;
import de.ralnelin.meinwerder.modules.player_stats.PlayerStatsManager;
import de.ralnelin.meinwerder.modules.quartet.QuartetFragment;
import de.ralnelin.meinwerder.modules.quartet.multiplayer.BluetoothHelper;

public abstract class AdsQuartetMembersInjector implements MembersInjector<RoomSetupFragment> {

    public static void injectPlayerStatsModule(RoomSetupFragment instance, PlayerStatsManager playerStatsModule) {
        instance.playerStatsMgr = playerStatsModule;
    }

    public static void injectAdsModule(RoomSetupFragment instance, CardbackProvider cardbackService) {
        instance.cardbackAdsDataSource = cardbackService;
    }

    /**
     * The same QuartetFragment type is also assigned to a gameManager field by the game and
     * loading injectors in this package.
     */
    public static void injectQuartetModule(RoomSetupFragment instance, QuartetFragment gameService) {
        instance.gameManager = gameService;
    }

    public static void injectQuartetMultiplayerModule(RoomSetupFragment instance, BluetoothHelper multiplayerGameManager) {
        instance.multiplayerManager = multiplayerGameManager;
    }
}
