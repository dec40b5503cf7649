package de.ralnelin.meinwerder.config

import android.annotation.SuppressLint
import android.content.Context

/**
 * The app's configuration. Every server address is built from the one base URL setting
 * (SharedPreferencesConfig.baseApiUrl), read at each call:
 *   <base>/api      the app's own backend (team center, news, match center, season, social media)
 *   <base>/web      the article pages (news/<id>)
 *   <base>/soccer   the soccer data API (season paths /soccer/v1/...; links into it stay in the app)
 *   <base>/bineos   the ad server
 *   <base>/redfact  the Redfact CMS (deep links)
 *   <base>/coverit  the Coverit live ticker
 *   <base>/ivw      the audience-measurement servers (app/tracking's fixed URLs as <base>/ivw/<host>/<path>)
 * Values no file holds (ad zones, hashtag, notification hub, Storytile key) are placeholders.
 */
class AppConfig private constructor() {

    val hashtag = "#placeholder_hashtag"

    /**
     * Read at every access, so a base URL changed on the debug screen applies to the next call
     * without a restart.
     */
    val matchcenterBaseUrl: String
        get() = base() + "/web"

    val notificationHubName = "placeholder-notification-hub"

    val notificationConnectionString = "placeholder-notification-connection-string"

    class Ads private constructor() {
        val zoneRecall1 = "placeholder-zone-recall-1"
        val zoneRecall1TrackCr = "placeholder-zone-recall-1-trackcr"
        val zoneRecall2 = "placeholder-zone-recall-2"
        val zoneRecall2TrackCr = "placeholder-zone-recall-2-trackcr"
        val zoneRecall3 = "placeholder-zone-recall-3"
        val zoneRecall3TrackCr = "placeholder-zone-recall-3-trackcr"
        val zoneRecall4 = "placeholder-zone-recall-4"
        val zoneRecall4TrackCr = "placeholder-zone-recall-4-trackcr"

        companion object {
            @JvmStatic
            val instance = Ads()
        }
    }

    /** Poll intervals in seconds. */
    object MatchcenterUrls {
        const val defaultTimeout = 60L
        const val eventTimeout = 20L

        @JvmStatic
        fun getMatchcenterUrl() = base() + "/api"

        @JvmStatic
        fun getNewsCenterUrl() = base() + "/api"
    }

    /** The Coverit live ticker API (its fixed host in NetworkModule replaced by this setting). */
    object CoveritUrls {
        @JvmStatic
        fun getCoveritUrl() = base() + "/coverit/remote/2/"
    }

    object WebConfig {
        object MainUrls {
            @JvmStatic
            fun getMainUrl() = base() + "/bineos/"
        }
    }

    object LoginConfig {
        object RedfactUrls {
            @JvmStatic
            fun getRedfactUrl() = base() + "/redfact"
        }
    }

    object StorytileConfig {
        /** Placeholder client number. */
        const val storytileLimit = 0
        const val storytileApiKey = "placeholder-storytile-key"

        object SocialMediaUrls {
            @JvmStatic
            fun getSocialMediaUrl() = base() + "/api/"
        }
    }

    object SubscriptionConfig {
        object SeasonUrls {
            @JvmStatic
            fun getSeasonUrl() = base() + "/api/"
        }
    }

    object TrackingFlags {
        /**
         * Read from the stored setting at every access, so it needs init first, like base().
         */
        @JvmStatic
        val isTrackingEnabled: Boolean
            get() = SharedPreferencesConfig(context).isTrackingEnabled
    }

    companion object {
        /** The match poll interval in seconds. */
        const val UPDATE_INTERVAL = 30

        @JvmStatic
        val instance = AppConfig()

        /**
         * The soccer data API's base, rebuilt from the setting at every access like the other
         * URLs.
         */
        @JvmStatic
        val soccerApiUrl: String
            get() = base() + "/soccer"

        /**
         * Only the application context is ever stored here (see init), so holding it statically
         * keeps no activity alive.
         */
        @SuppressLint("StaticFieldLeak")
        private lateinit var context: Context

        /** Called by the Application first thing: the settings are read through its context. */
        @JvmStatic
        fun init(context: Context) {
            // An Activity passed in is not retained; its application context lives as long as the
            // process.
            this.context = context.applicationContext
        }

        private fun base() = SharedPreferencesConfig(context).baseApiUrl.trimEnd('/')
    }
}
