package de.ralnelin.meinwerder.ui.newscenter.categories

import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import app.common.adapter.ItemAdapter
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.modules.newscenter.News
import de.ralnelin.meinwerder.ui.idleUntil
import de.ralnelin.meinwerder.ui.startApp
import de.ralnelin.meinwerder.ui.startedIntents
import de.ralnelin.meinwerder.ui.tapRow
import de.ralnelin.meinwerder.ui.newscenter.details.NewsDetailsFragment
import de.ralnelin.meinwerder.ui.newscenter.details.NewsDetailsHostActivity
import de.weserkurier.meinwerder.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Kategorien → Profis, behind the expiry check: the article pager opened from the category's list. The screen is low,
 * so that the list's first page doesn't reach its end, and the category's next page comes only on scrolling.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h320dp")
class CategoryNewsPagerTest {

    @Test
    fun anArticleOpenedFromACategoryPagesOnlyThroughThatCategorysNews() {
        val activity = startApp()
        val news = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        news.view!!.findViewById<TabLayout>(ViewIds.uiNewsCenterTabLayout).getTabAt(1)!!.select()
        // A lambda, because the category fragment and its view only exist after the tab switch;
        // each call looks them up again.
        val grid = { news.childFragmentManager.fragments.filterIsInstance<CategoryListFragment>().singleOrNull()?.view?.findViewById<RecyclerView>(ViewIds.uiRecyclerView) }
        idleUntil("categories") { (grid()?.adapter?.itemCount ?: 0) > 0 }
        // Robolectric doesn't launch the activities the app starts, so the list activity is built
        // by hand from the last matching intent.
        grid()!!.tapRow(0)
        val list = Robolectric.buildActivity(CategoryNewsListActivity::class.java,
                startedIntents().last { it.component?.className == CategoryNewsListActivity::class.java.name }).setup().get()
        assertEquals("Profis", list.title)

        // the first article, opened while the category has a next page
        val rows = list.findViewById<RecyclerView>(ViewIds.uiRecyclerView)
        // Only News items count; any other kind of row in the adapter is left out of the ids.
        @Suppress("UNCHECKED_CAST") val loaded = { (rows.adapter as ItemAdapter<Any>).data.filterIsInstance<News>().map { it.apiData.id } }
        idleUntil("the category's first page") { rows.findViewHolderForAdapterPosition(0) != null }
        // This is the category's first page only; the low screen keeps the next page from loading.
        assertEquals(listOf("1001", "1002", "1004", "1006", "1009"), loaded())
        rows.tapRow(0) { it.findViewById(ViewIds.uiLatestNewsTextContainer) }
        val pager = Robolectric.buildActivity(NewsDetailsHostActivity::class.java,
                startedIntents().last { it.component?.className == NewsDetailsHostActivity::class.java.name }).setup().get()

        // the pager's articles, taken from its adapter as the pager takes them (the last ones ask for the next page)
        val adapter = pager.findViewById<ViewPager>(ViewIds.uiNewsDetailsViewPager).adapter as FragmentStatePagerAdapter
        // Each pass reads every page the adapter reports. The loop repeats while the count grows
        // between the read and the check, e.g. when a next page arrives from getItem. It stops on
        // the first pass with a stable count.
        var paged: List<String>
        do {
            Thread.sleep(500)
            shadowOf(Looper.getMainLooper()).idle()
            paged = (0 until adapter.count).map { (adapter.getItem(it) as NewsDetailsFragment).argNewsId }
        } while (paged.size < adapter.count)

        // the category's articles loaded so far (the quote opens on its own), and no others
        assertEquals(listOf("1001", "1004", "1006", "1009"), paged)
    }
}
