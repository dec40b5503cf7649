/*
 * Checks that the tweet loader built by SocialMediaPresenterFactory merges its sources into one
 * list ordered newest first, and that a second call still returns the same list after the
 * StubServer has stopped. The SocialMediaApi comes from a Retrofit pointed at that server.
 * StatusesRepository is built on the Twitter guest client, and the TimedCache holds the merged
 * list between the two calls.
 */
package de.ralnelin.meinwerder.modules.newscenter.social

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterCore
import de.ralnelin.meinwerder.config.SharedPreferencesConfig
import de.ralnelin.meinwerder.modules.newscenter.SocialMediaApi
import de.ralnelin.meinwerder.provider.StatusesRepository
import io.reactivex.schedulers.Schedulers
import javax.inject.Provider
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class TweetLoaderTest {

    @Test
    fun mergesTheSourcesNewestFirstAndKeepsTheResult() {
        val app = RuntimeEnvironment.getApplication()
        val server = StubServer.start(0)
        // The preference base URL is pointed at the same server, so anything that resolves its URL
        // through SharedPreferencesConfig reaches it, not only the Retrofit built below.
        SharedPreferencesConfig(app).baseApiUrl = server.baseUrl()
        // Unknown JSON properties are ignored, so extra fields in the server's answers do not fail
        // deserialization.
        val api = Retrofit.Builder().baseUrl(server.baseUrl() + StubServer.API)
                .addConverterFactory(JacksonConverterFactory.create(ObjectMapper().registerKotlinModule()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build().create(SocialMediaApi::class.java)
        // Twitter has to be initialized before the StatusesRepository provider calls
        // TwitterCore.getInstance().
        Twitter.initialize(app)
        // Each dependency is wrapped in a Provider lambda, so it is built only when the factory
        // calls get().
        val loader = SocialMediaPresenterFactory.newInstance(
                Provider { api },
                Provider { TimedCache<List<com.twitter.sdk.android.core.models.Tweet>>() },
                Provider { StatusesRepository(TwitterCore.getInstance().guestApiClient) })

        // two sources; retweets and replies are not asked for
        assertEquals(listOf("9001", "9101", "9003"), loader.loadLatestTweets(3).blockingGet().map { it.idStr })
        // With the server stopped, the next call can pass only if it does not go to the network.
        server.stop()
        // within five minutes the merged list comes from the cache
        assertEquals(listOf("9001", "9101", "9003"), loader.loadLatestTweets(3).blockingGet().map { it.idStr })
    }
}
