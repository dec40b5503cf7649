/*
 * Builds the ad and analytics objects by hand, each after the objects it depends on, all pointed
 * at the stubs server. One Jackson mapper and one Retrofit setup serve every API. The auth and
 * subscription objects feed the session info, and the ads client uses that session info and the
 * Bineos API. The analytics tracker sits on the ads repository. Tests reach any layer through the
 * public properties.
 */
package de.ralnelin.meinwerder.modules.ads

import android.content.Context
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import dagger.Lazy
import de.ralnelin.meinwerder.analytics.AnalyticsTracker
import de.ralnelin.meinwerder.di.core.RatingReminder
import de.ralnelin.meinwerder.di.services.BasicUserDataStore
import de.ralnelin.meinwerder.di.services.OnboardingTutorialPrefs
import de.ralnelin.meinwerder.di.services.PreferenceCache
import de.ralnelin.meinwerder.di.services.StringPreferenceStore
import de.ralnelin.meinwerder.di.services.UserSettings
import de.ralnelin.meinwerder.di.storage.ActivePeriodChecker
import de.ralnelin.meinwerder.modules.auth.AuthManagerFactory
import de.ralnelin.meinwerder.modules.auth.TokenStore
import de.ralnelin.meinwerder.modules.auth.refresh.SsoRepositoryFactory
import de.ralnelin.meinwerder.modules.billing.SubscriptionManagerFactory
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import stubs.server.StubServer

/** The ad and analytics classes joined as the component joins them, against the stubs server. */
class AdsGraph(server: StubServer) {
    val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Unknown JSON properties are ignored, so extra fields in stub responses do not fail
     * deserialisation.
     */
    private val mapper = ObjectMapper().registerKotlinModule().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    /**
     * Each Retrofit instance gets its own OkHttpClient and subscribes its Rx calls on the io
     * scheduler.
     */
    private fun retrofit(base: String) = Retrofit.Builder().baseUrl(base).callFactory(OkHttpClient())
            .addConverterFactory(JacksonConverterFactory.create(mapper))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())).build()
    /**
     * Retrofit rejects a base URL without a trailing slash. This instance serves the SSO and
     * subscription APIs.
     */
    private val api = retrofit(server.baseUrl() + "/")
    /** As NetworkModule.provideMainRetrofit builds it: <base>/bineos/. */
    val bineos: BineosApi = retrofit(server.baseUrl() + "/bineos/").create(BineosApi::class.java)
    private val userStore = BasicUserDataStore(context, Lazy { mapper })
    private val userSettings = UserSettings(context)
    private val prefs = StringPreferenceStore(context)
    /**
     * Dependencies are handed over as lambdas that return them. userStore, userSettings and prefs
     * are the same instances the analytics tracker below receives.
     */
    val sessionInfo = AuthManagerFactory.newInstance({ userStore },
            { TokenStore(context, SsoRepositoryFactory.newInstance { api.create(de.ralnelin.meinwerder.modules.auth.SsoApi::class.java) }, Lazy { mapper }, prefs) },
            { userSettings }, { SubscriptionManagerFactory.newInstance({ api.create(de.ralnelin.meinwerder.modules.billing.SubscriptionApi::class.java) }, { prefs }) })
    /**
     * The ads client gets the Bineos API and the session info built above.
     */
    val ads = AdsClientFactory.newInstance({ bineos }, { sessionInfo })
    val onboarding = OnboardingTutorialPrefs(context)
    val trigger = AdsRepositoryFactory.newInstance({ ads }, { onboarding })
    /**
     * The tracker shares trigger, userStore and userSettings with the objects above, and gets its
     * own RatingReminder backed by a new PreferenceCache.
     */
    val analytics = AnalyticsTracker(context, trigger, RatingReminder(PreferenceCache(context)), userStore, userSettings, ActivePeriodChecker())
}
