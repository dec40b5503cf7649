/*
 * Dagger factory for BleGameRoomScanner. create wraps a Context provider, and get() delegates to
 * the static newInstance, which resolves the Context and constructs a new scanner each time.
 */
package de.ralnelin.meinwerder.modules.quartet.multiplayer;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class BleGameRoomScannerFactory implements Factory<BleGameRoomScanner> {
    private final Provider<Context> contextProvider;

    public BleGameRoomScannerFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static BleGameRoomScannerFactory create(Provider<Context> contextProvider) {
        return new BleGameRoomScannerFactory(contextProvider);
    }

    public static BleGameRoomScanner newInstance(Provider<Context> contextProvider) {
        // Nothing is cached, so two get() calls yield two separate scanners.
        return new BleGameRoomScanner(contextProvider.get());
    }

    @Override
    public BleGameRoomScanner get() {
        return newInstance(contextProvider);
    }
}
