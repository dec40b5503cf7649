/*
 * Stand-in for Twitter Kit's TweetComposer (Twitter Kit is not served): show() hands the text and image to the
 * system's share chooser, as the Kit does when no Twitter app is installed.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class TweetComposer {

    private TweetComposer() {
    }

    public static class Builder {
        private final Context context;
        private String text;
        private Uri image;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        /**
         * Always opens the share chooser and never looks for an installed Twitter app, unlike the
         * Kit.
         */
        public void show() {
            Intent intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, text);
            if (image != null) intent.putExtra(Intent.EXTRA_STREAM, image).setType("image/*");
            else intent.setType("text/plain");
            context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
