/*
 * Declares a Retrofit endpoint interface for a live ticker service and the Jackson-bound models
 * its JSON responses are read into. Each call returns an RxJava Single that emits one parsed model
 * or an error. The event list yields Event entries whose code can be passed to the event-data
 * call. Event data holds a mixed list of EventItem: the base type is handled by
 * TickerItemDeserializer, and each concrete item subclass names itself as its deserialization
 * target.
 */
package de.ralnelin.meinwerder.modules.matchcenter

import android.support.annotation.Keep

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

import com.twitter.sdk.android.core.models.Tweet

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Query

interface CoveritLiveTickerApi {

    /**
     * Gets the event data for the given event code
     */
    @GET("event/data?token=API_TOKEN")
    fun getTickerEventData(
            @Query("event_code") event_code: String,
            @Query("elements") unit: String?
    ): Single<EventDataModel>

    /**
     * Gets all events with the given status
     */
    @GET("event/list?token=API_TOKEN")
    fun getTickerEvents(@Query("status") status: String?): Single<EventListModel>


    /*******************************************************************************************/
    /*********************               Models                         ************************/
    /*******************************************************************************************/

    @Keep
    data class EventListModel(
            val result: String,
            val message: String,
            val type: String,
            val action: String,
            val version: String,
            val data: List<Event>
    )

    /**
     * Times here are Long values, whereas DataContent holds its times as String, so the two cannot
     * be used interchangeably without conversion.
     */
    @Keep
    data class Event(
            val code: String,
            val title: String,
            val status: EventStatus,
            val group: String,
            val group_code: String,
            val user_name: String,
            val user_id: Long,
            val is_ticker: String,
            val host_nickname: String,
            val host_avatar: String?,
            val scheduled_starttime: Long,
            val start_timestamp: Long,
            val end_timestamp: Long,
            val metadataList: List<Pair<String, String>>?
    )

    /**
     * Has the same envelope fields as EventListModel, but data is a single DataContent rather than
     * a list.
     */
    @Keep
    data class EventDataModel(
            val result: String,
            val message: String,
            val type: String,
            val action: String,
            val version: String,
            val data: DataContent
    )

    @Keep
    data class DataContent(
            val code: String,
            val title: String?,
            val status: String,
            val item_count: Int,
            val scheduled_starttime: String,
            val start_timestamp: String,
            val end_timestamp: String,
            val event_items: List<EventItem>
    )

    // #region EVENT LIST/ITEM
    @Keep
    enum class EventStatus(val eventStatus: String) {
        // @JsonProperty maps each lowercase wire string to its constant; under Jackson's default
        // settings, a status string that matches none of them makes deserialization of Event fail.
        @JsonProperty("upcoming")
        UPCOMING("upcoming"),
        @JsonProperty("live")
        LIVE("live"),
        @JsonProperty("finished")
        FINISHED("finished")
    }

    /**
     * Each constant's elementName equals its JSON name; for example, TWEET maps to "tweet".
     */
    @Keep
    enum class EventElementType(val elementName: String) {
        @JsonProperty("host_comment")
        HOST_COMMENT("host_comment"),
        @JsonProperty("image")
        IMAGE("image"),
        @JsonProperty("adimage")
        ADIMAGE("adimage"),
        @JsonProperty("tweet")
        TWEET("tweet"),
        @JsonProperty("facebook")
        FACEBOOK("facebook"),
        @JsonProperty("instagram")
        INSTAGRAM("instagram"),
        @JsonProperty("guest_comment")
        GUEST_COMMENT("guest_comment")
    }

    /**
     * Declared open so the item classes below can extend it; reading the base type is handed to
     * TickerItemDeserializer.
     */
    @Keep
    @JsonDeserialize(using = TickerItemDeserializer::class)
    open class EventItem {
        /**
         * type and timestamp are body properties, not constructor parameters, so the data-class
         * subclasses leave them out of equals, hashCode, copy and toString.
         */
        var type: String? = null
        var timestamp: Long? = null
    }

    /**
     * is_advert is kept as a String rather than a Boolean.
     */
    @Keep
    @JsonDeserialize(`as` = ImageItem::class)
    data class ImageItem(
            val is_advert: String,
            val time: String,
            val caption: String?,
            val uri: String
    ): EventItem()

    @Keep
    @JsonDeserialize(`as` = HostCommentItem::class)
    data class HostCommentItem(
            val author_name: String,
            val time: String,
            val comment: String
    ) : EventItem()

    /**
     * Every field is nullable, so an item with only some fields present still binds.
     */
    @Keep
    @JsonDeserialize(`as` = FBItem::class)
    data class FBItem(
            val author_name: String?,
            val author_avatar: String?,
            val comment: String?,
            val image_url: String?,
            val link: String?
    ) : EventItem()

    /**
     * tweet_data may be null; TweetRawData keeps even the tweet id as a String.
     */
    @Keep
    @JsonDeserialize(`as` = TweetItem::class)
    data class TweetItem(val tweet_data: TweetRawData?) : EventItem()

    @Keep
    @JsonDeserialize(`as` = InstagramItem::class)
    data class InstagramItem(val link: String, val author_name: String) : EventItem()

    /**
     * This is not an EventItem; it appears only nested inside TweetItem.
     */
    @Keep
    data class TweetRawData(val id: String, val name: String, val username: String, val created_at: String)
    // #endregion

    /**
     * Combined data object containing twitter and coveritlive data
     */
    data class TickerData(val coveritLiveTickerData: EventDataModel?, val tweets: List<Tweet>)
}
