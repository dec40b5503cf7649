/*
 * Shows a list of items as ViewPager pages, each page a row of equal-width vertical columns
 * holding one inflated item view per element. The data is cut into pages by partitionSplit with
 * the page capacity columnCount * itemsPerColumn, and pages.size is the page count.
 * instantiateItem builds a page, caches it by position in pageViews and binds its items;
 * destroyItem drops it from the cache. setItems rebinds the cached pages in place before notifying
 * the pager.
 */
package de.ralnelin.meinwerder.ui.views

import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import de.weserkurier.meinwerder.R
import app.common.util.children
import app.common.util.partitionSplit

class GridPagerAdapter<T>(private val columnCount : Int, private val itemsPerColumn : Int, data : List<T>, private val itemLayoutRes : Int, private val bindFunc : View.(T) -> Unit) : PagerAdapter() {

    private val pageViews = mutableMapOf<Int, LinearLayout>()
    private var pages = data.partitionSplit(columnCount * itemsPerColumn)



    /**
     * Items fill a column before moving to the next: with itemsPerColumn = 3, index 4 goes to
     * column 4 / 3 = 1. Views are appended, so the columns must start empty.
     */
    private fun bindPage(page: LinearLayout, items: List<T>) {
        items.forEachIndexed { idx, item ->
            val column = page.children()[idx / itemsPerColumn] as ViewGroup
            val view = LayoutInflater.from(page.context).inflate(itemLayoutRes, column, false)
            bindFunc(view, item)
            column.addView(view)
        }
    }

    override fun getCount() = pages.size
    override fun isViewFromObject(view: View, obj: Any) = view == obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        pageViews[position] = pageViews[position] ?:
                (LayoutInflater.from(container.context).inflate(R.layout.view_playerinfo_pager_page, container, false) as LinearLayout)
                    .apply {
                        repeat(columnCount) {
                            val column = LinearLayout(container.context)
                            // The column is added before its params are touched, because addView
                            // gives it the parent's default LinearLayout.LayoutParams that the
                            // cast below needs.
                            addView(column)
                            column.orientation = LinearLayout.VERTICAL
                            (column.layoutParams as LinearLayout.LayoutParams).also {
                                // Zero width with weight 1 gives each column an equal share of the
                                // page width.
                                it.width = 0
                                it.weight = 1F
                                it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            }
                        }
                    }

        val page = pageViews[position]!!
        bindPage(page, pages[position])

        container.addView(page)

        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        pageViews.remove(position)
        container.removeView(obj as View)
    }

    fun setItems(value : List<T>) {
        pages = value.partitionSplit(columnCount * itemsPerColumn)
        // Columns are emptied before rebinding, and cached positions past the new page count stay
        // empty.
        pageViews.forEach { (index, page) ->
            page.children().forEach { view -> (view as? ViewGroup)?.removeAllViews() }
            val items = pages.getOrNull(index)
            if (items != null) {
                bindPage(page, items)
            }
        }
        notifyDataSetChanged()
    }
}
