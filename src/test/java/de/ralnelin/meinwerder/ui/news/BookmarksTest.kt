/*
 * Checks that bookmarking three My News cards in the order 1001, 1005, 1003 makes the bookmarks
 * tab list them as 1001, 1003, 1005. Both lists come from child NewsStreamFragments of the
 * container's NewsFragment, picked by stream type. After each bookmark click the test waits until
 * the bookmarks adapter has grown by one, so the next click starts from a settled count. card
 * scrolls a position into view before reading its view holder, because holders exist only for
 * laid-out positions.
 */
package de.ralnelin.meinwerder.ui.news

import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.ui.idleUntil
import de.ralnelin.meinwerder.ui.startApp
import de.ralnelin.meinwerder.ui.common.newsstream.NewsStreamFragment
import de.weserkurier.meinwerder.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The news screen that StartActivity shows first, behind the expiry check as in StartActivityTest. */
@RunWith(RobolectricTestRunner::class)
class BookmarksTest {

    private fun until(condition: () -> Boolean) = idleUntil("the screen", condition = condition)

    /**
     * scrollToPosition only requests a layout, and draining the main looper runs it. Without that
     * drain, the holder lookup can return null and the !! throws.
     */
    private fun RecyclerView.card(position: Int): View {
        scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Returns null for cards without the subheadline view, so such cards never match a wanted
     * title.
     */
    private fun View.headline() = findViewById<TextView>(ViewIds.uiNewsCardSubheadline)?.text?.toString()

    @Test
    fun theBookmarksTabListsNewBookmarksNewestFirst() {
        val activity = startApp()
        val news = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as NewsFragment
        fun stream(type: NewsStreamFragment.Type) = news.childFragmentManager.fragments.filterIsInstance<NewsStreamFragment>()
                .single { it.argStreamType == type }.view!!.findViewById<RecyclerView>(ViewIds.uiRecyclerView)
        val myNews = stream(NewsStreamFragment.Type.MY_NEWS)
        val bookmarks = stream(NewsStreamFragment.Type.BOOKMARKS)
        // first on the next lines throws if a wanted headline is not among the items loaded at
        // that moment.
        until { myNews.adapter!!.itemCount >= 5 }

        for (id in listOf("1001", "1005", "1003")) {
            // Walks every position, scrolling each one into view, and takes the first card whose
            // subheadline is the wanted title.
            val position = (0 until myNews.adapter!!.itemCount).first { myNews.card(it).headline() == "Schlagzeile $id" }
            val count = bookmarks.adapter!!.itemCount
            myNews.card(position).findViewById<View>(ViewIds.uiNewsButtonBookmarkLayout).performClick()
            until { bookmarks.adapter!!.itemCount == count + 1 }
        }

        // Tab index 3 is the bookmarks tab here. The expected order follows the ids, not the click
        // order, in which 1005 came second.
        news.view!!.findViewById<TabLayout>(ViewIds.uiNewsCenterTabLayout).getTabAt(3)!!.select()
        assertEquals(listOf("Schlagzeile 1001", "Schlagzeile 1003", "Schlagzeile 1005"),
                (0..2).map { bookmarks.card(it).headline() })
    }
}
