/*
 * Stand-in for the Adjust SDK's Adjust (Adjust is not served). A plain stand-in: it keeps the configuration, the
 * enabled flag, the push token and the events tracked while enabled, and sends nothing anywhere.
 */
package com.adjust.sdk;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public final class Adjust {

    static AdjustConfig config;
    static boolean enabled = true;
    static String pushToken;
    static final List<String> trackedEvents = new ArrayList<>();

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setPushToken(String token, Context context) {
        pushToken = token;
    }

    public static void trackEvent(AdjustEvent event) {
        if (config != null && enabled) trackedEvents.add(event.eventToken);
    }

    /** The event tokens tracked so far, oldest first. */
    public static List<String> getTrackedEvents() {
        return new ArrayList<>(trackedEvents);
    }
}
