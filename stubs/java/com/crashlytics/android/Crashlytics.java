/*
 * Stand-in for Crashlytics (not served). A plain stand-in: once Fabric starts it, it records uncaught exceptions
 * on the device (the last one is kept) and hands them on to the handler that was installed before; nothing is sent.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    static volatile Throwable lastCrash;

    @Override
    protected void onStart() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            lastCrash = error;
            if (previous != null) previous.uncaughtException(thread, error);
        });
    }

    public static void logException(Throwable error) {
        // Shares the crash slot; Crashlytics records it as a non-fatal.
        lastCrash = error;
    }
}
