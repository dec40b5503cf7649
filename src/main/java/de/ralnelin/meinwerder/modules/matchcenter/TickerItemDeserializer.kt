/*
 * Jackson deserializer that chooses the concrete ticker event class from a node's "type" field.
 * The whole object is first read into a tree, so it can be inspected before a class is picked. The
 * tree is then turned back into JSON text and read again as the chosen subclass. An unknown type
 * gives a bare EventItem, and a missing type is read as a tweet.
 */
package de.ralnelin.meinwerder.modules.matchcenter

import android.support.annotation.Keep
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.deser.std.StdDeserializer
import de.ralnelin.meinwerder.modules.matchcenter.CoveritLiveTickerApi.EventElementType
import de.ralnelin.meinwerder.modules.matchcenter.CoveritLiveTickerApi.EventItem
import de.ralnelin.meinwerder.modules.matchcenter.CoveritLiveTickerApi.FBItem
import de.ralnelin.meinwerder.modules.matchcenter.CoveritLiveTickerApi.HostCommentItem
import de.ralnelin.meinwerder.modules.matchcenter.CoveritLiveTickerApi.ImageItem
import de.ralnelin.meinwerder.modules.matchcenter.CoveritLiveTickerApi.InstagramItem
import de.ralnelin.meinwerder.modules.matchcenter.CoveritLiveTickerApi.TweetItem

/**
 * JvmOverloads also generates a no-argument constructor, which passes null as the handled class.
 */
@Keep
class TickerItemDeserializer @JvmOverloads constructor(vc:Class<*>? = null)
    : StdDeserializer<EventItem>(vc) {
    override fun deserialize(jp:JsonParser, ctx: DeserializationContext):EventItem {

        // This assumes the parser's codec is an ObjectMapper; any other codec makes the cast
        // throw.
        val mapper = jp.codec as ObjectMapper
        val node = mapper.readTree<JsonNode>(jp)

        // If "type" is absent, get returns null, the let block is skipped and control reaches the
        // tweet fallback below.
        node.get("type")?.let {
            return when (it.asText()) {
                EventElementType.IMAGE.elementName ->
                    mapper.readValue(node.toString(), ImageItem::class.java)
                EventElementType.FACEBOOK.elementName ->
                    mapper.readValue(node.toString(), FBItem::class.java)
                EventElementType.INSTAGRAM.elementName ->
                    mapper.readValue(node.toString(), InstagramItem::class.java)
                EventElementType.HOST_COMMENT.elementName ->
                    mapper.readValue(node.toString(), HostCommentItem::class.java)
                // A guest comment that carries "tweet_data", for example {"type": <guest>,
                // "tweet_data": {...}}, is read as a TweetItem; without it, it is read as a host
                // comment.
                EventElementType.GUEST_COMMENT.elementName ->
                    if (node.has("tweet_data"))
                        mapper.readValue(node.toString(), TweetItem::class.java) as EventItem
                    else
                        mapper.readValue(node.toString(), HostCommentItem::class.java)
                else -> EventItem()
            }
        }

        // Is TweetItem
        return mapper.readValue(node.toString(), TweetItem::class.java).apply {
            // The source JSON had no type, so the TWEET name is set here so that later code sees a
            // type.
            type= EventElementType.TWEET.elementName
        }
    }
}
