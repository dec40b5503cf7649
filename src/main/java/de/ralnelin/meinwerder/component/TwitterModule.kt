package de.ralnelin.meinwerder.component

import android.content.Context
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterApiClient
import com.twitter.sdk.android.core.TwitterCore

/** Twitter Kit: the core, set up with the application context, and its guest API client (tweets need no login). */
class TwitterModule {

    fun provideTwitterCore(context: Context): TwitterCore {
        // Twitter must be initialized before getInstance, which throws otherwise.
        Twitter.initialize(context)
        return TwitterCore.getInstance()
    }

    /**
     * The guest client needs no signed-in user.
     */
    fun provideTwitterApiClient(twitterCore: TwitterCore): TwitterApiClient = twitterCore.guestApiClient
}
