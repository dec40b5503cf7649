package app.util

import android.support.design.widget.TabLayout

/** A TabLayout listener that only reports the selected tab. */
class TabSelectedListener(private val onSelected: (TabLayout.Tab) -> Unit) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) = onSelected(tab)

    /**
     * Unselecting a tab and tapping the selected tab again report nothing.
     */
    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}
}
