/*
 * Single shared instance created at class load; the private constructor blocks any other.
 */
package de.ralnelin.meinwerder.di;

public final class AdsHolder {

    public static final AdsHolder INSTANCE = new AdsHolder();
    private AdsHolder() {}
}
