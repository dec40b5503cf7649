/*
 * Stand-in for Firebase Analytics (Firebase is not served): logs each event and user property to the log
 * (tag FA) and keeps the events in memory; it sends nothing anywhere.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    final List<String> events = new CopyOnWriteArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(name);
        Log.i("FA", "event " + name + " " + params);
    }

    public void setUserProperty(String name, String value) {
        Log.i("FA", "user property " + name + "=" + value);
    }

    public static final class Param {
        public static final String SCREEN_NAME = "screen_name";
        public static final String SCREEN_CLASS = "screen_class";

        private Param() {
        }
    }
}
