/*
 * Single shared instance created at class load; the private constructor blocks any other.
 */
package de.ralnelin.meinwerder.di;

public final class StorageHolder {

    public static final StorageHolder INSTANCE = new StorageHolder();
    private StorageHolder() {}
}
