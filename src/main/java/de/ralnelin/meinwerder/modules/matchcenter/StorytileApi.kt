/*
 * Declares a Retrofit endpoint that fetches a Storytile event ticker as an RxJava Flowable, along
 * with the Jackson models its JSON is read into. The response holds a state and a list of items.
 * Each item's "type" value selects one of seven concrete item classes through the polymorphic
 * annotations on StorytileItem. Each class fixes its own type to the constant it is registered
 * under, so the type read back always matches that class's registration. TickerData pairs a parsed
 * response with a list of Twitter SDK tweets.
 */
package de.ralnelin.meinwerder.modules.matchcenter

import android.support.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.twitter.sdk.android.core.models.Tweet
import de.ralnelin.meinwerder.config.AppConfig
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Query

interface StorytileApi {

    /**
     * The relative path resolves against the Retrofit base URL. Client and token default to
     * AppConfig values. The filter defaults to "status:published" unless the caller passes another
     * filter string.
     */
    @GET("event")
    fun getEventTicker(@Query("event") eventId: String,
            @Query("client") client: Int = AppConfig.StorytileConfig.storytileLimit,
            @Query("token") token: String = AppConfig.StorytileConfig.storytileApiKey,
            @Query("filter") filter: String = "status:published"): Flowable<EventResponse>

    @Keep
    data class EventResponse(val state: Int, val items: List<StorytileItem>)

