/*
 * Single shared instance created at class load; the private constructor blocks any other.
 */
package de.ralnelin.meinwerder.di;

public final class NetworkHolder {

    public static final NetworkHolder INSTANCE = new NetworkHolder();
    private NetworkHolder() {}
}
