/* Stand-in for Twitter Kit's CompactTweetView (Twitter Kit is not served): the plain tweet view. */
package com.twitter.sdk.android.tweetui;

import android.content.Context;

import com.twitter.sdk.android.core.models.Tweet;

public class CompactTweetView extends TweetView {

    public CompactTweetView(Context context, Tweet tweet) {
        // No style is applied, unlike the Kit's compact view.
        super(context, tweet, 0);
    }
}
