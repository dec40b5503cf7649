/*
 * Dagger factory that, despite its name, produces BluetoothHelper objects and not a room manager.
 * Each get() creates a new helper from the Context that the provider supplies at that moment.
 */
package de.ralnelin.meinwerder.modules.quartet.multiplayer;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class BleGameRoomManagerFactory implements Factory<BluetoothHelper> {
    private final Provider<Context> contextProvider;

    public BleGameRoomManagerFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static BleGameRoomManagerFactory create(Provider<Context> contextProvider) {
        return new BleGameRoomManagerFactory(contextProvider);
    }

    public static BluetoothHelper newInstance(Provider<Context> contextProvider) {
        // The Context is fetched on every call, not stored.
        return new BluetoothHelper(contextProvider.get());
    }

    @Override
    public BluetoothHelper get() {
        return newInstance(contextProvider);
    }
}
