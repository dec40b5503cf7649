/*
 * Fills a container view with one inflated row per Latest item, binding headline, teaser, premium
 * badge, image and bookmark state, and wires clicks to the caller's callbacks. The container is
 * cleared first, so each call replaces the previous rows instead of appending to them.
 */
package de.ralnelin.meinwerder.ui.common.news

import android.support.design.widget.CheckableImageButton
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.modules.newscenter.NewsItemModel
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi
import de.weserkurier.meinwerder.R
import app.common.util.setGoneOrVisible
import app.common.util.setTextOrGone


/**
 * The renderer for the news items.
 */
class NewsListRenderer {

    companion object {

        fun renderNews(
                parent: ViewGroup,
                news: NewsItems.Latest,
                response: TeamcenterApi.ProfileResponse?,
                onDetailsClick: (model: NewsItemModel, response: TeamcenterApi.ProfileResponse?) -> Unit,
                onBookmark: (NewsItemModel) -> Unit
        ): ViewGroup {
            // Clearing first keeps repeated calls from stacking duplicate rows; it also means the
            // findViewById lookup below can match only parent itself.
            parent.removeAllViews()
            // The looked-up container only supplies layout params, because attachToRoot is false;
            // each row is attached later by addView.
            news.list.forEach { item ->
                val layout = LayoutInflater.from(parent.context)
                        .inflate(R.layout.li_latest_news_item, parent.findViewById(ViewIds.uiLatestNewsItems) as LinearLayout?, false)

                (layout.findViewById(ViewIds.uiLatestNewsSmallHeadline) as TextView).text = item.headline
                (layout.findViewById(ViewIds.uiLatestNewsPremiumBadge) as ImageView).setGoneOrVisible(!item.isPremium)

                (layout.findViewById(ViewIds.uiLatestNewsSmallTeaser) as TextView).setTextOrGone(item.teaser)
                (layout.findViewById(ViewIds.uiLatestNewsSmallImage) as ImageView).setOnClickListener { onDetailsClick(item.model, response) }

                // Loads the image asynchronously and center-crops it into the same view whose
                // click opens the details.
                val request = Glide.with(layout.context).load(item.img)
                request.apply(RequestOptions().centerCrop())
                request.into(layout.findViewById(ViewIds.uiLatestNewsSmallImage) as ImageView)
                (layout.findViewById(ViewIds.uiLatestNewsTextContainer) as LinearLayout).setOnClickListener { onDetailsClick(item.model, response) }
                (layout.findViewById(ViewIds.uiLatestNewsBookmarkContainer) as FrameLayout).setOnClickListener {
                    (layout.findViewById(ViewIds.uiLatestNewsBookmark) as CheckableImageButton).toggle()
                    // The button is toggled before the callback runs, so its checked state changes
                    // at once without waiting for the caller.
                    onBookmark(item.model)
                }
                (layout.findViewById(ViewIds.uiLatestNewsBookmark) as CheckableImageButton).isChecked = item.isBookmarked
                parent.addView(layout)

            }

            // Returns the same parent that was passed in, now holding one row per item.
            return parent
        }
    }
}
