/*
 * A TabLayout that gives the text of each tab the font set in the Calligraphy configuration as the
 * tab is added. The typeface is loaded once, on first use, from the app assets. After the
 * superclass inserts a tab, its view is looked up by position inside the layout's first child,
 * which holds the tab views. getTabView reads the same container to return a tab's view by index.
 */
package de.ralnelin.meinwerder.ui.common

import android.support.design.widget.TabLayout
import android.util.AttributeSet
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import uk.co.chrisjenx.calligraphy.CalligraphyConfig
import uk.co.chrisjenx.calligraphy.TypefaceUtils
import kotlin.jvm.JvmOverloads
import app.common.util.children

class CalligraphyTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TabLayout(context, attrs, defStyleAttr) {

    /**
     * Loaded on first access from the configured font path; if loading returns null, tabs keep
     * their default font.
     */
    private val calligraphyTypeface by lazy {
        TypefaceUtils.load(resources.assets, CalligraphyConfig.get().fontPath)
    }

    override fun addTab(tab: TabLayout.Tab, position: Int, selected: Boolean) {
        super.addTab(tab, position, selected)

        if (calligraphyTypeface != null) {
            (getChildAt(0) as ViewGroup).let {
                // The tab's position is read after super.addTab has placed it, so it matches this
                // tab's index in the container.
                val tabView = it.getChildAt(tab.position) as ViewGroup

                // Only TextViews among the tab view's children get the typeface; other views are
                // left as they are.
                tabView.children()
                    .filterIsInstance<TextView>()
                    .forEach {
                        it.typeface = calligraphyTypeface
                    }
            }
        }
    }

    fun getTabView(i: Int): View? {
        // Returns null if the first child is missing or not a ViewGroup, or if i is outside its
        // children.
        return (getChildAt(0) as? ViewGroup)?.getChildAt(i)
    }
}
