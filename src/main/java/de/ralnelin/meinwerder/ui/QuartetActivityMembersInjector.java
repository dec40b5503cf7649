/*
 * Writes a UserSettings into a QuartetActivity's settings field and a BluetoothHelper into its
 * bleStatusMgr field. The two setters do not depend on each other and each stores exactly what it
 * receives.
 */
package de.ralnelin.meinwerder.ui;

import dagger.MembersInjector;
import de.ralnelin.meinwerder.di.services.UserSettings;
import de.ralnelin.meinwerder.modules.quartet.multiplayer.BluetoothHelper;

public abstract class QuartetActivityMembersInjector implements MembersInjector<QuartetActivity> {
    public static void injectQuartetState(QuartetActivity quartetActivity, UserSettings quartetState) {
        quartetActivity.settings = quartetState;
    }

    public static void injectMultiplayer(QuartetActivity quartetActivity, BluetoothHelper multiplayer) {
        quartetActivity.bleStatusMgr = multiplayer;
    }
}
