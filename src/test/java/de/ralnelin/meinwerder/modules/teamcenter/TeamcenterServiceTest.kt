/*
 * Reads the roster and a player profile through TeamcenterService, on a Retrofit set up with the
 * same Jackson options as the app's. The roster checks cover role order, a coach without a number
 * and status labels. The profile checks cover dates, per-league field stats with derived values,
 * ratings and career. An unknown member must fail with the server's HTTP status.
 */
package de.ralnelin.meinwerder.modules.teamcenter

import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.PropertyAccessor
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.datatype.threetenbp.ThreeTenModule
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi.MemberRole
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi.MemberStatusType
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import javax.inject.Provider
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.LocalDate
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class TeamcenterServiceTest {

    private val server = StubServer.start(0)

    @After
    fun stopServer() = server.stop()

    /** The service as the component joins it, on a Retrofit built as NetworkModule.provideMainRetrofit builds it. */
    private fun service(): TeamcenterService {
        // ThreeTenModule lets LocalDate fields such as in_club_since be read, and the date format
        // applies to java.util.Date fields.
        val mapper = ObjectMapper().apply {
            registerKotlinModule()
            registerModule(ThreeTenModule())
            setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            setDateFormat(SimpleDateFormat("yyyy-MM-dd"))
            configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        }
        val retrofit = Retrofit.Builder()
                .baseUrl(server.baseUrl() + StubServer.API)
                .callFactory(OkHttpClient())
                .addConverterFactory(JacksonConverterFactory.create(mapper))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
        // The Provider creates the API on each get() call.
        return TeamcenterServiceFactory.newInstance(Provider { retrofit.create(TeamcenterApi::class.java) })
    }

    @Test
    fun readsTheRosterAndAMemberProfile() {
        val service = service()
        // blockingFirst takes the first emission of the roster stream.
        val members = service.loadRoster().blockingFirst().members

        // The roster starts with the goalkeeper, then the defence, and the coach comes last.
        assertEquals(listOf(MemberRole.GOALKEEPER, MemberRole.DEFENCE, MemberRole.DEFENCE), members.take(3).map { it.role })
        assertEquals(MemberRole.COACH, members.last().role)
        assertNull(members.last().player_number)
        val hurt = members.first { it.status.id == MemberStatusType.HURT }
        assertEquals("Verletzt", hurt.status.label)

        // The roster holds player_number as a number, while the profile returns it as the string
        // "9".
        val forward = members.first { it.player_number == 9 }
        val profile = service.loadPlayerProfile(forward.id).blockingFirst()
        assertEquals("Gerdes", profile.last_name)
        assertEquals("9", profile.player_number)
        assertEquals(LocalDate.of(2014, 7, 1), profile.in_club_since)
        assertEquals(listOf("Bundesliga", "DFB-Pokal"), profile.field_stats!!.map { it.league.name })
        // 13 goals from 71 shots; duels are won plus lost
        assertEquals(18.31, profile.field_stats!![0].goals_percent, 0.001)
        // 448 is the sum of duels won and lost.
        assertEquals(448, profile.field_stats!![0].duels)
        assertEquals(2.36f, profile.player_ratings!!.average, 0.001f)
        assertEquals(listOf("Deutschland U21"), profile.career!!.national_selection)
    }

    @Test
    fun anUnknownMemberFailsWithTheServersStatus() {
        // awaitDone waits up to ten seconds, and single() demands exactly one error.
        val error = service().loadPlayerProfile("999").test().awaitDone(10, java.util.concurrent.TimeUnit.SECONDS).errors().single()
        // The 404 reaches the caller as Retrofit's HttpException, which carries the status code.
        assertEquals(404, (error as HttpException).code())
    }
}
