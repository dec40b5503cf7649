/*
 * Static setters that give a RoomSelectFragment its BLE room scanner in bleCentral and a
 * BluetoothHelper in roomRepository, each by plain field assignment.
 */
package de.ralnelin.meinwerder.ui.quartet;

import dagger.MembersInjector;
import de.ralnelin.meinwerder.modules.quartet.multiplayer.BleGameRoomScanner;
import de.ralnelin.meinwerder.modules.quartet.multiplayer.BluetoothHelper;

public abstract class BleRoomMembersInjector implements MembersInjector<RoomSelectFragment> {
    public static void injectBleScanner(RoomSelectFragment instance, BleGameRoomScanner bleCentral) {
        instance.bleCentral = bleCentral;
    }

    /**
     * Stores the BluetoothHelper under roomRepository; a second call replaces the earlier value.
     */
    public static void injectQuartetMultiplayerModule(RoomSelectFragment instance, BluetoothHelper repository) {
        instance.roomRepository = repository;
    }
}
