/*
 * Stand-in for Twitter Kit's TwitterCore (Twitter Kit is not served). Its API client calls the Twitter REST API
 * under <base URL setting>/twitter/ (SharedPreferencesConfig.baseApiUrl; runs point it at the stubs server).
 */
package com.twitter.sdk.android.core;

import de.ralnelin.meinwerder.config.SharedPreferencesConfig;

public final class TwitterCore {

    private static TwitterCore instance;

    private TwitterCore() {
    }

    public static synchronized TwitterCore getInstance() {
        if (Twitter.context == null) throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        if (instance == null) instance = new TwitterCore();
        return instance;
    }

    public TwitterApiClient getGuestApiClient() {
        // Builds a new client on every call, where the Kit keeps one guest client.
        String base = new SharedPreferencesConfig(Twitter.context).getBaseApiUrl();
        return new TwitterApiClient(base.replaceAll("/+$", "") + "/twitter/");
    }
}
