/*
 * Throwable whose message embeds the numeric code passed in when BLE advertising fails.
 */
package de.ralnelin.meinwerder.modules.quartet.errors;

public final class AdvertiseFailedError extends Throwable {
    public AdvertiseFailedError(int errorCode) {
        super("Ble advertiser failed (" + errorCode + ")");
    }
}
