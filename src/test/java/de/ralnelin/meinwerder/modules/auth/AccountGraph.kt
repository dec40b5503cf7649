/*
 * Wires the account, subscription and billing classes by hand, the way the class comment
 * describes, all on one Retrofit that points at the stub server. Data flows from the SSO and
 * subscription APIs into two TokenStores, which share one StringPreferenceStore with the
 * subscription manager. From there it moves into sessionInfo, authManager and finally
 * purchaseManager. Kotlin runs property initializers top to bottom, so each property may use only
 * those declared above it. analytics() is a function, so each time AuthService's provider is
 * invoked it builds a new AnalyticsTracker, whose ad trigger uses BineosApi on the same Retrofit.
 */
package de.ralnelin.meinwerder.modules.auth

import android.content.Context
import app.util.RxBus
import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.PropertyAccessor
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.datatype.threetenbp.ThreeTenModule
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
import de.ralnelin.meinwerder.modules.ads.AdBannerProvider
import de.ralnelin.meinwerder.modules.ads.BineosApi
import de.ralnelin.meinwerder.modules.ads.ScreenAdTrigger
import de.ralnelin.meinwerder.modules.auth.refresh.SsoRepositoryFactory
import de.ralnelin.meinwerder.modules.auth.refresh.SubscriptionRepositoryFactory
import de.ralnelin.meinwerder.modules.billing.BillingConnectionFactory
import de.ralnelin.meinwerder.modules.billing.PurchaseManager
import de.ralnelin.meinwerder.modules.billing.SubscriptionApi
import de.ralnelin.meinwerder.modules.billing.SubscriptionManagerFactory
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import javax.inject.Provider
import okhttp3.OkHttpClient
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import stubs.server.StubServer

/** The account classes joined as the component joins them, against the stubs server. */
class AccountGraph(server: StubServer) {
    val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The mapper registers the Kotlin and ThreeTen modules and reads and writes fields at any
     * visibility. It formats java.util dates as yyyy-MM-dd, and it ignores unknown properties, so
     * extra fields in stub responses do not fail deserialization.
     */
    val mapper: ObjectMapper = ObjectMapper().apply {
        registerKotlinModule()
        registerModule(ThreeTenModule())
        setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
        setDateFormat(SimpleDateFormat("yyyy-MM-dd"))
        configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    }
    /**
     * Retrofit requires a base URL that ends in "/", hence the appended slash.
     * createWithScheduler(io) makes every API call subscribe on the io scheduler rather than on
     * the test thread.
     */
    private val retrofit = Retrofit.Builder()
            .baseUrl(server.baseUrl() + "/")
            .callFactory(OkHttpClient())
            .addConverterFactory(JacksonConverterFactory.create(mapper))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()
    val ssoApi: SsoApi = retrofit.create(SsoApi::class.java)
    val subscriptionApi: SubscriptionApi = retrofit.create(SubscriptionApi::class.java)
    val userStore = BasicUserDataStore(context, Lazy { mapper })
    val userSettings = UserSettings(context)
    /**
     * One preference store is shared by both token stores and the subscription manager, so a token
     * saved by one of them can be seen by the others.
     */
    private val subscriptionPrefs = StringPreferenceStore(context)
    val ssoTokens = TokenStore(context, SsoRepositoryFactory.newInstance { ssoApi }, Lazy { mapper }, subscriptionPrefs)
    /**
     * The subscription token store differs from the SSO one only in its repository, which reads
     * the subscription API and userSettings.
     */
    val subscriptionTokens = TokenStore(context,
            SubscriptionRepositoryFactory.newInstance({ subscriptionApi }, { userSettings }), Lazy { mapper }, subscriptionPrefs)
    private val subscriptions = SubscriptionManagerFactory.newInstance({ subscriptionApi }, { subscriptionPrefs })
    val sessionInfo = AuthManagerFactory.newInstance({ userStore }, { ssoTokens }, { userSettings }, { subscriptions })
    val authManager = AuthServiceFactory.newInstance({ ssoApi }, { userStore }, { RxBus.Instance },
            { analytics() }, { ssoTokens }, { context })
    /**
     * purchaseManager takes the already built authManager, subscription tokens and sessionInfo
     * directly, so it must stay below them.
     */
    val purchaseManager = PurchaseManager(BillingConnectionFactory.newInstance { context }, Lazy { subscriptionApi },
            authManager, subscriptionTokens, RxBus.Instance, sessionInfo, subscriptions)

    /**
     * Builds a full AnalyticsTracker whose ScreenAdTrigger requests banners through BineosApi on
     * this graph's Retrofit, with sessionInfo as the session source.
     */
    private fun analytics() = AnalyticsTracker(context,
            ScreenAdTrigger(AdBannerProvider(Lazy { retrofit.create(BineosApi::class.java) }, sessionInfo), OnboardingTutorialPrefs(context)),
            RatingReminder(PreferenceCache(context)), userStore, userSettings, ActivePeriodChecker())
}
