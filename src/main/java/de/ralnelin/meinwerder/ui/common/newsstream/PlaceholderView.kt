package de.ralnelin.meinwerder.ui.common.newsstream

import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.common.core.util.setGoneOrVisible
import app.common.core.util.setVisible
import d.b.a.c_2
import d.b.a.r.g_2
import de.ralnelin.meinwerder.ViewIds
import de.weserkurier.meinwerder.R

/**
 * Each implementation decides which views show when content appears or disappears.
 */
interface PlaceholderView {
    fun setContentVisible(visible: Boolean)

    class MyNewsPlaceholder(private val view: View,
                            private val onSettingsClick: () -> Unit) : PlaceholderView {
        init {
            // Only this placeholder makes the action button visible; it opens settings through
            // onSettingsClick.
            view.findViewById<TextView>(ViewIds.uiPlaceholderButton).setVisible()
            view.findViewById<TextView>(ViewIds.uiPlaceholderButton).text = view.context.getString(R.string.newscenter_mynews_button)
            view.findViewById<TextView>(ViewIds.uiPlaceholderText).text = view.context.getString(R.string.newscenter_mynews_placeholder_text)
            view.findViewById<TextView>(ViewIds.uiPlaceholderTitle).text = view.context.getString(R.string.newscenter_mynews_placeholder_title)
            c_2.e(view.context)
                    .a(R.drawable.filter_big)
                    .a(g_2().d())
                    .a(view.findViewById<ImageView>(ViewIds.uiPlaceholderImage))

            view.findViewById<TextView>(ViewIds.uiPlaceholderButton).setOnClickListener { onSettingsClick() }
        }

        override fun setContentVisible(visible: Boolean) {
            // The placeholder and the list are toggled oppositely, so exactly one of them is
            // visible.
            view.findViewById<View>(ViewIds.uiNewsStreamPlaceholder).setGoneOrVisible(!visible)
            view.findViewById<RecyclerView>(ViewIds.uiRecyclerView).setGoneOrVisible(visible)
        }
    }

    class EmptyPlaceholder : PlaceholderView {
        /**
         * Does nothing, for streams that have no placeholder.
         */
        override fun setContentVisible(visible: Boolean) = Unit
    }

    class BookmarksPlaceholder(private val view: View) : PlaceholderView {
        init {
            view.findViewById<TextView>(ViewIds.uiPlaceholderTitle).text = view.context.getString(R.string.newscenter_bookmarks_placeholder_title)

            val text = view.context.getString(R.string.newscenter_bookmarks_placeholder_text)

            // the '#' in the text is replaced by the bookmark icon
            val hashTagIdx = text.indexOfFirst { char -> char == '#' }
            val spannableString = SpannableStringBuilder(text)
            spannableString
                    .setSpan(ImageSpan(view.context, R.drawable.bookmark),
                            hashTagIdx, hashTagIdx + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

            // SPANNABLE keeps the image span intact when the text is set.
            view.findViewById<TextView>(ViewIds.uiPlaceholderText).setText(spannableString, TextView.BufferType.SPANNABLE)

            c_2.e(view.context)
                    .a(R.drawable.bookmark_large)
                    .a(g_2().d())
                    .a(view.findViewById<ImageView>(ViewIds.uiPlaceholderImage))
        }

        override fun setContentVisible(visible: Boolean) {
            // Unlike MyNewsPlaceholder, this only toggles the placeholder and leaves the list's
            // visibility unchanged.
            view.findViewById<View>(ViewIds.uiNewsStreamPlaceholder).setGoneOrVisible(!visible)
        }
    }
}