    /**
     * With EXISTING_PROPERTY, Jackson reads "type" to pick the subclass and does not write an
     * extra type field when serializing; the item's own type property supplies it. For example,
     * {"type":"photo", ...} becomes a PhotoItem.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type")
    @JsonSubTypes(
            JsonSubTypes.Type(value = TextItem::class, name = StorytileItem.TYPE_TEXT),
            JsonSubTypes.Type(value = PhotoItem::class, name = StorytileItem.TYPE_PHOTO),
            JsonSubTypes.Type(value = VideoItem::class, name = StorytileItem.TYPE_VIDEO),
            JsonSubTypes.Type(value = FootballItem::class, name = StorytileItem.TYPE_FOOTBALL_ITEM),
            JsonSubTypes.Type(value = TwitterItem::class, name = StorytileItem.TYPE_TWITTER_ITEM),
            JsonSubTypes.Type(value = InstagramItem::class, name = StorytileItem.TYPE_INSTAGRAM_ITEM),
            JsonSubTypes.Type(value = FacebookItem::class, name = StorytileItem.TYPE_FACEBOOK_ITEM)
    )
    @Keep
    interface StorytileItem {
        // These are const because annotation arguments such as the JsonSubTypes names must be
        // compile-time constants.
        companion object {
            const val TYPE_TEXT = "text"
            const val TYPE_PHOTO = "photo"
            const val TYPE_VIDEO = "video"
            const val TYPE_FOOTBALL_ITEM = "football-item"
            const val TYPE_TWITTER_ITEM = "twitteritem"
            const val TYPE_INSTAGRAM_ITEM = "instagramitem"
            const val TYPE_FACEBOOK_ITEM = "facebookitem"
        }

        val id: Long
        val type: String
    }

    @Keep
    data class TextItem(override val id: Long,
                        val title: String,
                        val text: String,
                        val author_name: String) : StorytileItem {
        /**
         * The type is fixed in the body rather than taken as a constructor argument, so it cannot
         * disagree with the subtype registration.
         */
        override val type: String = StorytileItem.TYPE_TEXT
    }

    @Keep
    data class PhotoItem(override val id: Long,
                         val description: String,
                         val author_name: String,
                         val photo_urls: PhotoUrls) : StorytileItem {
        override val type: String = StorytileItem.TYPE_PHOTO
    }

    /**
     * Only original and preview are non-nullable; the other three sizes may be null.
     */
    @Keep
    data class PhotoUrls(val original: String,
                         val preview: String,
                         val full: String? = null,
                         val edit: String? = null,
                         val tile: String? = null)

    @Keep
    data class VideoItem(override val id: Long,
                         val description: String,
                         val author_name: String,
                         val video_urls: VideoUrls? = null) : StorytileItem {
        override val type: String = StorytileItem.TYPE_VIDEO
    }

    /**
     * The explicit names are required because keys such as "360p" begin with a digit and cannot be
     * Kotlin identifiers.
     */
    @Keep
    data class VideoUrls(
            @JsonProperty("original")
            val original: String? = null,
            @JsonProperty("preview")
            val preview: String? = null,
            @JsonProperty("360p")
            val size360p: String? = null,
            @JsonProperty("360pWEBM")
            val size360pWEBM: String? = null,
            @JsonProperty("240p")
            val size240p: String? = null,
            @JsonProperty("720p")
            val size720p: String? = null
    )

    /**
     * Every field except id, item_type and game_id is nullable. item_type holds a sub-kind, whose
     * possible strings are exposed by the companion.
     */
    @Keep
    data class FootballItem(override val id: Long,
                            val item_type: String,
                            val game_id: String,
                            val team: String?,
                            val player: String?,
                            val player_in: String?,
                            val player_out: String?,
                            val text: String?,
                            val teams: Teams?,
                            val gametime: String?,
                            val current_gamephase: Int?,
                            val gamephases: List<String>?) : StorytileItem {
        override val type: String = StorytileItem.TYPE_FOOTBALL_ITEM

        /**
         * Each public getter returns its matching private string. For example, goalType yields
         * "goal" and cardYellowRedType yields "card-yellow-red".
         */
        companion object {
            val textType: String get() = ITEM_TYPE_TEXT
            val goalType: String get() = ITEM_TYPE_GOAL
            val cardYellowType: String get() = ITEM_TYPE_CARD_YELLOW
            val cardRedType: String get() = ITEM_TYPE_CARD_RED
            val cardYellowRedType: String get() = ITEM_TYPE_CARD_YELLOW_RED
            val keySituationType: String get() = ITEM_TYPE_KEY_SITUATION
            val playersExchangeType: String get() = ITEM_TYPE_PLAYERS_EXCHANGE
            val gamephaseChangeType: String get() = ITEM_TYPE_GAMEPHASE_CHANGE
            val gameDataType: String get() = ITEM_TYPE_GAME_DATA

            private val ITEM_TYPE_TEXT = "text"
            private val ITEM_TYPE_GOAL = "goal"
            private val ITEM_TYPE_CARD_YELLOW = "card-yellow"
            private val ITEM_TYPE_CARD_RED = "card-red"
            private val ITEM_TYPE_CARD_YELLOW_RED = "card-yellow-red"
            private val ITEM_TYPE_KEY_SITUATION = "key-situation"
            private val ITEM_TYPE_PLAYERS_EXCHANGE = "players-exchange"
            private val ITEM_TYPE_GAMEPHASE_CHANGE = "gamephase-change"
            private val ITEM_TYPE_GAME_DATA = "game-data"
        }
    }

    /**
     * Holds the two sides as a and b; each score is kept as a String rather than a number.
     */
    @Keep
    data class Teams(val a: Team, val b: Team)

    @Keep
    data class Team(val name: String, val score: String)

    /**
     * Carries only the Twitter id string alongside the Storytile item id.
     */
    @Keep
    data class TwitterItem(override val id: Long,
                           val twitter_id: String) : StorytileItem {
        override val type: String = StorytileItem.TYPE_TWITTER_ITEM
    }

    /**
     * Carries only the Instagram id string alongside the Storytile item id.
     */
    @Keep
    data class InstagramItem(override val id: Long,
                             val instagram_id: String) : StorytileItem {
        override val type: String = StorytileItem.TYPE_INSTAGRAM_ITEM
    }

    @Keep
    data class FacebookItem(override val id: Long,
                            val facebook_id: String) : StorytileItem {
        override val type: String = StorytileItem.TYPE_FACEBOOK_ITEM
    }

    data class TickerData(val storytileTickerResponse: EventResponse, val tweets: List<Tweet>)
}
