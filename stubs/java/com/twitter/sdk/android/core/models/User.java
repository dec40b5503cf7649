/* Stand-in for Twitter Kit's User model (Twitter Kit is not served): the author fields a tweet view shows. */
package com.twitter.sdk.android.core.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class User {

    @JsonProperty("name")
    public String name;

    @JsonProperty("screen_name")
    public String screenName;
}
