/*
 * Stand-in for Twitter Kit's Twitter (Twitter Kit is not served): initialize(context) keeps the application context,
 * through which TwitterCore reads the app's base URL setting.
 */
package com.twitter.sdk.android.core;

import android.content.Context;

public final class Twitter {

    static Context context;

    private Twitter() {
    }

    public static void initialize(Context context) {
        Twitter.context = context.getApplicationContext();
    }
}
