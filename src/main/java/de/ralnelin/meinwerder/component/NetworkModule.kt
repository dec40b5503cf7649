/*
 * Builds the networking pieces: a configured Jackson ObjectMapper, an OkHttpClient with three
 * interceptors and a disk cache, seven Retrofit instances that differ only in base URL and call
 * factory, and API proxies created from whatever Retrofit is passed in. Each Retrofit hands the
 * Lazy client to a forwarding Call.Factory, so the client is built when the first request executes
 * rather than when the Retrofit is built. The Rx call adapter subscribes requests on
 * Schedulers.io(), so a request made through these Retrofits builds the client on an io thread,
 * where the main-thread check in provideOkHttpClient passes.
 */
package de.ralnelin.meinwerder.component

import android.content.Context
import android.os.Looper
import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.PropertyAccessor
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import de.ralnelin.meinwerder.config.AppConfig
import de.ralnelin.meinwerder.di.network.AppVersionInterceptor
import de.ralnelin.meinwerder.di.network.ImageSizeInterceptor
import de.ralnelin.meinwerder.modules.ads.BineosApi
import de.ralnelin.meinwerder.modules.auth.SsoApi
import de.ralnelin.meinwerder.modules.billing.SubscriptionApi
import de.ralnelin.meinwerder.modules.deeplinks.RedfactRestApi
import de.ralnelin.meinwerder.modules.matchcenter.CoveritLiveTickerApi
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi
import de.ralnelin.meinwerder.modules.matchcenter.StorytileApi
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterApi
import de.ralnelin.meinwerder.modules.newscenter.SocialMediaApi
import de.ralnelin.meinwerder.modules.seasoncenter.SeasonApi
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi
import dagger.Lazy
import com.fasterxml.jackson.datatype.threetenbp.ThreeTenModule
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory

class NetworkModule {

    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes; OkHttp's Cache evicts older entries once the stored
     * responses exceed this size.
     */
    private val cacheSize: Long = 2L * 1024 * 1024 // 2 MiB

    /**
     * Each call returns a new mapper, so settings are shared only by code that is handed the same
     * instance.
     */
    fun createObjectMapper(): ObjectMapper {
        return ObjectMapper().apply {
            // The Kotlin module lets Jackson build Kotlin classes through their constructors,
            // honouring non-null parameters and default values.
            registerKotlinModule()
            // Adds readers and writers for ThreeTenBP date and time types, which the
            // SimpleDateFormat below does not cover.
            registerModule(ThreeTenModule())
            // Fields of any visibility, private ones included, are picked up directly, not only
            // those exposed through public getters and setters.
            setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            // Applies only to java.util.Date values, which are written and read as year-month-day
            // with no time part.
            setDateFormat(SimpleDateFormat("yyyy-MM-dd"))
            // JSON keys with no matching property are skipped instead of failing the whole parse,
            // so extra server fields do not break responses.
            configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        }
    }

    /**
     * The proxy takes its base URL, client and converters from the Retrofit passed in, as every
     * provide*Api method here does.
     */
    fun provideBineosApi(retrofit: Retrofit): BineosApi = retrofit.create(BineosApi::class.java)

    /**
     * check runs first, so a call on the main thread throws IllegalStateException before anything
     * is built; a thread without a Looper has myLooper() null and passes.
     */
    fun provideOkHttpClient(
            context: Context,
            imgSizeHeaderInterceptor: ImageSizeInterceptor,
            unsupportedApiInterceptor: AppVersionInterceptor
    ): OkHttpClient {
        //region register interceptors
        check(Looper.myLooper() != Looper.getMainLooper()) { "OkHttp client created on main thread" }

        val builder = OkHttpClient.Builder()
        // Application interceptors run in the order added: image size, then app version, then
        // logging, so the log shows the request after both have changed it.
        builder.addInterceptor(imgSizeHeaderInterceptor)
        builder.addInterceptor(unsupportedApiInterceptor)

        val loggingInterceptor = HttpLoggingInterceptor()
        // BASIC logs only the request line and the response status, time and body size, with no
        // headers or bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)
        builder.addInterceptor(loggingInterceptor)
        //endregion

        builder.cache(Cache(context.cacheDir, cacheSize))

        return builder.build()
    }

    fun provideSsoApi(retrofit: Retrofit): SsoApi = retrofit.create(SsoApi::class.java)

    fun provideNewsCenterApi(retrofit: Retrofit): NewsCenterApi = retrofit.create(NewsCenterApi::class.java)

    fun provideMatchcenterApi(retrofit: Retrofit): MatchcenterApi = retrofit.create(MatchcenterApi::class.java)

    fun provideSocialMediaApi(retrofit: Retrofit): SocialMediaApi = retrofit.create(SocialMediaApi::class.java)

    fun provideRedfactRestApi(retrofit: Retrofit): RedfactRestApi = retrofit.create(RedfactRestApi::class.java)

