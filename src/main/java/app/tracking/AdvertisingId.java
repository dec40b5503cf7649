/*
 * Reads the advertising id through Google Play Services and returns null whenever it is
 * unavailable or may not be used. getId delegates to b, which first has a check that the Play
 * Services version resource resolves, then queries AdvertisingIdClient. When limit-ad-tracking is
 * set, or on any exception, b logs and returns null.
 */
package app.tracking;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;

final class AdvertisingId {

    private static boolean a(Context context) {
        try {
            // getIdentifier gives 0 for a missing resource and getInteger then throws
            // Resources.NotFoundException, which the catch turns into false.
            int resId = context.getResources().getIdentifier(
                    "google_play_services_version", "integer", context.getPackageName());
            Logger.verbose("Using Google Play Services library version " + context.getResources().getInteger(resId));
            return true;
        } catch (Resources.NotFoundException e) {
            Logger.verbose("Could not resolve version of Google Play Services library.");
            return false;
        }
    }

    static String b(Context context) {
        if (!a(context)) {
            return null;
        }

        String advertisingId = null;
        AdvertisingIdClient.Info adInfo;
        try {
            // getAdvertisingIdInfo blocks while it binds to Play Services and rejects calls on the
            // main thread, so b belongs on a background thread.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            boolean optOut = adInfo.isLimitAdTrackingEnabled();
            if (optOut) {
                Logger.debug("Limited AdTracking is enabled.");
                return advertisingId;
            }

            advertisingId = adInfo.getId();
            if (advertisingId == null) {
                Logger.debug("Advertising ID is null.");
            }

        } catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException e) {
            Logger.debug("Google Play Services not available.");
        } catch (com.google.android.gms.common.GooglePlayServicesRepairableException e) {
            Logger.debug("Google Play Services is not installed, up-to-date, or enabled.");
        } catch (IOException e) {
            Logger.debug("Connection to Google Play Services failed.");
        } catch (Exception e) {
            Logger.debug("Failed to obtain advertising identifier due to unknown error in GooglePlayServices");
            Logger.debug("Limited AdTracking is enabled.");
        }
        return advertisingId;
    }

    static String getId(Context context) {
        return b(context);
    }
}
