/*
 * Defines the fixed content of the segmentation list in display order: a header marker, four
 * fan-status rows and a footer marker. HeaderItem and FooterItem carry no data and only mark where
 * the header and footer go. SegmentListController pairs each of these item types with its own
 * layout and view holder.
 */
package de.ralnelin.meinwerder.ui.injection

import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import de.ralnelin.meinwerder.fanstatus.FanStatus
import de.weserkurier.meinwerder.R

object UserSegments {

    object HeaderItem
    object FooterItem

    /**
     * Builds a new six-entry list on each call, with the header first and the footer last, and the
     * statuses ordered from season-ticket owner down to interested.
     */
    fun getSegments() = listOf(
            HeaderItem,
            Item(
                    title = R.string.user_segment_owner_title,
                    desc = R.string.user_segment_owner_desc,
                    icon = R.drawable.icon_dauerkarten_fan,
                    model = FanStatus.SEASON_TICKETS_OWNER
            ),
            Item(
                    title = R.string.user_segment_passionate_title,
                    desc = R.string.user_segment_passionate_desc,
                    icon = R.drawable.icon_leidenschaftlicher_fan,
                    model = FanStatus.PASSIONATE_FAN
            ),
            Item(
                    title = R.string.user_segment_fan_title,
                    desc = R.string.user_segment_fan_desc,
                    icon = R.drawable.icon_fan,
                    model = FanStatus.FAN
            ),
            Item(
                    title = R.string.user_segment_interested_title,
                    desc = R.string.user_segment_interested_desc,
                    icon = R.drawable.icon_interessent,
                    model = FanStatus.INTERESTED
            ),
            FooterItem
    )

    /**
     * The item holds resource ids rather than text, which the view holder resolves through setText
     * and setImageResource. The model is the value reported back when the row is tapped.
     */
    data class Item(@StringRes val title: Int,
                    @StringRes val desc: Int,
                    @DrawableRes val icon: Int,
                    val model: FanStatus)
}