    fun provideCoveritLiveTickerApi(retrofit: Retrofit): CoveritLiveTickerApi = retrofit.create(CoveritLiveTickerApi::class.java)

    fun provideStorytileApi(retrofit: Retrofit): StorytileApi = retrofit.create(StorytileApi::class.java)

    fun provideTeamcenterApi(retrofit: Retrofit): TeamcenterApi = retrofit.create(TeamcenterApi::class.java)

    fun provideSubscriptionApi(retrofit: Retrofit): SubscriptionApi = retrofit.create(SubscriptionApi::class.java)

    fun provideSeasonApi(retrofit: Retrofit): SeasonApi = retrofit.create(SeasonApi::class.java)

    /**
     * Every Retrofit shares the same client supplier and mapper; the client is taken per call
     * through the call factory. Responses are parsed by Jackson and Rx calls run on the scheduler
     * from Schedulers.io().
     */
    fun provideMainRetrofit(okHttpClient: Lazy<OkHttpClient>, jackson: ObjectMapper): Retrofit = Retrofit.Builder().apply {
        // Retrofit's baseUrl throws IllegalArgumentException unless the URL path ends in '/', and
        // nothing is appended here, so getMainUrl() must already end with one.
        baseUrl(AppConfig.WebConfig.MainUrls.getMainUrl())
        // The Lazy is passed through unopened, so building this Retrofit does not build the
        // OkHttpClient.
        callFactory(MainCallFactory(okHttpClient, jackson))
        addConverterFactory(JacksonConverterFactory.create(jackson))
        // createWithScheduler subscribes every Rx call on Schedulers.io(), so results also arrive
        // on an io thread unless callers use observeOn.
        addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
    }.build()

    fun provideRedfactRetrofit(okHttpClient: Lazy<OkHttpClient>, jackson: ObjectMapper): Retrofit = Retrofit.Builder().apply {
        // Appending '/' meets Retrofit's trailing-slash rule: a configured path /api becomes
        // /api/, so an endpoint path news resolves to /api/news instead of replacing api.
        baseUrl(AppConfig.LoginConfig.RedfactUrls.getRedfactUrl() + "/")
        callFactory(RedfactCallFactory(okHttpClient, jackson))
        addConverterFactory(JacksonConverterFactory.create(jackson))
        addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
    }.build()

    fun provideMatchcenterRetrofit(okHttpClient: Lazy<OkHttpClient>, jackson: ObjectMapper): Retrofit = Retrofit.Builder().apply {
        baseUrl(AppConfig.MatchcenterUrls.getMatchcenterUrl() + "/")
        callFactory(MatchcenterCallFactory(okHttpClient, jackson))
        addConverterFactory(JacksonConverterFactory.create(jackson))
        addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
    }.build()

    fun provideNewsCenterRetrofit(okHttpClient: Lazy<OkHttpClient>, jackson: ObjectMapper): Retrofit = Retrofit.Builder().apply {
        // The NewsCenter URL is read from the MatchcenterUrls config group, but this Retrofit gets
        // its own call factory.
        baseUrl(AppConfig.MatchcenterUrls.getNewsCenterUrl() + "/")
        callFactory(NewsCenterCallFactory(okHttpClient, jackson))
        addConverterFactory(JacksonConverterFactory.create(jackson))
        addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
    }.build()

    fun provideSocialMediaRetrofit(okHttpClient: Lazy<OkHttpClient>, jackson: ObjectMapper): Retrofit = Retrofit.Builder().apply {
        // As with the main URL, no '/' is added, so getSocialMediaUrl() must already end with one.
        baseUrl(AppConfig.StorytileConfig.SocialMediaUrls.getSocialMediaUrl())
        callFactory(SocialMediaCallFactory(okHttpClient, jackson))
        addConverterFactory(JacksonConverterFactory.create(jackson))
        addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
    }.build()

    fun provideCoveritRetrofit(okHttpClient: Lazy<OkHttpClient>, jackson: ObjectMapper): Retrofit = Retrofit.Builder().apply {
        // getCoveritUrl() is also used unchanged and must already end with '/'.
        baseUrl(AppConfig.CoveritUrls.getCoveritUrl())
        callFactory(CoveritCallFactory(okHttpClient, jackson))
        addConverterFactory(JacksonConverterFactory.create(jackson))
        addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
    }.build()

    fun provideSeasonRetrofit(okHttpClient: Lazy<OkHttpClient>, jackson: ObjectMapper): Retrofit = Retrofit.Builder().apply {
        // getSeasonUrl() is also used unchanged, so the same trailing '/' precondition holds.
        baseUrl(AppConfig.SubscriptionConfig.SeasonUrls.getSeasonUrl())
        callFactory(SeasonCallFactory(okHttpClient, jackson))
        addConverterFactory(JacksonConverterFactory.create(jackson))
        addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
    }.build()
}
