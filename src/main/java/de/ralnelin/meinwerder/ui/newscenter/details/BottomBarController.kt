/*
 * Drives the bottom action bar of the news details screen: the bar stays hidden until a News item
 * is bound, then its share, bookmark, like and dislike rows call back with that item and show its
 * checked states and counts. The details web view's scroll events go to a
 * BottomViewScrollBehaviour wrapping the same bar. loadDetails loads the item's details URL into
 * that web view with the given headers.
 */
package de.ralnelin.meinwerder.ui.newscenter.details

import android.support.design.widget.CheckableImageButton
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import de.ralnelin.commons.webview.ScrollAwareWebView
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.modules.newscenter.News
import de.ralnelin.meinwerder.ui.common.layout_behaviour.BottomViewScrollBehaviour
import java.util.HashMap
import app.common.util.logd
import app.common.util.setGone
import app.common.util.setVisible

class BottomBarController(
    private val view: View,
    val onShare: (News) -> Unit,
    val onBookmark: (News) -> Unit,
    val onUpvote: (News) -> Unit,
    val onDownvote: (News) -> Unit
) {
    /**
     * Wraps the bottom bar frame; created in init and fed scroll offsets from the web view.
     */
    private val behaviour: BottomViewScrollBehaviour

    init {
        behaviour = BottomViewScrollBehaviour(view.findViewById<FrameLayout>(ViewIds.uiNewsDetailsBottomBar))
        // Hidden here and only made visible in bind, so the bar never shows empty before data
        // arrives.
        view.findViewById<FrameLayout>(ViewIds.uiNewsDetailsBottomBar).setGone()

        // Every scroll change of the web view goes to the behaviour through this method reference.
        view.findViewById<ScrollAwareWebView>(ViewIds.uiNewsDetailsWebview).onScrollChangedListener = behaviour::onScrolled
    }

    /**
     * Safe to call again for an updated item: each call replaces the four click listeners, so only
     * the latest News is passed to the callbacks.
     */
    fun bind(data: News) {
        view.findViewById<FrameLayout>(ViewIds.uiNewsDetailsBottomBar).setVisible()

        view.findViewById<LinearLayout>(ViewIds.uiNewsButtonShareLayout).setOnClickListener { onShare(data) }
        view.findViewById<LinearLayout>(ViewIds.uiNewsButtonBookmarkLayout).setOnClickListener { onBookmark(data) }
        view.findViewById<LinearLayout>(ViewIds.uiNewsButtonDislikeLayout).setOnClickListener { onDownvote(data) }
        view.findViewById<LinearLayout>(ViewIds.uiNewsButtonLikeLayout).setOnClickListener { onUpvote(data) }

        // Bookmark state comes from userData, while like and dislike state and counts come from
        // apiData.
        view.findViewById<CheckableImageButton>(ViewIds.uiNewsButtonBookmark).isChecked = data.userData.bookmarked
        view.findViewById<CheckableImageButton>(ViewIds.uiNewsButtonDislike).isChecked = data.apiData.disliked
        view.findViewById<CheckableImageButton>(ViewIds.uiNewsButtonLike).isChecked = data.apiData.liked

        view.findViewById<TextView>(ViewIds.uiNewsDislikes).text = data.apiData.dislikes.toString()
        view.findViewById<TextView>(ViewIds.uiNewsLikes).text = data.apiData.likes.toString()
    }

    fun loadDetails(data: News, headers: HashMap<String, String>) {
        logd("(URL): " + data.apiData.detailsUrl)
        // Writes into the caller's map, so the caller sees the added entry and any earlier value
        // under this key is overwritten.
        headers["ivw-offer-id"] = "YOUR_IVW_OFFER_ID"

        view.findViewById<ScrollAwareWebView>(ViewIds.uiNewsDetailsWebview).loadUrl(data.apiData.detailsUrl, headers)
    }
}
