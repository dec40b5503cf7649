/*
 * Placeholder screens a news stream shows when it has nothing to list, behind a single
 * setContentVisible switch. The my-news and bookmarks variants fill the shared placeholder
 * layout's title, text and image once in their constructors, so the view passed in must contain
 * those ids; the empty variant does nothing.
 */
package de.ralnelin.meinwerder.ui.common.newsstream

import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import de.ralnelin.meinwerder.ViewIds
import de.weserkurier.meinwerder.R
import app.common.util.setGoneOrVisible
import app.common.util.setVisible

interface PlaceholderView {
    /**
     * true shows the content and hides the placeholder; false does the reverse.
     */
    fun setContentVisible(visible: Boolean)

    class MyNewsPlaceholder(private val view: View,
                            private val onSettingsClick: () -> Unit) : PlaceholderView {
        init {
            view.findViewById<TextView>(ViewIds.uiPlaceholderButton).setVisible()
            view.findViewById<TextView>(ViewIds.uiPlaceholderButton).text = view.context.getString(R.string.newscenter_mynews_button)
            view.findViewById<TextView>(ViewIds.uiPlaceholderText).text = view.context.getString(R.string.newscenter_mynews_placeholder_text)
            view.findViewById<TextView>(ViewIds.uiPlaceholderTitle).text = view.context.getString(R.string.newscenter_mynews_placeholder_title)
            Glide.with(view.context)
                    .load(R.drawable.filter_big)
                    .apply(RequestOptions().dontAnimate())
                    .into(view.findViewById<ImageView>(ViewIds.uiPlaceholderImage))

            // The button only forwards the click to onSettingsClick; what follows is up to the
            // caller.
            view.findViewById<TextView>(ViewIds.uiPlaceholderButton).setOnClickListener { onSettingsClick() }
        }

        override fun setContentVisible(visible: Boolean) {
            view.findViewById<View>(ViewIds.uiNewsStreamPlaceholder).setGoneOrVisible(!visible)
            // Placeholder and list are toggled in opposite directions so just one of them is
            // shown.
            view.findViewById<RecyclerView>(ViewIds.uiRecyclerView).setGoneOrVisible(visible)
        }
    }

    class EmptyPlaceholder : PlaceholderView {
        /**
         * Used where no placeholder is wanted, so visibility changes are ignored.
         */
        override fun setContentVisible(visible: Boolean) = Unit
    }

    class BookmarksPlaceholder(private val view: View) : PlaceholderView {
        init {
            view.findViewById<TextView>(ViewIds.uiPlaceholderTitle).text = view.context.getString(R.string.newscenter_bookmarks_placeholder_title)

            val text = view.context.getString(R.string.newscenter_bookmarks_placeholder_text)

            // the '#' in the text is replaced by the bookmark icon
            val hashTagIdx = text.indexOfFirst { char -> char == '#' }
            // The span covers one character, so a '#' at index 10 spans 10 to 11;
            // INCLUSIVE_INCLUSIVE lets text inserted at either edge take the span too.
            val spannableString = SpannableStringBuilder(text)
            spannableString
                    .setSpan(ImageSpan(view.context, R.drawable.bookmark),
                            hashTagIdx, hashTagIdx + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

            // SPANNABLE keeps the text as a Spannable so the image span is kept.
            view.findViewById<TextView>(ViewIds.uiPlaceholderText).setText(spannableString, TextView.BufferType.SPANNABLE)

            Glide.with(view.context)
                    .load(R.drawable.bookmark_large)
                    .apply(RequestOptions().dontAnimate())
                    .into(view.findViewById<ImageView>(ViewIds.uiPlaceholderImage))
        }

        override fun setContentVisible(visible: Boolean) {
            // Only the placeholder is toggled here; the recycler view's visibility is left as it
            // is.
            view.findViewById<View>(ViewIds.uiNewsStreamPlaceholder).setGoneOrVisible(!visible)
        }
    }
}
