/*
 * Builds the holder for social media posts in the ticker. Two images are loaded with Glide, the
 * three text fields are hidden when null, and a tap opens the post's link if it has one. The
 * holder passes itself to SocialLinkClickListener so the listener can reach its context.
 */
package de.ralnelin.meinwerder.ui.matchcenter.items

import android.support.annotation.LayoutRes
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.common.adapter.ItemFactory
import app.common.adapter.ViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.ui.matchcenter.items.TickerItems.SocialItem
import app.common.util.setGoneOrVisible

class SocialItemHolderFactory(

    @LayoutRes private val layoutRes: Int,
    clazz: Class<SocialItem>

) : ItemFactory<SocialItem>(clazz) {

    override fun createViewHolder(parent: ViewGroup): ViewHolder<SocialItem> {
        return object : ViewHolder<SocialItem>(layoutRes, parent) {

            override fun bind(dataItem: SocialItem) {
                val item = dataItem as SocialItem

                // The thumbnail and the action image both load without animation into their own
                // views.
                Glide.with(context).load(item.thumbnailUrl).apply {
                    this.apply(RequestOptions().dontAnimate())
                }.into(itemView.findViewById<ImageView>(ViewIds.uiTickerSocialThumbnail))

                Glide.with(context).load(item.actionImageUrl).apply {
                    this.apply(RequestOptions().dontAnimate())
                }.into(itemView.findViewById<ImageView>(ViewIds.uiTickerSocialActionImage))

                // Visibility depends on null only, and the texts are assigned afterwards even when
                // null, so a reused holder never keeps an old value.
                itemView.findViewById<TextView>(ViewIds.uiTickerSocialHeadline).setGoneOrVisible(item.headline == null)
                itemView.findViewById<TextView>(ViewIds.uiTickerSocialSubHeadline).setGoneOrVisible(item.subHeadline == null)
                itemView.findViewById<TextView>(ViewIds.uiTickerSocialMessage).setGoneOrVisible(item.message == null)

                itemView.findViewById<TextView>(ViewIds.uiTickerSocialHeadline).text = item.headline
                itemView.findViewById<TextView>(ViewIds.uiTickerSocialSubHeadline).text = item.subHeadline
                itemView.findViewById<TextView>(ViewIds.uiTickerSocialMessage).text = item.message

                // The listener is cleared when link is null; otherwise a reused holder would still
                // open the previous post's link.
                if (item.link != null) {
                    itemView.setOnClickListener(SocialLinkClickListener(item, this))
                } else {
                    itemView.setOnClickListener(null)
                }
            }
        }
    }
}
