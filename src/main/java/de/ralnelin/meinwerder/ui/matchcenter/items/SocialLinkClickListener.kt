/*
 * Opens a social item's link in whatever app handles ACTION_VIEW when its ticker row is tapped.
 */
package de.ralnelin.meinwerder.ui.matchcenter.items

import android.content.Intent
import android.net.Uri
import android.view.View
import app.common.adapter.ViewHolder
import de.ralnelin.meinwerder.ui.matchcenter.items.TickerItems.SocialItem

internal class SocialLinkClickListener(
    private val item: SocialItem,
    private val holder: ViewHolder<SocialItem>
) : View.OnClickListener {

    /**
     * Uses the holder's context, and is attached only when link is non-null.
     */
    override fun onClick(view: View) {
        holder.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.link)))
    }
}
