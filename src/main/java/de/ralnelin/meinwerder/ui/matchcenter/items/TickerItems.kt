/*
 * Converts the ticker API's item list into row models in one pass that keeps the input order.
 * build picks the row type from each item's subtype. Items it cannot map become null, and
 * mapIndexedNotNull drops them. Host comments and images both read their time through minute,
 * while social posts are copied field by field.
 */
package de.ralnelin.meinwerder.ui.matchcenter.items

import com.twitter.sdk.android.core.models.Tweet
import de.ralnelin.meinwerder.modules.matchcenter.CoveritLiveTickerApi

/**
 * The rows of the Coverit live ticker: host comments and images with their match minute
 * ("45+2" gives minute 45 and 2 added), social posts, and the tweets the ticker names, looked up
 * by id in the given tweets.
 */
object TickerItems {

    data class EventItem(val comment: String, val timeMin: String?, val additionalTime: String?, val showLine: Boolean)

    data class ImageItem(val timeMin: String?, val additionalTime: String?, val showLine: Boolean,
                         val imageUrl: String, val caption: String?)

    data class SocialItem(val thumbnailUrl: String?, val actionImageUrl: String?, val headline: String?,
                          val subHeadline: String?, val message: String?, val link: String?)

    data class TweetItem(val tweet: Tweet)

    fun build(eventItems: List<CoveritLiveTickerApi.EventItem>, tweets: List<Tweet>): List<Any> =
            eventItems.mapIndexedNotNull { i, item ->
                val showLine = i < eventItems.size - 1
                when (item) {
                    is CoveritLiveTickerApi.HostCommentItem -> minute(item.time).let { (min, add) ->
                        EventItem(item.comment, min, add, showLine)
                    }
                    is CoveritLiveTickerApi.ImageItem -> minute(item.time).let { (min, add) ->
                        ImageItem(min, add, showLine, item.uri, item.caption)
                    }
                    is CoveritLiveTickerApi.FBItem ->
                        SocialItem(item.author_avatar, item.image_url, item.author_name, null, item.comment, item.link)
                    is CoveritLiveTickerApi.InstagramItem ->
                        SocialItem(null, null, item.author_name, null, null, item.link)
                    is CoveritLiveTickerApi.TweetItem ->
                        tweets.find { it.idStr == item.tweet_data?.id }?.let { TweetItem(it) }
                    else -> null
                }
            }

    /**
     * Splits at every '+'. For example, '45 + 2' gives ('45', '2'), '90' gives ('90', null), and
     * '' gives (null, null), since split returns at least one part; parts after the second are
     * ignored.
     */
    private fun minute(time: String): Pair<String?, String?> {
        val parts = time.split("+").map { it.trim() }
        return Pair(parts[0].ifEmpty { null }, parts.getOrNull(1)?.ifEmpty { null })
    }
}
