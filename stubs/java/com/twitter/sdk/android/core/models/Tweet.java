/*
 * Stand-in for Twitter Kit's Tweet model (Twitter Kit is not served): the fields the app and the tweet views read,
 * from the API's JSON.
 */
package com.twitter.sdk.android.core.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Lacks the Kit's numeric id field.
 */
public class Tweet {

    @JsonProperty("id_str")
    public String idStr;

    @JsonProperty("created_at")
    public String createdAt;

    @JsonProperty("text")
    public String text;

    @JsonProperty("user")
    public User user;
}
