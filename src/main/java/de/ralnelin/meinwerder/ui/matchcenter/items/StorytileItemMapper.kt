/*
 * Turns a list of story-tile API entries into display rows for a match-centre list, framed by a
 * header row and a footer row. A single pass over the entries tracks the last seen game time and a
 * position counter. These decide the separator and highlight flags of each row. Each entry subtype
 * then maps to an `Item`, or to a `TweetItem` for a tweet looked up in the separately supplied
 * tweet list. Score entries and Facebook or Instagram entries still update the grouping state but
 * add no row.
 */
package de.ralnelin.meinwerder.ui.matchcenter.items

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.twitter.sdk.android.core.models.Tweet
import de.ralnelin.meinwerder.modules.matchcenter.StorytileApi
import de.weserkurier.meinwerder.R

object StorytileItemMapper {

    /**
     * Output is `HeaderItem`, one row per listed entry in input order, then `FooterItem`.
     * `context` is used only to resolve football headline strings.
     */
    fun buildItems(
        apiItems: List<StorytileApi.StorytileItem>,
        tweets: List<Tweet>,
        context: Context
    ): List<ListItem> {
        // With no entries the result is empty, with neither header nor footer.
        if (apiItems.isEmpty()) {
            return emptyList()
        }

        val result = mutableListOf<ListItem>()
        result.add(HeaderItem)

        // Position of the current entry within its group, counted from 1. It is reset whenever a
        // new game time starts or a score entry appears.
        var groupIndex = 0
        // Game time of the group in progress. It starts blank, so the first football entry with a
        // non-blank time always opens a group.
        var lastGametime = ""
        apiItems.forEachIndexed { index, item ->
            val footballItem = item as? StorytileApi.FootballItem
            val footballItemGametime = footballItem?.gametime
            // Example: times "12.3", none, "12.3", "45" give true, false, false, true. An equal
            // time stays in the running group.
            val isMatchHeadline =
                !footballItemGametime.isNullOrBlank() && lastGametime != footballItemGametime
            val isLiveScoreItem =
                footballItem?.item_type == StorytileApi.FootballItem.gameDataType

            // Entries of these types are built below but then skipped when rows are added.
            val isHeaderOfParty = item is StorytileApi.FacebookItem || item is StorytileApi.InstagramItem

            // True only for football entries of the text type. Such entries never get
            // `drawTopSeparator` set through `isGroupItem`.
            val showIcon =
                footballItem != null && (footballItem.item_type == StorytileApi.FootballItem.textType)
            // A score entry with no game time sets `lastGametime` back to blank, so the next
            // football entry with a time opens a new group.
            if (isMatchHeadline || isLiveScoreItem) {
                lastGametime = footballItemGametime ?: ""
                groupIndex = 0
            }
            // After a reset this makes the group's opening entry 1 and the following ones 2, 3 and
            // so on.
            groupIndex += 1

            // This depends only on list position: every entry except the very first gets
            // `drawHighlightTop`.
            val isFirstOfGroup = index != 0
            // Example: goal "12.3", text tile, football text "12.3" give group positions 1, 2, 3
            // and results false, true, false.
            val isGroupItem = groupIndex > 1 && !showIcon
            // Non-football entries carry no game time, so they get this flag only as a group's
            // first entry.
            val isGametimeItem = groupIndex == 1 || footballItemGametime.isNullOrBlank().not()

            // Every entry is mapped, even one that is dropped later. An unknown subtype throws and
            // aborts the whole build.
            val itemDecoration: ListItem = when (item) {
                is StorytileApi.TextItem -> {
                    Item(
                        id = item.id,
                        drawHighlightTop = isFirstOfGroup,
                        drawGametimeSeparator = isGametimeItem,
                        drawTopSeparator = isGroupItem,
                        drawTitleSeparator = false,
                        title = item.title,
                        desc = item.text
                    )
                }
                is StorytileApi.PhotoItem -> {
                    Item(
                        id = item.id,
                        drawHighlightTop = isFirstOfGroup,
                        drawGametimeSeparator = isGametimeItem,
                        drawTopSeparator = isGroupItem,
                        drawTitleSeparator = false,
                        imageUrl = item.photo_urls.preview,
                        desc = item.description
                    )
                }
                is StorytileApi.VideoItem -> {
                    Item(
                        id = item.id,
                        drawHighlightTop = isFirstOfGroup,
                        drawGametimeSeparator = isGametimeItem,
                        drawTopSeparator = isGroupItem,
                        drawTitleSeparator = false,
                        videoUrl = item.video_urls?.preview,
                        desc = item.description
                    )
                }
                is StorytileApi.FootballItem -> {
                    // Example: "45.2" becomes "45'2". A null time stays null.
                    val time = item.gametime?.replace(".", "'")
                    // Types not listed here, including text and score entries, get no icon.
                    val icon = when (item.item_type) {
                        StorytileApi.FootballItem.gamephaseChangeType -> {
                            null
                        }
                        StorytileApi.FootballItem.goalType -> {
                            R.drawable.icons_8_soccer_ball
                        }
                        StorytileApi.FootballItem.cardYellowType -> {
                            R.drawable.icon_yellow_card
                        }
                        StorytileApi.FootballItem.cardRedType -> {
                            R.drawable.icon_red_card
                        }
                        StorytileApi.FootballItem.cardYellowRedType -> {
                            R.drawable.icon_yellow_red_card
                        }
                        StorytileApi.FootballItem.keySituationType -> {
                            R.drawable.ic_ticker_key_situation
                        }
                        StorytileApi.FootballItem.playersExchangeType -> {
                            R.drawable.icons_8_player_change_copy
                        }
                        else -> {
                            null
                        }
                    }
                    // Only key situations get the highlight background. Every other entry uses
                    // transparent, which is also the `Item` default.
                    val iconBgColor = if (item.item_type == StorytileApi.FootballItem.keySituationType) {
                        R.color.liveticker_highlight
                    } else {
                        R.color.transparent
                    }
                    val shouldDrawGametime =
                        isGroupItem && isMatchHeadline
                    // Passed as `drawTitleSeparator`, so only football text entries get this flag.
                    val showChevron =
                        item.item_type == StorytileApi.FootballItem.textType
                    // This value is passed as `title`, and `subtitle` below is passed as
                    // `headline`. For the text type the entry's text becomes the title, and for
                    // score entries missing scores become empty strings.
                    val headline =
                        when (item.item_type) {
                            StorytileApi.FootballItem.gamephaseChangeType -> {
                                item.team
                            }
                            StorytileApi.FootballItem.goalType -> {
                                context.getString(
                                    R.string.matchcenter_ticker_item_goal,
                                    item.team
                                )
                            }
                            StorytileApi.FootballItem.cardYellowType -> {
                                context.getString(
                                    R.string.matchcenter_ticker_item_yellow,
                                    item.team
                                )
                            }
                            StorytileApi.FootballItem.cardRedType -> {
                                context.getString(
                                    R.string.matchcenter_ticker_item_red,
                                    item.team
                                )
                            }
                            StorytileApi.FootballItem.cardYellowRedType -> {
                                context.getString(
                                    R.string.matchcenter_ticker_item_yellowred,
                                    item.team
                                )
                            }
                            StorytileApi.FootballItem.keySituationType -> {
                                context.getString(R.string.matchcenter_ticker_item_keysituation)
                            }
                            StorytileApi.FootballItem.playersExchangeType -> {
                                context.getString(R.string.matchcenter_ticker_item_change, item.team)
                            }
                            StorytileApi.FootballItem.textType -> {
                                item.text
                            }
                            StorytileApi.FootballItem.gameDataType -> {
                                context.getString(
                                    R.string.matchcenter_ticker_item_score,
                                    item.teams?.a?.score ?: "",
                                    item.teams?.b?.score ?: ""
                                )
                            }
                            else -> {
                                null
                            }
                        }
                    // The text is shown as description unless it was already used as the title.
                    val desc = if (item.item_type != StorytileApi.FootballItem.textType) {
                        item.text
                    } else {
                        null
                    }
                    // Types without a case below get an empty string rather than null. Key
                    // situations get null.
                    var subtitle: SpannableString? =
                        when (item.item_type) {
                            StorytileApi.FootballItem.playersExchangeType -> {
                                // Example: "A - B" puts the first hyphen at 2, so the span covers
                                // 0 to 3, "A -", and leaves the incoming player in normal colour.
                                // A hyphen inside the outgoing name ends the span earlier.
                                val text = item.player_out + " - " + item.player_in
                                SpannableString(text).apply {
                                    val inactiveTextSpan = ForegroundColorSpan(
                                        Color.parseColor("#b2b2b2")
                                    )
                                    setSpan(
                                        inactiveTextSpan,
                                        0,
                                        text.indexOf("-") + 1,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }
                            }
                            StorytileApi.FootballItem.keySituationType -> {
                                null
                            }
                            // String concatenation turns a missing team or name into the text
                            // "null". This row is never listed, because score entries are dropped.
                            StorytileApi.FootballItem.gameDataType -> {
                                val text =
                                    item.teams?.a?.name + " - " + item.teams?.b?.name
                                SpannableString(text)
                            }
                            // Goals and every card type show the player name as the subtitle.
                            StorytileApi.FootballItem.goalType, StorytileApi.FootballItem.cardYellowType, StorytileApi.FootballItem.cardYellowRedType, StorytileApi.FootballItem.cardRedType -> {
                                SpannableString(item.player)
                            }
                            else -> {
                                SpannableString("")
                            }
                        }
                    Item(
                        id = item.id,
                        gameTime = time,
                        iconRes = icon,
                        bgColorRes = iconBgColor,
                        drawTopSeparator = shouldDrawGametime,
                        drawTitleSeparator = showChevron,
                        drawGametimeSeparator = isGametimeItem,
                        drawHighlightTop = isFirstOfGroup,
                        headline = subtitle,
                        title = headline,
                        desc = desc,
                    )
                }
                is StorytileApi.TwitterItem -> {
                    // Matches on the tweet's string id. If the tweet is not in `tweets`, the row
                    // still appears with a null tweet.
                    val tweet = tweets.find { it.idStr == item.twitter_id }
                    TweetItem(
                        tweet
                    )
                }
                is StorytileApi.InstagramItem -> {
                    Item(
                        id = item.id,
                        drawHighlightTop = isFirstOfGroup,
                        drawGametimeSeparator = isGametimeItem,
                        drawTopSeparator = isGroupItem,
                        drawTitleSeparator = false,
                        desc = item.instagram_id,
                    )
                }
                is StorytileApi.FacebookItem -> {
                    Item(
                        id = item.id,
                        drawHighlightTop = isFirstOfGroup,
                        drawGametimeSeparator = isGametimeItem,
                        drawTopSeparator = isGroupItem,
                        drawTitleSeparator = false,
                        desc = item.facebook_id,
                    )
                }
                else -> throw IllegalArgumentException("Storytile item not supported! ${item::class.java.simpleName}")
            }

            // Score items and social posts only affect grouping and are not listed
            if (!isLiveScoreItem && !isHeaderOfParty) {
                result += itemDecoration
            }
        }
        // The footer is added only when there was at least one entry, matching the early return
        // above.
        result += FooterItem
        return result
    }

    /**
     * The sealed interface limits rows to the four subtypes declared here, so a `when` over them
     * can be exhaustive.
     */
    sealed interface ListItem

    object HeaderItem : ListItem

    object FooterItem : ListItem

    /**
     * One generic row for text, photo, video, social and football entries. Which optional fields
     * are set depends on the branch that built it, and the four draw flags must always be given.
     */
    data class Item(
        val id: Long,
        val gameTime: String? = null,
        val iconRes: Int? = null,
        val bgColorRes: Int = R.color.transparent,
        val drawHighlightTop: Boolean,
        val drawTopSeparator: Boolean,
        val drawTitleSeparator: Boolean,
        val drawGametimeSeparator: Boolean,
        val headline: Spannable? = null,
        val title: String? = null,
        val desc: String? = null,
        val imageUrl: String? = null,
        val videoUrl: String? = null,
    ) : ListItem

    /**
     * `tweet` is null when the referenced tweet was not among those passed to `buildItems`.
     */
    data class TweetItem(
        val tweet: Tweet?
    ) : ListItem

}
