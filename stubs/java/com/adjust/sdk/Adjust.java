/*
 * Stand-in for the Adjust SDK's Adjust (Adjust is not served), with the members the app calls. A plain stand-in:
 * no Adjust server can be reached here and nothing reads what the SDK would send, so it sends and keeps nothing.
 */
package com.adjust.sdk;

import android.content.Context;

public final class Adjust {

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
    }

    public static void setEnabled(boolean isEnabled) {
    }

    public static void setPushToken(String token, Context context) {
    }

    public static void trackEvent(AdjustEvent event) {
    }
}
