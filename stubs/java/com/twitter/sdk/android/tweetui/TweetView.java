/*
 * Stand-in for Twitter Kit's TweetView (Twitter Kit is not served): a plain view of a tweet, its author's name and
 * handle above its text.
 */
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.twitter.sdk.android.core.models.Tweet;

public class TweetView extends LinearLayout {

    /**
     * Ignores styleResId and shows no avatar, timestamp or media, unlike the Kit's view.
     */
    public TweetView(Context context, Tweet tweet, int styleResId) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        TextView author = new TextView(context);
        author.setTypeface(Typeface.DEFAULT_BOLD);
        if (tweet.user != null) author.setText(tweet.user.name + " @" + tweet.user.screenName);
        addView(author);
        TextView text = new TextView(context);
        text.setText(tweet.text);
        addView(text);
    }
}
