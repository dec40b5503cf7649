package de.ralnelin.meinwerder.modules.newscenter.social

import dagger.Lazy
import de.ralnelin.meinwerder.component.NetworkModule
import de.ralnelin.meinwerder.component.TwitterModule
import de.ralnelin.meinwerder.config.AppConfig
import de.ralnelin.meinwerder.config.SharedPreferencesConfig
import de.ralnelin.meinwerder.provider.StatusesRepository
import javax.inject.Provider
import okhttp3.OkHttpClient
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
        SharedPreferencesConfig(app).baseApiUrl = server.baseUrl()
        AppConfig.init(app)
        val network = NetworkModule()
        val retrofit = network.provideSocialMediaRetrofit(Lazy { OkHttpClient() }, network.createObjectMapper())
        val twitter = TwitterModule()
        val loader = SocialMediaPresenterFactory.newInstance(
                Provider { network.provideSocialMediaApi(retrofit) },
                Provider { TimedCache<List<com.twitter.sdk.android.core.models.Tweet>>() },
                Provider { StatusesRepository(twitter.provideTwitterApiClient(twitter.provideTwitterCore(app))) })

        // two sources; retweets and replies are not asked for
        assertEquals(listOf("9001", "9101", "9003"), loader.loadLatestTweets(3).blockingGet().map { it.idStr })
        server.stop()
        // within five minutes the merged list comes from the cache
        assertEquals(listOf("9001", "9101", "9003"), loader.loadLatestTweets(3).blockingGet().map { it.idStr })
    }
}
