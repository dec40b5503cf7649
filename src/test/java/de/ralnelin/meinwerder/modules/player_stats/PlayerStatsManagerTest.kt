/*
 * Exercises the player stats manager's two read paths against the StubServer. A forced refresh
 * (argument true) fetches the bundle and writes player_bundle.db into the app's files directory. A
 * plain read afterwards emits that cached bundle first. The same ObjectMapper is handed both to
 * the Retrofit converter and to the factory.
 */
package de.ralnelin.meinwerder.modules.player_stats

import android.content.Context
import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.PropertyAccessor
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class PlayerStatsManagerTest {

    @Test
    fun theJobsBundleIsCachedAndServedFirstOnTheNextRead() {
        val context: Context = RuntimeEnvironment.getApplication()
        val server = StubServer.start(0)
        // Field visibility ANY lets Jackson read and write fields directly without getters, and
        // unknown properties are skipped.
        val mapper = ObjectMapper().registerKotlinModule().setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        val api = Retrofit.Builder().baseUrl(server.baseUrl() + StubServer.API).callFactory(OkHttpClient())
                .addConverterFactory(JacksonConverterFactory.create(mapper))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build().create(TeamcenterApi::class.java)
        // The context passed here supplies the files directory that the assertion below inspects.
        val manager = PlayerStatsFactory.newInstance({ api }, { context }, { mapper })

        // the job's refresh: fetched from the server and written to the cache
        val fetched = manager.getPlayerStatsBundle(true).toList().blockingGet()
        assertEquals(1, fetched.size)
        assertTrue(fetched[0].players.isNotEmpty())
        // A non-empty file is the visible evidence that the fetched bundle was written to the
        // cache.
        assertTrue(File(context.filesDir, "player_bundle.db").length() > 0)

        // a later read emits the cached bundle first, even with the server gone
        server.stop()
        // blockingFirst takes only the first emission. With the server gone it has to come from
        // the file, and the comparison relies on the bundle's equals.
        assertEquals(fetched[0], manager.getPlayerStatsBundle().blockingFirst())
    }
}
